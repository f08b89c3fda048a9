/*
 * Takes no input. It reads the API URL, key and secret from string resources, builds a StoryApi
 * and fetches the downloadable story info for the user id stored in UserPrefs, then reports it.
 * cancel does not stop a running request.
 */
package app.api.task;

import android.content.res.Resources;

import story.model.Story;
import app.user.prefs.UserPrefs;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.service.work.Worker;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class DownloadableStoryWorker
	extends Worker<Void>
{
	@Override
	protected void doWork( Void data )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final Resources resources = getContext().getResources();

		String apiUrl = resources.getString( R.string.accessKey_TalveliaApiUrl );
		String apiKey = resources.getString( R.string.accessKey_TalveliaApiKey );
		String apiSecret = resources.getString( R.string.accessKey_TalveliaApiSecret );

		StoryApi api = new StoryApi( apiUrl, apiKey, apiSecret );

		// If the signed request throws, the exception leaves doWork before reportData, so nothing
		// is reported.
		Story story = api.fetchStoryInfo( UserPrefs.getUserId() );
		reportData( story );
	}


	@Override
	public void cancel()
	{
	}
}
