/*
 * Reports a story action to the server. It reads the API URL, key and secret from string resources
 * and builds a StoryApi. It sends the HashAction's hash id and action with the user id from
 * UserPrefs. Nothing is reported, the success flag is not read, and cancel has no effect.
 */
package app.api.task;

import android.content.res.Resources;

import story.model.HashAction;
import app.user.prefs.UserPrefs;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.service.work.Worker;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class StoryStatusWorker
	extends Worker<HashAction>
{
	@Override
	protected void doWork( HashAction data )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final Resources resources = getContext().getResources();

		String apiUrl = resources.getString( R.string.accessKey_TalveliaApiUrl );
		String apiKey = resources.getString( R.string.accessKey_TalveliaApiKey );
		String apiSecret = resources.getString( R.string.accessKey_TalveliaApiSecret );

		StoryApi api = new StoryApi( apiUrl, apiKey, apiSecret );

		api.updateStoryStatus( UserPrefs.getUserId(), data.getHashId(), data.getAction() );
	}


	@Override
	public void cancel()
	{
	}
}
