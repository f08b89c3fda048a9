/*
 * Changes a highlight's visibility. It reads the API URL, key and secret from string resources and
 * builds a HighlightApi. A builder is filled with the StoryPrivacy hash id and public flag plus
 * the stored user id, then sent to the update-info endpoint.
 */
package app.api.task;

import android.content.res.Resources;

import app.api.task.HighlightApi.HighlightBuilder;
import story.model.StoryPrivacy;
import app.user.prefs.UserPrefs;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.service.work.Worker;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class HighlightUpdateWorker
	extends Worker<StoryPrivacy>
{
	@Override
	protected void doWork( StoryPrivacy data )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final Resources resources = getContext().getResources();

		String apiUrl = resources.getString( R.string.accessKey_TalveliaApiUrl );
		String apiKey = resources.getString( R.string.accessKey_TalveliaApiKey );
		String apiSecret = resources.getString( R.string.accessKey_TalveliaApiSecret );

		HighlightApi api = new HighlightApi( apiUrl, apiKey, apiSecret );

		HighlightBuilder builder = api.createBuilder();
		builder.setHashId( data.getHashId() );
		builder.setPublic( data.isPublic() );
		builder.setUserId( UserPrefs.getUserId() );

		// Nothing is reported, and the returned success flag is not read.
		builder.updateInfo();
	}


	@Override
	public void cancel()
	{
	}
}
