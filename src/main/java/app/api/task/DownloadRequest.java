/*
 * JSON-backed work data for one file download: the source URL, the destination path and a timeout
 * in seconds. The values are keyed by the DownloadRequestField constants, so the second
 * constructor can rebuild the object from its JSONObject form.
 */
package app.api.task;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class DownloadRequest
	extends JsonModel
{
	private static enum DownloadRequestField
	{
		filePath,
		url,
		timeoutSec
	}

	public DownloadRequest( String url, String filePath, int timeoutSec )
	{
		putEnum( DownloadRequestField.url, url );
		putEnum( DownloadRequestField.filePath, filePath );
		putEnum( DownloadRequestField.timeoutSec, timeoutSec );
	}


	public DownloadRequest( JSONObject fields )
	{
		super( fields );
	}


	public String getFilePath()		{ return getString( DownloadRequestField.filePath ); }
	public int getTimeoutSec()		{ return getInt( DownloadRequestField.timeoutSec ); }
	public String getUrl()			{ return getString( DownloadRequestField.url ); }
}
