/*
 * Downloads a URL into a temporary file in the target's directory, so the target appears only when
 * a finished copy is renamed into place. The copy runs in 16384-byte chunks and checks the
 * CancelToken as it goes. The temporary file is deleted on an I/O error, on cancellation, or when
 * the rename fails.
 */
package app.api.task;

import app.net.base.HttpHelper;
import app.settings.model.CancelToken;
import app.net.builder.RequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class FileDownloader
	extends HttpHelper
{
	private static FileDownloader instance;
	public static FileDownloader getInstance()
	{
		if( instance == null )
			instance = new FileDownloader();

		return instance;
	}


	/**
	 * When the immediate delete fails, the file is marked for deletion when the VM exits instead.
	 */
	private static void deleteQuietly( File file )
	{
		if( !file.delete() )
			file.deleteOnExit();
	}


	public void download( String url, File target, int connectTimeout, int readTimeout, CancelToken cancelToken )
		throws IOException
	{
		final File directory = new File( target.getParent() );
		if( !directory.isDirectory() )
			directory.mkdirs();
		final RequestBuilder builder = new RequestBuilder();
		builder.setUrl( url );
		builder.setConnectTimeout( connectTimeout );
		builder.setReadTimeout( readTimeout );

		final HttpURLConnection connection = openGetConnection( builder.build() );
		// The temporary file sits in the same directory as the target, so renameTo moves it within
		// one directory.
		final File temp = File.createTempFile( "tmp", ".tmp", directory );

		try
		{
			if( !cancelToken.isCancelled() )
			{
				final InputStream is = connection.getInputStream();
				final FileOutputStream os = new FileOutputStream( temp );
				try
				{
					HttpHelper.copyStream( is, os, 16384, cancelToken );
				}
				finally
				{
					os.close();
					is.close();
				}
			}
		}
		catch( IOException err )
		{
			deleteQuietly( temp );
			throw err;
		}
		finally
		{
			connection.disconnect();
		}

		// Cancellation before or during the copy deletes the partial file and returns normally,
		// without throwing.
		if( cancelToken.isCancelled() )
			deleteQuietly( temp );
		else if( !temp.renameTo( target ) )
		{
			deleteQuietly( temp );
			throw new IOException( "Error renaming " + temp.getAbsolutePath() );
		}
	}
}
