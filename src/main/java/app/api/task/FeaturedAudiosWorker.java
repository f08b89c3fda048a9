package app.api.task;

import story.model.FeaturedTrackList;

import com.talvelia.service.work.Worker;

import java.io.IOException;

/**
 * The work data is the base URL. The FeaturedTrackList is reported.
 */
public class FeaturedAudiosWorker
	extends Worker<String>
{
	@Override
	protected void doWork( String baseUrl )
		throws IOException
	{
		final ConfigurationApi api = new ConfigurationApi( baseUrl );
		final FeaturedTrackList list = api.fetchFeaturedAudios();
		reportData( list );
	}


	@Override
	public void cancel()
	{
	}

}
