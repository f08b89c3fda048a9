/*
 * Takes a base URL as work data, fetches the RevisionInfo through ConfigurationApi and reports it;
 * cancel has no effect on a running fetch.
 */
package app.api.task;

import story.model.RevisionInfo;

import com.talvelia.service.work.Worker;

import java.io.IOException;

public class ConfigurationWorker
	extends Worker<String>
{
	@Override
	protected void doWork( String baseUrl )
		throws IOException
	{
		final ConfigurationApi api = new ConfigurationApi( baseUrl );
		final RevisionInfo config = api.fetchConfiguration();
		reportData( config );
	}


	@Override
	public void cancel()
	{
	}
}
