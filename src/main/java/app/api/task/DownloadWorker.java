/*
 * Runs a DownloadRequest through the shared FileDownloader and reports the same request back once
 * download returns. cancel sets a volatile flag, and the CancelToken handed to the downloader
 * reads that flag.
 */
package app.api.task;

import app.settings.model.CancelToken;

import com.talvelia.service.work.Worker;

import java.io.File;
import java.io.IOException;

public class DownloadWorker
	extends Worker<DownloadRequest>
{
	private volatile boolean cancelled;
	private final CancelToken cancelCheck = new CancelToken()
	{
		@Override
		public boolean isCancelled()		{ return cancelled; }
	};


	@Override
	protected void doWork( DownloadRequest data )
		throws IOException
	{
		final String url = data.getUrl();
		final File file = new File( data.getFilePath() );

		final int connTimeout = 10 * 1000;
		// The read timeout is never shorter than the 10 s connect timeout: timeoutSec 5 gives
		// 10000 ms, and timeoutSec 60 gives 60000 ms.
		final int readTimeout = Math.max( data.getTimeoutSec() * 1000, connTimeout );

		final FileDownloader downloader = FileDownloader.getInstance();
		downloader.download( url, file, connTimeout, readTimeout, cancelCheck );

		reportData( data );
	}


	@Override
	public void cancel()
	{
		this.cancelled = true;
	}
}
