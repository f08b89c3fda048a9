package app.api.task.http;

import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;

import javax.crypto.Mac;

// SigningWriter sends everything it is given to a Writer and a Mac.
// Strings written through write() are url-encoded before they reach the Writer,
// while the Mac is updated with the original, unencoded characters.
public class SigningWriter extends Writer
{
	private final Writer writer;
	private final Mac mac;
	
	public SigningWriter(Writer writer, Mac mac)
	{
		this.writer = writer;
		this.mac = mac;
	}
	
	public Mac getMac()
	{
		return mac;
	}
	
	/**
	 * encode decides what the Writer receives, and sign decides whether the raw text feeds the
	 * Mac. The signature therefore covers unencoded values.
	 */
	public void writeEncoded(String input, boolean encode, boolean sign)
		throws IOException
	{
		if (encode)
		{
			String encoded = URLEncoder.encode(input, "UTF-8");
			writer.write(encoded);
		}
		else
		{
			writer.write(input);
		}

		if (sign)
		{
			mac.update(input.getBytes("UTF-8"));
		}
	}

	@Override
	public void close() throws IOException
	{
		writer.close();
	}

	@Override
	public void flush() throws IOException
	{
		writer.flush();
	}

	@Override
	public void write(char[] buffer, int offset, int count) throws IOException
	{
		// Text written through the Writer API is always both encoded and signed.
		writeEncoded(new String(buffer, offset, count), true, true);
	}
}
