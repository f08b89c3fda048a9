/*
 * Base for workers that call the user API: doWork reads the API URL, key and secret from string
 * resources, builds a UserApi from them and passes it with the work data to handle.
 */
package app.api.task;

import android.content.res.Resources;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.service.work.Worker;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

abstract public class ApiWorkerBase<T>
	extends Worker<T>
{
	@Override
	protected void doWork( T data )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException
	{
		final Resources resources = getContext().getResources();

		String apiUrl = resources.getString( R.string.accessKey_TalveliaApiUrl );
		String apiKey = resources.getString( R.string.accessKey_TalveliaApiKey );
		String apiSecret = resources.getString( R.string.accessKey_TalveliaApiSecret );

		UserApi api = new UserApi( apiUrl, apiKey, apiSecret );
		handle( api, data );
	}


	/**
	 * Subclasses make their call here and report the result themselves; any exception they throw
	 * propagates out of doWork.
	 */
	abstract protected void handle( UserApi api, T data )
		throws IOException, InvalidKeyException, NoSuchAlgorithmException;
}
