/*
 * Share screen for a finished lookback video, described by a UserProfile parceled in the launching
 * intent. The profile's photoUrl is the local video path, and its email is sent to analytics as
 * "Hash ID". onCreate reads the profile first, logs the view and sets up a custom action bar with
 * a check-mark done button. On first creation it also marks the item downloaded and adds
 * ShareLookbackFragment, which calls back for the video path and share clicks. Back and done both
 * return to ComposeVideoActivity.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.shareMovie;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.compoundViews.EZTextView;
import com.talvelia.ezslidelyshowExp.ui.core.BaseActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.composeVideo.ComposeVideoActivity;
import d.c.b.intent.BundleIntent;
import d.c.b.log.Analytics;
import app.user.model.UserProfile;

import java.io.File;
import java.util.Hashtable;

public class ShareLookbackActivity extends BaseActivity implements ShareLookbackFragment.LookbackCallbacks {

	/**
	 * Set in onCreate before anything else reads it; getVideoPath, the share handlers and the done
	 * listener all use it.
	 */
	private UserProfile shareData;

	private void setupActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.custom_action_bar);

		View customView = getActionBar().getCustomView();
		ImageView doneBtn = customView.findViewById(R.id.nextBtn);
		EZTextView title = customView.findViewById(R.id.title);
		title.setText(R.string.shareYourVideo);
		title.setEnabled(false);
		doneBtn.setImageResource(R.drawable.check_mark);
		doneBtn.setOnClickListener(new DoneClickListener());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_layout);

		// The intent must carry the profile: getEmail is called on it straight away.
		shareData = (UserProfile) new BundleIntent(getIntent()).getParcelable();

		Hashtable<String, String> map = new Hashtable<>();
		map.put("Hash ID", shareData.getEmail());
		Analytics.INSTANCE.trackOnce(this, "[Share Talvelia] - Share screen viewed", map);

		setupActionBar();

		// After recreation the fragment manager restores the existing fragment, so it is added,
		// and markDownloaded called, only on first creation.
		if (savedInstanceState == null) {
			getVgApp().getStoryImageLoader().markDownloaded(shareData.getEmail());

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.fragmentContainer, new ShareLookbackFragment());
			ft.commit();
		}
	}

	@Override
	public void onBackPressed() {
		openComposeVideo();
	}

	/**
	 * Called by the fragment once playback is ready; this screen takes no action.
	 */
	@Override public void onVideoPrepared() {

	}

	@Override
	public String getVideoPath() {
		return shareData.getPhotoUrl();
	}

	/**
	 * CLEAR_TOP brings back an existing ComposeVideoActivity by removing the activities above it,
	 * and finish removes this screen as well.
	 */
	private void openComposeVideo() {
		Intent intent = new Intent(this, ComposeVideoActivity.class);
		intent.putExtra("NOTIFY_VIDEO_IN_GALLERY", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onShareClicked() {
		// Sends the same "Hash ID" key as the view event, so both events carry the same profile
		// email.
		Analytics.INSTANCE.trackPairs("[Share Talvelia] - Share button clicked", "Hash ID", shareData.getEmail());

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		CharSequence title = getResources().getString(R.string.shareYourVideoVia);
		// File URIs may not be passed to other apps, so the stream is a FileProvider content URI,
		// as on the video share screen.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(shareData.getPhotoUrl()));
		shareIntent.setType("video/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "#talvelia");
		startActivity(Intent.createChooser(shareIntent, title));
	}

	/**
	 * Logs the done click, then leaves the same way as the back button.
	 */
	private class DoneClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Analytics.INSTANCE.trackPairs("[Share Talvelia] - Done button clicked", "Hash ID", shareData.getEmail());
			openComposeVideo();
		}
	}
}
