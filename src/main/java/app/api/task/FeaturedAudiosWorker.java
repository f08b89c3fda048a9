package app.api.task;

import story.model.StoryList;

import com.talvelia.service.work.Worker;

import java.io.IOException;

/**
 * The work data is the base URL. The featured audio StoryList is reported.
 */
public class FeaturedAudiosWorker
	extends Worker<String>
{
	@Override
	protected void doWork( String baseUrl )
		throws IOException
	{
		final ConfigurationApi api = new ConfigurationApi( baseUrl );
		final StoryList list = api.fetchFeaturedAudios();
		reportData( list );
	}


	@Override
	public void cancel()
	{
	}

}
