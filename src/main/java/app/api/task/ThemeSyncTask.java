/*
 * Fetches the theme bundle for the requested revision and reports it. The bundle is stamped with
 * the requested revision after download, so its revision matches the request whatever the
 * downloaded JSON contained.
 */
package app.api.task;

import com.talvelia.service.work.Worker;

import story.model.ThemeBundle;

import java.io.IOException;

public class ThemeSyncTask extends Worker<ThemeParams>
{
	public ThemeSyncTask() {}

	@Override
	protected void doWork(ThemeParams params)
		throws IOException
	{
		ThemeFetcher fetcher = new ThemeFetcher(params.getBaseUrl());
		ThemeBundle bundle = fetcher.fetchThemeData(params.getRevision());
		bundle.setRevision(params.getRevision());
		reportData(bundle);
	}

	@Override
	public void cancel()
	{
	}
}
