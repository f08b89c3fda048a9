/*
 * Writes API parameters to a stream as a key=value&... query string while feeding a MAC, then
 * appends the MAC as a signed_params value. Keys are written as given and values are url-encoded,
 * but the MAC sees the raw key and value characters with no separators. It relies on keys arriving
 * in sorted order, as ParamSigner's TreeMap supplies, and finish is the last call.
 */
package app.api.task.http;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.crypto.Mac;

public class RequestSigner
{
	private final SigningWriter writer;
	private boolean first = true;
	private boolean apiKeySent = false;
	private final String apiKey;
	
	public RequestSigner(OutputStream output, Mac mac, String apiKey)
	{
		this.apiKey = apiKey;
		writer = new SigningWriter(new OutputStreamWriter(output), mac);
	}

	// Converts bytes to a lowercase hexadecimal string.
	private static String toHex(byte[] bytes)
	{
	    StringBuilder s = new StringBuilder(bytes.length * 2);
	    final String hexLut = "0123456789abcdef";
	    for (byte b : bytes) {
	        // Masking with 0xF0 removes the sign extension of negative bytes; for example, byte
	        // 0xA3 gives 'a' then '3'.
	        s.append(hexLut.charAt((b & 0xF0) >> 4));
	        s.append(hexLut.charAt(b & 0x0F));
	    }
	    return s.toString();
	}

	private void writeKey(String key, boolean sign)
		throws IOException
	{
		if (!first)
		{
			writer.writeEncoded("&", false, false);
		}
		first = false;
		writer.writeEncoded(key, false, sign);
		writer.writeEncoded("=", false, false);
	}

	private void writeValue(String value, boolean sign)
		throws IOException
	{
		writer.writeEncoded(value, true, sign);
	}

	public void finish()
		throws IOException
	{
		// This adds the api key if no caller key sorted after it, since "signed_params" itself
		// sorts after "api_key".
		ensureApiKey("signed_params");
		writer.flush();

		String hex = toHex(writer.getMac().doFinal());
		// With HmacSHA256 the 32-byte MAC becomes 64 hex characters, then 88 Base64 characters
		// ending in "==", which writeValue url-encodes as %3D%3D.
		String base64 = Base64.encodeToString(hex.getBytes("UTF-8"), Base64.NO_WRAP);

		// The signature pair itself is not fed to the MAC.
		writeKey("signed_params", false);
		writeValue(base64, false);
		writer.flush();
	}

	// Writes the api key once, before the first key that sorts after "api_key".
	protected void ensureApiKey(String key)
		throws IOException
	{
		// For keys type and user_id the output is api_key=…&type=…&user_id=…&signed_params=…, and
		// the MAC input is "api_key", the key, "type", its value, "user_id", its value.
		if (!apiKeySent && key.compareTo("api_key") > 0)
		{
			writeKey("api_key", true);
			writeValue(apiKey, true);
			apiKeySent = true;
		}
	}

	public void addParam(String key, String value)
		throws IOException
	{
		ensureApiKey(key);
		writeKey(key, true);
		writeValue(value, true);
	}

}
