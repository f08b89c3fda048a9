/*
 * Drives a two-step slideshow flow: a media picker where the user picks up to 30 images or cropped
 * videos, then a title step where a PreviewPresenter holds the theme, music and duration choices
 * before export. The fragment back stack count tells the steps apart: 0 is the picker and 1 is the
 * title step, and the Next and Back handlers switch on that count. The selection lives in a
 * MediaSelectionMap keyed by file path. It is saved to the temp FileStore on pause and offered for
 * recovery on a fresh start, and it is written to the instance-state Bundle for recreation. On
 * export, createVideo builds metadata and a VideoRequest, hands them to the video maker and opens
 * CreateVideoActivity.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.compoundViews.EZTextView;
import com.talvelia.ezslidelyshowExp.ui.core.BaseActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.captureVideo.CropVideoActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.createMovie.CreateVideoActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.music.MusicCategory;
import com.talvelia.ezslidelyshowExp.ui.screens.permissions.StoragePermissionActivity;

import com.talvelia.videomaker.TalveliaVideoInfo;
import com.talvelia.videomaker.VideoRequest;
import com.talvelia.videomaker.composition.builder.DefaultCompositionSink;
import com.talvelia.videomaker.media.CroppedMedia;
import com.talvelia.videomaker.media.MediaLoader;
import com.talvelia.videomaker.media.VideoClip;
import com.talvelia.videomaker.project.ProjectMetadata;
import com.talvelia.videomaker.project.VideoSource;

import app.content.sync.FileStore;
import app.content.sync.StoryImageLoader;
import story.model.Story;
import d.c.c.c2dm.OutputFiles;
import d.c.b.log.Analytics;
import app.ui.BundleHelper;
import app.ui.SourceType;
import app.ui.media.MediaAdapter;
import app.ui.media.MediaPickerFragment;
import app.ui.media.SelectionListener;
import d.c.d.b.settings.SettingsStore;
import app.user.prefs.UserPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ComposeVideoActivity extends BaseActivity
implements SelectionListener, ComposeVideoHost, TitleFragment.TitleFragmentListener,
	ThemesFragment.ThemesHost, DurationFragment.DurationHost, MediaPickerFragment.AdapterProvider,
	RecoverDialogHelper.RecoverCallback, StoryImageLoader.ImageListener {

	/**
	 * Request codes for the crop screen, the system storage permission prompt and the screen that
	 * explains storage; onActivityResult and onRequestPermissionsResult switch on them.
	 */
	private static final int REQUEST_CODE_CROP_VIDEO = 100;
	private static final int REQUEST_CODE_WRITE_STORAGE_PERMISSION = 101;
	private static final int REQUEST_CODE_STORAGE_PERMISSION = 102;
	/**
	 * Back stack size while the title step is shown: the picker is added without a back stack
	 * entry, so pushing TitleFragment makes the count 1.
	 */
	private static final int FRAGMENT_COUNT_TITLE_STEP = 1;
	private static final String EXTRA_RECOVER_FROM_CRASH = "RECOVER_FROM_CRUSH";
	private static final String EXTRA_NOTIFY_VIDEO_IN_GALLERY = "NOTIFY_VIDEO_IN_GALLERY";

	/**
	 * Keys for the instance-state Bundle; KEY_USER_CONTENT also names the selection file kept in
	 * the temp FileStore for crash recovery.
	 */
	private static final String KEY_USER_CONTENT = "user_content";
	private static final String KEY_MUSIC_SELECTION = "musicHelper";
	private static final String KEY_IS_RECOVER_FROM_CRASH = "CVA_IS_RECOVER_FROM_CRUSH";
	private static final String KEY_NOTIFY_VIDEO_IN_GALLERY = "CVA_NOTIFY_VIDEO_IN_GALLERY";
	private static final String KEY_TITLE_TEXT = "CVA_TITLE_TEXT";
	private static final String KEY_TITLE_ENABLED = "CVA_TITLE_ENABLED";
	private static final String KEY_NEXT_BTN_ENABLED = "CVA_NEXT_BTN_ENABLED";

	/**
	 * Selected media keyed by file path, so a path can be held only once; createVideo takes the
	 * first value the map yields as the cover.
	 */
	private MediaSelectionMap selection = new MediaSelectionMap();
	private PreviewPresenter presenter;
	private MediaLoader mediaLoader = new MediaLoader(1.0F);
	private boolean fromCrashRecovery;

	/**
	 * True while a storage request or the explanation screen is outstanding, so onStart does not
	 * ask again when the activity returns to the foreground.
	 */
	private boolean permissionRequested = false;
	private boolean notifyVideoInGallery;

	private EZTextView titleView;
	private MediaAdapter mediaAdapter;
	private ImageView nextButton;

	private int getBackStackCount() {
		return getSupportFragmentManager().getBackStackEntryCount();
	}

	private FileStore getFileStore() {
		return getVgApp().getTempStorage();
	}

	/**
	 * Reads the launch extras and installs the custom action bar; it must run before
	 * showSelectStep or onRestoreInstanceState, because both write to titleView and nextButton.
	 */
	private void initViews() {
		final Intent intent = getIntent();
		fromCrashRecovery = intent.getBooleanExtra(EXTRA_RECOVER_FROM_CRASH, false);
		notifyVideoInGallery = intent.getBooleanExtra(EXTRA_NOTIFY_VIDEO_IN_GALLERY, false);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.custom_action_bar);

		final View customView = getActionBar().getCustomView();
		nextButton = customView.findViewById(R.id.nextBtn);
		titleView = customView.findViewById(R.id.title);

		// Tapping the title acts as Back; updateTitleAndNext disables the title on the picker step
		// and showTitleStep enables it.
		titleView.setOnClickListener(new BackClickListener());
		nextButton.setOnClickListener(new NextClickListener());
	}

	public class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			ComposeVideoActivity.this.onBackPressed();
		}
	}

	public class NextClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			final int backStackCount = getBackStackCount();
			// The back stack count identifies the current step; any other count makes Next do
			// nothing.
			switch (backStackCount) {
				case 0:
					Analytics.INSTANCE.track("[Select Media Items] - Next Clicked", null);
					getMediaAdapter().clearCache();
					showTitleStep();
					break;
				case FRAGMENT_COUNT_TITLE_STEP:
					// On the title step, Next does nothing until the presenter reports that it is
					// ready to export.
					if (getPresenter().isReadyToExport()) {
						Analytics.INSTANCE.track("[Enter A Title] - Next Clicked", null);
						createVideo();
					}
					break;
			}
		}
	}

	/**
	 * Shows the explanatory dialog only the first time and records that in SettingsStore; every
	 * later call shows a toast instead.
	 */
	private void showVideoInGalleryDialog() {
		if (SettingsStore.INSTANCE.getBoolean("VID_IN_GALLERY_DLG_PRESENTED", false)) {
			Toast.makeText(this, R.string.toast_seeVideoInGallery, Toast.LENGTH_LONG).show();
		} else {
			SettingsStore.INSTANCE.putBoolean("VID_IN_GALLERY_DLG_PRESENTED", true);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_seeVideoInGallery);
			builder.setPositiveButton(R.string.dialog_seeVideoInGallery_Create, null);
			builder.show();
		}
	}
	/**
	 * Refreshes the picker header: Next is enabled only with at least one item, and with 3 items
	 * the title is the selectImagesCount format filled with 3.
	 */
	private void updateTitleAndNext() {
		final boolean isEmpty = selection.isEmpty();
		nextButton.setEnabled(!isEmpty);

		final int formatId = isEmpty ? R.string.selectImages : R.string.selectImagesCount;
		final String format = getResources().getString(formatId);

		titleView.setText(String.format(format, selection.size()));
		// Disabled so that tapping the title on the picker step does not trigger Back.
		titleView.setEnabled(false);
	}

	/**
	 * Builds the export request from the presenter's music, theme and duration choices and from
	 * the selection, starts rendering through the video maker, then moves to CreateVideoActivity.
	 * The title is always the default structure filled with the user name.
	 */
	private void createVideo() {

		HashMap<String, String> properties = new HashMap<>();
		properties.put("Selected Duration", String.valueOf(getPresenter().getDurationControl().getTargetLength()));
		Analytics.INSTANCE.track("[Enter A Title] - Duration changed", properties);

		final ProjectMetadata metadata = new ProjectMetadata();
		metadata.setAudio(getPresenter().getMusicSelection().getSongTitle(),
			getPresenter().getMusicSelection().getArtist());
		trackMusicSelection(getPresenter().getMusicSelection().getSelectedCategory() == MusicCategory.POPULAR,
			metadata.getAudioTitle());
		final String defaultTitle = String.format(getResources().getString(R.string.defaultTitleStructure),
			UserPrefs.getUserName());
		metadata.setTitle(defaultTitle);
		// the first media in the selection is used as the cover
		final CroppedMedia coverMedia = selection.values().iterator().next();
		metadata.setCoverMedia(coverMedia);

		metadata.setTags(getPresenter().getThemeSelection().getSelectedInfo().getHashTags());
		metadata.setPublic(true);
		// The target length is in seconds, so 15 becomes 15000 ms.
		final long durationMillis = TimeUnit.SECONDS.toMillis(getPresenter().getDurationControl().getTargetLength());
		metadata.setDuration(durationMillis);
		HashMap<String, String> metaMap = new HashMap<>();
		metaMap.put("Selected Theme", getPresenter().getThemeSelection().getSelectedInfo().getThemeName());
		if (getPresenter().getMusicSelection().getSelectedCategory() == MusicCategory.POPULAR){
			metaMap.put("Selected Song", metadata.getAudioTitle());
		}
		metaMap.put("Title", (defaultTitle));
		metaMap.put("Is Title Default", Boolean.toString(true));
		metaMap.put("Video Optimize", Integer.toString(getPresenter().getDurationControl().getTargetLength()));
		metaMap.put("Total Selected Images", Integer.toString(selection.countImages()));
		metaMap.put("Total Selected Videos", Integer.toString(selection.countVideos()));
		metaMap.put("Total Video Max Length", Long.toString(getPresenter().getDurationControl().getMaxLength()));
		metaMap.put("Total Video Min Length", Long.toString(getPresenter().getDurationControl().getMinLength()));
		// Each export gets a new output path from OutputFiles; the remaining numbers are fixed
		// here and do not come from the presenter.
		final VideoSource source = new VideoSource(OutputFiles.nextVideoPath("PhotoReel"),
			640, 640, 30);
		final VideoRequest request = new VideoRequest(source, getPresenter().buildTracks(
			new DefaultCompositionSink()), metadata, metaMap);

		// A location is attached only when the cache holds one; onCreate refreshes the cache only
		// if coarse location is granted.
		if (getVgApp().getLocationCache().getLocation() != null) {
			request.setAddress(getVgApp().getLocationCache().getLocation());
		}

		getVgApp().getVideoMaker().createVideo(this, request);

		final Intent intent;
		// When the activity was launched with ACTION_PICK, the incoming intent is redirected to
		// CreateVideoActivity with FLAG_ACTIVITY_FORWARD_RESULT, so that activity's result goes
		// straight back to this activity's caller; setFlags replaces any flags the intent carried.
		if (getIntent() != null && Intent.ACTION_PICK.equals(getIntent().getAction())) {
			intent = getIntent();
			intent.setClass(this, CreateVideoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		} else {
			intent = new Intent(this, CreateVideoActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * Enters the title step: it starts the story image loader, hands the selection to the
	 * presenter, and pushes TitleFragment with animation onto the back stack, which raises the
	 * count to FRAGMENT_COUNT_TITLE_STEP.
	 */
	private void showTitleStep() {
		getVgApp().getStoryImageLoader().start();

		Analytics.INSTANCE.track("[Screen Load] - Enter A Title", null);

		titleView.setText(R.string.durationTitle);
		titleView.setEnabled(true);
		getPresenter().setContent(selection.values());
		// Next reflects readiness at this moment; later changes arrive through onReadyChanged in
		// getPresenter.
		nextButton.setEnabled(getPresenter().isReadyToExport());
		showFragment(new TitleFragment(), TitleFragment.class.getName(), true, true);
	}

	/**
	 * The picker is the root step: it is added without animation and without a back stack entry,
	 * so Back from here leaves the activity.
	 */
	private void showSelectStep() {
		Analytics.INSTANCE.track("[Screen Load] - Loaded Select Media Items", null);

		titleView.setText(R.string.selectImages);
		titleView.setEnabled(false);
		updateTitleAndNext();
		showFragment(new MediaPickerFragment(), MediaPickerFragment.class.getName(), false, false);
	}

	private void showFragment(final Fragment fragment, final String name,
											 final boolean animate, final boolean addToStack) {
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		commitFragment(transaction, fragment, name, animate, addToStack);
	}

	/**
	 * Uses add rather than replace, so the picker stays in the container under TitleFragment and
	 * reappears when the back stack entry is popped.
	 */
	private static void commitFragment(final FragmentTransaction transaction,
									   final Fragment fragment, final String name, final boolean animate, final boolean addToStack) {
		if (animate) {
			transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
				R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
		}
		transaction.add(R.id.fragmentContainer, fragment, name);
		if (addToStack) {
			transaction.addToBackStack(name);
		}
		transaction.commit();
	}

	/**
	 * Replaces the selection from saved JSON and pushes the new values to the presenter so its
	 * preview matches.
	 */
	private void loadSelection(final String json) {
		selection.loadFromJson(json);
		getPresenter().setContent(selection.values());
	}

	/**
	 * The song name is sent only for the popular category.
	 */
	private static void trackMusicSelection(final boolean popular, final String musicTitle) {
		final Map<String, String> data = new HashMap<>();
		data.put("Music Source",
			(popular ? "Popular" : "My Music"));
		if (popular) {
			data.put("Song Name", musicTitle);
		}
		Analytics.INSTANCE.track("[Select Music Item] - Item Selected", data);
	}

	/**
	 * Toggles an item by file path, and stops adding new items at 30. Videos are not added here:
	 * they go to CropVideoActivity and join the selection in onActivityResult. Images are added
	 * directly, and if that fails a toast shows while the header is still refreshed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onMediaClicked(final CroppedMedia media) {
		if (!isMediaSelected(media)) {
			if (selection.size() == 30) {
				Analytics.INSTANCE.track("[Select Media Items] - item selected fail. reach the maximum of 30", null);
				Toast.makeText(this, R.string.maxNumOfItemsIsThirty, Toast.LENGTH_SHORT).show();
				return;
			}
			if (media instanceof VideoClip) {
				final Bundle bundle = new Bundle();
				try {
					// Any failure while packing the clip into the bundle or starting the crop
					// screen shows the unsupported-media toast.
					BundleHelper.put(this, bundle, SourceType.VIDEO_FILE, media);
					final Intent intent = new Intent().putExtras(bundle);
					intent.setClass(this, CropVideoActivity.class);
					startActivityForResult(intent, REQUEST_CODE_CROP_VIDEO);
				} catch (Throwable t) {
					Toast.makeText(this, R.string.unsupported_media_msg, Toast.LENGTH_SHORT).show();
				}
				// the title is updated once the cropped video comes back
				return;
			} else {
				Analytics.INSTANCE.track("[Select Media Items] - item selected", null);

				try {
					selection.put(media.getFilePath(), media);
				} catch (Throwable t) {
					Toast.makeText(this, R.string.unsupported_media_msg, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Analytics.INSTANCE.track("[Select Media Items] - item deselected", null);
			selection.remove(media.getFilePath());
		}
		updateTitleAndNext();
	}

	/**
	 * Called by StoryImageLoader with a story cover. It shows a download dialog: Download renders
	 * the story through the video maker at a size chosen from the screen and opens
	 * CreateVideoActivity, while No thanks dismisses the dialog and marks the story dismissed in
	 * the loader.
	 */
	@Override
	public void onImageLoaded(Story story, Bitmap image) {
		final int videoWidth;
		final int videoHeight;
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The size comes from the longer screen side: a 1920x1080 screen gives 1920, so 1280x720,
		// and a 1024x600 screen gives 1024, so 720x400.
		final int screenSize = Math.max(metrics.widthPixels, metrics.heightPixels);
		if (screenSize >= 1280) {
			videoWidth = 1280;
			videoHeight = 720;
		} else {
			videoWidth = 720;
			videoHeight = 400;
		}
		Analytics.INSTANCE.trackPairs("[Download popup] - Download popup viewed",
				"Hash ID", story.getHashId());

		final View view = getLayoutInflater().inflate(R.layout.dialog_lb_download, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.INSTANCE.trackPairs("[Download popup] - Download button clicked",
						"Hash ID", story.getHashId(),
						"Video resolution", videoWidth + "x" + videoHeight);
				// Each download gets a fresh output path.
				final String filePath = OutputFiles.nextVideoPath("PhotoReel");
				getVgApp().getVideoMaker().createTalvelia(ComposeVideoActivity.this,
						new TalveliaVideoInfo(story.getJson(), filePath, videoWidth, videoHeight,
								story.getHashId()));
				final Intent intent = new Intent(ComposeVideoActivity.this, CreateVideoActivity.class);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.INSTANCE.trackPairs("[Download popup] - Discard button clicked",
						"Hash ID", story.getHashId());
				dialog.dismiss();
				getVgApp().getStoryImageLoader().markDismissed();
			}
		});
		final ImageView imageView = view.findViewById(R.id.cover_image);
		imageView.setImageBitmap(image);
		dialog.show();
	}

	/**
	 * Handles the answer from the recover dialog shown in onCreate; on restore, the saved
	 * selection is loaded and the picker header and grid are refreshed.
	 */
	@Override
	public void onResult(final boolean restore) {
		if (restore) {
			loadSelection(getFileStore().load(KEY_USER_CONTENT, true));
			updateTitleAndNext();
			getMediaAdapter().notifyDataSetChanged();
		}
		// the saved content is deleted whether or not it was restored
		getFileStore().deleteTemps(KEY_USER_CONTENT);
	}

	/**
	 * Membership is decided by file path, so two media objects with the same path count as the
	 * same item.
	 */
	@Override
	public boolean isMediaSelected(final CroppedMedia media) {
		return selection.containsKey(media.getFilePath());
	}

	/**
	 * Creates the presenter lazily on first use, posting on the main looper. onCreate,
	 * onRestoreInstanceState and the fragments all reach it through here, while onDestroy reads
	 * the field directly so it never creates a presenter just to release it.
	 */
	@Override
	public PreviewPresenter getPresenter() {
		if (presenter == null) {
			presenter = new PreviewPresenter(this, new Handler(Looper.getMainLooper()),
				mediaLoader, getVgApp().getThemeManager(), getVgApp().getMusicManager()) {
				@Override
				protected void onReadyChanged(final boolean enabled) {
					// Readiness drives Next only on the title step; on the picker step Next
					// follows the selection size instead.
					if (getBackStackCount() == FRAGMENT_COUNT_TITLE_STEP) {
						nextButton.setEnabled(enabled);
					}
				}
			};
		}
		return presenter;
	}

	@Override
	public void onRetry() {
		getPresenter().refresh();
	}

	/**
	 * For a crop result, the returned clip is added by its path and the grid is refreshed. For a
	 * result from the storage explanation screen, OK asks the system for write storage permission
	 * and cancel closes this activity.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_CROP_VIDEO:
				if (resultCode == RESULT_OK) {
					Analytics.INSTANCE.track("[Select Media Items] - item selected", null);
					final VideoClip media = (VideoClip) BundleHelper.get(this, data.getExtras(), SourceType.VIDEO_FILE);
					selection.put(media.getFilePath(), media);
					updateTitleAndNext();
					getMediaAdapter().notifyDataSetChanged();
				}
				break;
			case REQUEST_CODE_STORAGE_PERMISSION:
				if (resultCode == RESULT_OK) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							REQUEST_CODE_WRITE_STORAGE_PERMISSION);
				} else if (resultCode == RESULT_CANCELED){
					finish();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_CANCELED is 0, so that case matches the picker step with an empty back stack; on
		// the title step the header is reset to the picker text before the pop.
		final int backStackCount = getBackStackCount();
		switch (backStackCount) {
			case RESULT_CANCELED:
				Analytics.INSTANCE.track("[Select Media Items] - Back Clicked", null);
				break;
			case FRAGMENT_COUNT_TITLE_STEP:
				Analytics.INSTANCE.track("[Enter A Title] - Back Clicked", null);
				updateTitleAndNext();
				break;
		}
		super.onBackPressed();
	}

	/**
	 * A fresh start shows the picker and, if onPause saved a selection, offers to recover it; a
	 * recreated activity restores from the Bundle instead, since the fragment manager restores the
	 * fragments. In both cases the presenter refreshes and the activity registers for story
	 * images.
	 */
	@Override
	public void onCreate(final Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.base_activity_layout);
		initViews();
		if (savedState == null) {
			showSelectStep();

			if (getFileStore().exists(KEY_USER_CONTENT, true)) {
				new RecoverDialogHelper().showRecoverDialog(this, this);
			}
		} else {
			// Called directly so the selection and header are in place before the presenter
			// refresh below; the framework calls it again after onStart.
			onRestoreInstanceState(savedState);
		}
		getPresenter().refresh();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			getVgApp().getLocationCache().refresh(false);
		}
		getVgApp().getStoryImageLoader().register(this);
	}

	/**
	 * Pops every back stack entry except the first: a count of 3 pops twice and leaves the title
	 * step, while a count of 0 or 1 pops nothing.
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		final int backStackCount = getBackStackCount();
		for (int i = 1; i < backStackCount; i++) {
			getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Saves a non-empty selection for crash recovery and deletes the old copy first; an empty
	 * selection leaves the store untouched.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!selection.isEmpty()) {
			getFileStore().deleteTemps(KEY_USER_CONTENT);
			getFileStore().save(KEY_USER_CONTENT, selection.toJson(), true);
		}
	}

	/**
	 * Handles the system answer to the write storage request. A denial shows
	 * StoragePermissionActivity again, and when the system would no longer show a rationale, the
	 * user preference records that storage was denied.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   final String permissions[], final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case REQUEST_CODE_WRITE_STORAGE_PERMISSION:
				permissionRequested = false;
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission granted
				} else {
					// Permission denied
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						UserPrefs.setStoragePermissionDenied(true);
					}

					// Show the screen that explains the storage permission
					permissionRequested = true;
					Intent intent = new Intent(this, StoragePermissionActivity.class);
					startActivityForResult(intent, REQUEST_CODE_STORAGE_PERMISSION);
				}
			default:
				break;
		}
	}

	/**
	 * Mirrors onSaveInstanceState key by key; titleView and nextButton must already exist, which
	 * initViews ensures.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		getPresenter().getMusicSelection().restoreState(savedInstanceState.getString(KEY_MUSIC_SELECTION));
		loadSelection(savedInstanceState.getString(KEY_USER_CONTENT));
		fromCrashRecovery = savedInstanceState.getBoolean(KEY_IS_RECOVER_FROM_CRASH);
		notifyVideoInGallery = savedInstanceState.getBoolean(KEY_NOTIFY_VIDEO_IN_GALLERY);
		titleView.setText(savedInstanceState.getString(KEY_TITLE_TEXT));
		titleView.setEnabled(savedInstanceState.getBoolean(KEY_TITLE_ENABLED));
		nextButton.setEnabled(savedInstanceState.getBoolean(KEY_NEXT_BTN_ENABLED));
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The gallery notice shows once per launch extra: the flag is cleared before the notice shows,
	 * and the saved state carries it across recreation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (notifyVideoInGallery) {
			notifyVideoInGallery = false;
			showVideoInGalleryDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// The song player goes with the screen that owns it.
		if (presenter != null) {
			presenter.getMusicSelection().release();
		}
		super.onDestroy();
	}

	/**
	 * Writes the selection, the music choice, the launch flags and the current header and Next
	 * state, so a recreated activity shows the same step text without recomputing it.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putString(KEY_USER_CONTENT, selection.toJson());
		outState.putString(KEY_MUSIC_SELECTION, getPresenter().getMusicSelection().getSelectionJson());
		outState.putBoolean(KEY_IS_RECOVER_FROM_CRASH, fromCrashRecovery);
		outState.putBoolean(KEY_NOTIFY_VIDEO_IN_GALLERY, notifyVideoInGallery);
		outState.putString(KEY_TITLE_TEXT, titleView.getText().toString());
		outState.putBoolean(KEY_TITLE_ENABLED, titleView.isEnabled());
		outState.putBoolean(KEY_NEXT_BTN_ENABLED, nextButton.isEnabled());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Checks write storage permission on each start unless a request is in flight. If a rationale
	 * should be shown, StoragePermissionActivity explains first; otherwise the system prompt
	 * appears directly.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!permissionRequested) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					permissionRequested = true;
					Intent intent = new Intent(this, StoragePermissionActivity.class);
					startActivityForResult(intent, REQUEST_CODE_STORAGE_PERMISSION);
				} else {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							REQUEST_CODE_WRITE_STORAGE_PERMISSION);
				}
			}
		}
	}

	/**
	 * Sizes grid cells lazily: the cell width is the screen width minus four spacings, split into
	 * three. For example, 1080 px with 8 px spacing gives (1080 - 32) / 3 = 349, and a 1920 px
	 * height gives ceil(1920 / 349) = 6 rows, so spanCount is 21.
	 */
	@Override
	public MediaAdapter getMediaAdapter() {
		if (mediaAdapter == null) {
			final int screenWidth = getResources().getDisplayMetrics().widthPixels;
			final int screenHeight = getResources().getDisplayMetrics().heightPixels;
			final int spacingCount = 4;
			final int spacingSize = getResources().getDimensionPixelSize(R.dimen.media_picker_spacing);
			final int width = (screenWidth - spacingSize * spacingCount) / 3;
			final int rows = (int) Math.ceil((float) screenHeight / width);
			// three columns per visible row, plus one extra row
			final int spanCount = rows * 3 + 3;
			mediaAdapter = new MediaAdapter(null,
				getContentResolver(), this, width, spanCount);
		}
		return mediaAdapter;
	}
}
