/*
 * Preview-and-share screen for a composed video. The video path, page URL, public flag and email
 * all come from a UserProfile parceled in the launching intent. ShareVideoFragment draws the UI
 * and calls back here for playback analytics, the privacy toggle, Facebook link sharing, Messenger
 * sharing and a general share chooser. When the screen is launched with ACTION_PICK, the done
 * button is hidden and a Messenger share replies to Messenger and closes the screen instead of
 * starting a new share.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.shareMovie;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.compoundViews.EZTextView;
import com.talvelia.ezslidelyshowExp.ui.core.BaseActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.composeVideo.ComposeVideoActivity;
import d.c.b.intent.BundleIntent;
import d.c.b.log.Analytics;
import app.user.model.UserProfile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShareVideoActivity extends BaseActivity implements ShareVideoFragment.ShareVideoCallbacks {

	/**
	 * Filled in setupActionBar; every callback below reads it.
	 */
	private UserProfile shareData;

	private void setupActionBar() {
		// The profile is loaded here; onCreate calls setupActionBar before it adds the fragment,
		// so shareData is set before any fragment callback.
		shareData = (UserProfile) new BundleIntent(getIntent()).getParcelable();
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.custom_action_bar);

		View customView = getActionBar().getCustomView();
		ImageView doneBtn = customView.findViewById(R.id.nextBtn);
		EZTextView title = customView.findViewById(R.id.title);

		title.setText(R.string.shareYourTalvelia);
		title.setEnabled(false);

		// ACTION_PICK means the screen was opened to pick a video. There is nothing to finish, so
		// the done button is hidden.
		boolean isPickingMode = getIntent() != null && Intent.ACTION_PICK.equals(getIntent().getAction());
		if (isPickingMode) {
			doneBtn.setVisibility(View.GONE);
		} else {
			doneBtn.setImageResource(R.drawable.check_mark);
			doneBtn.setOnClickListener(new FinishClickListener());
		}
	}

	private void showShareFragment() {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// replace, with the class name as tag, keeps exactly one ShareVideoFragment in the
		// container.
		trans.replace(R.id.fragmentContainer, new ShareVideoFragment(), ShareVideoFragment.class.getName());
		trans.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_layout);
		Analytics.INSTANCE.trackOnce(this, "[Screen Load] - Loaded Preview & Share Screen", null);
		setupActionBar();

		// On recreation the fragment manager restores the existing fragment, so it is added only
		// on first creation.
		if (savedInstanceState == null) {
			showShareFragment();
		}
	}

	@Override
	public void onBackPressed() {
		openComposeVideo();
	}

	private void openComposeVideo() {
		Intent intent = new Intent(this, ComposeVideoActivity.class);
		intent.putExtra("NOTIFY_VIDEO_IN_GALLERY", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onPlayed() {
		Analytics.INSTANCE.trackOnce(this, "[Played Movie] - Played Movie", null);
	}

	@Override
	public String getVideoPath() {
		return shareData.getPhotoUrl();
	}

	@Override
	public Uri getShareUri() {
		// This is the page link that the fragment puts on the Facebook share button, not the video
		// file.
		return Uri.parse(shareData.getPageUrl());
	}

	@Override
	public void onFacebookShare() {
		Analytics.INSTANCE.track("[Clicked Share on Facebook] - Clicked Share on Facebook", (Map) null);
	}

	@Override
	public boolean isPublic() {
		return shareData.isActive();
	}

	@Override
	public void onPrivacyToggle() {
		// The local flag is flipped first and the new value is sent, so isPublic, which the
		// fragment reads right after to relabel its button, already shows it. Example: active true
		// becomes false, sendPrivacyUpdate gets false, and analytics logs Public = "false".
		shareData.setActive(!shareData.isActive());
		boolean isActive = shareData.isActive();
		getVgApp().getPrivacyUpdater().sendPrivacyUpdate(shareData.getEmail(), isActive);

		HashMap<String, String> map = new HashMap<>();
		map.put("Public", Boolean.toString(isActive));
		Analytics.INSTANCE.track("[Clicked Privacy] - Set Privacy", map);
	}

	@Override
	public void onMessengerShare() {
		Uri uri = toShareUri(shareData.getPhotoUrl());
		ShareToMessengerParams params = ShareToMessengerParams.newBuilder(uri, "video/mp4").build();
		Intent intent = getIntent();
		// Same ACTION_PICK test as in setupActionBar. When it holds, finishShareToMessenger hands
		// the video back to the Messenger reply flow and the activity is closed.
		boolean initiatedByFacebook = intent != null && Intent.ACTION_PICK.equals(intent.getAction());
		if (initiatedByFacebook) {
			MessengerUtils.finishShareToMessenger(this, params);
			getVgApp().closeActivity(this);
		} else {
			// Otherwise Messenger is started with request code 987 and this screen stays open.
			MessengerUtils.shareToMessenger(this, 987, params);
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("Initiated By Facebook", Boolean.toString(initiatedByFacebook));
		Analytics.INSTANCE.track("[Clicked Messenger Send]", map);
	}

	private Uri toShareUri(String path) {
		File file = new File(path);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	@Override
	public void onOtherShare() {
		// The video goes out as a stream with a hashtag text, in a chooser titled from resources.
		Analytics.INSTANCE.track("[Clicked Share on Other Places] - Clicked Share on Other Places", (Map) null);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		CharSequence title = getResources().getString(R.string.shareVideoVia);
		Uri uri = toShareUri(shareData.getPhotoUrl());
		shareIntent.setType("video/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "#talvelia");
		startActivity(Intent.createChooser(shareIntent, title));
	}

	/**
	 * Logs the finish click, then leaves the same way as the back button.
	 */
	private class FinishClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Analytics.INSTANCE.track("[Clicked Finish] - Clicked Finish", (Map) null);
			openComposeVideo();
		}
	}
}
