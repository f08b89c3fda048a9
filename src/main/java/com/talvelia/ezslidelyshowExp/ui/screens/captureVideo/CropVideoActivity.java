/*
 * Lets the user choose a trim window of at most six seconds from a video by scrolling a horizontal
 * strip of frame thumbnails, previews that window, and returns the trimmed clip as the activity
 * result. FrameListAdapter pulls thumbnails through getFrameBitmap from a FrameCache, which
 * extracts frames and notifies the adapter as each one arrives. When a drag ends, the bitmap
 * loader restarts to build a cover image for the clip trimmed at the first visible frame, and
 * onLoadFinished then starts the preview. The play button moves through loading, play and hidden
 * states as scrolling, preview and playback change.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.captureVideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.BaseActivity;
import com.talvelia.ezslidelyshowExp.ui.custom.PlayIndicatorDrawable;
import com.talvelia.videomaker.decode.FrameProvider;
import com.talvelia.videomaker.media.MediaLoader;
import com.talvelia.videomaker.media.VideoClip;
import com.talvelia.videomaker.preview.ViewHost;
import com.talvelia.videomaker.preview.VideoPreview;
import com.talvelia.videomaker.composition.builder.TrackBuilder;
import com.talvelia.videomaker.timeline2.SourcedClipList;
import com.talvelia.videomaker.timeline2.SourcedClip;
import com.talvelia.videomaker.timeline2.TrackList;

import app.json.model.MutableJsonList;
import app.ui.BitmapLoader;
import app.ui.BundleHelper;
import app.ui.SourceType;

import d.c.b.log.Analytics;
import d.c.cache.BitmapCache;
import d.c.cache.RecyclableBitmap;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CropVideoActivity extends BaseActivity implements
        VideoPreview.PreviewCallback, FrameListAdapter.FrameSource, View.OnClickListener,
        LoaderManager.LoaderCallbacks<Bitmap>, MultiStateImageView.StateListener {

    /**
     * Plays the trimmed clip into the preview layout and reports progress and completion back
     * through onProgress and onFinished.
     */
    private final VideoPreview<SourcedClip, SourcedClipList> presenter =
        new VideoPreview<>(this);
    private VideoClip video;
    /**
     * Cached thumbnail count; 0 means not yet computed, so it is recomputed until the clip has a
     * positive duration.
     */
    private int frameCount;
    private final FrameListAdapter frameAdapter = new FrameListAdapter(this);
    private FrameCache frameCache;
    private boolean scrolling;
    /**
     * Created lazily by getPlayIndicator and shared by onCreate and the progress callbacks.
     */
    private PlayIndicatorDrawable playIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_crop_video);

        ((ImageView) findViewById(R.id.play_progress)).setImageDrawable(getPlayIndicator());
        findViewById(R.id.preview_layout).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
        MultiStateImageView playButton = findViewById(R.id.play_button);
        playButton.setListener(this);
        // Play button states: 0 shows the loader animation, 1 the play icon, and 2 has no
        // drawable, which hides the button while the preview plays.
        playButton.setDrawables(
            getResources().getDrawable(R.drawable.loader_animation),
            getResources().getDrawable(R.drawable.play),
            null
        );
        // Starts in the loading state until the first cover bitmap is ready.
        playButton.setCurrentState(0);

        if (savedInstanceState == null) {
            Analytics.INSTANCE.track("[Screen Load] - Trim", null);
            // On a fresh start the clip is read from the launching intent's extras; after
            // recreation it comes from the state written by onSaveInstanceState.
            savedInstanceState = getIntent().getExtras();
        }
        video = (VideoClip) BundleHelper.get(this, savedInstanceState, SourceType.VIDEO_FILE);
        RecyclerView frameList = findViewById(R.id.frame_list);
        frameList.setHasFixedSize(true);
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameList.setAdapter(frameAdapter);
        frameList.addOnScrollListener(new ScrollListener());

        RecyclerView.ItemAnimator itemAnimator = frameList.getItemAnimator();
        // Turning off change animations lets each notifyItemChanged from FrameCache swap in the
        // new thumbnail without the default change animation.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cached thumbnails and the frame extractor.
        getFrameCache().clear();
    }

    @Override
    protected void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        BundleHelper.put(this, state, SourceType.VIDEO_FILE, video);
        super.onSaveInstanceState(state);
    }

    @Override
    public int getFrameCount() {
        if (frameCount == 0 && video != null && video.getDuration() > 0) {
            float videoDurationUs = video.getDuration();
            // Durations are in microseconds, and frames are spaced so that six seconds, or the
            // whole clip if shorter, span half the screen width. Example: a 1080-pixel screen with
            // 90-pixel items gives a ratio of 6, so an 18-second clip yields 18 frames and a
            // 4-second clip 6 frames.
            float frameInterval = Math.min(TimeUnit.SECONDS.toMicros(6), videoDurationUs);
            float frameSpanRatio = getFrameSpanRatio(getResources());
            frameCount = Math.round(
                    videoDurationUs * frameSpanRatio / frameInterval);
        }
        return frameCount;
    }

    private FrameCache getFrameCache() {
        if (frameCache == null) {
            int width =
                    getResources().getDimensionPixelSize(R.dimen.crop_video_frameList_itemWidth);
            int height =
                    getResources().getDimensionPixelSize(R.dimen.crop_video_frameList_itemHeight);
            frameCache = new FrameCache(
                Math.round(getFrameSpanRatio(getResources()) * 3), video, width, height
            );
        }
        return frameCache;
    }

    private long getVisibleFrameTime() {
        RecyclerView frameList = findViewById(R.id.frame_list);
        if (frameList != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) frameList.getLayoutManager();
            // The trim starts at the frame at the left edge of the strip; the time is 0 when
            // nothing is laid out yet.
            int firstElementPos = layoutManager.findFirstVisibleItemPosition();
            if (firstElementPos != RecyclerView.NO_POSITION) {
                return frameTimeAt(firstElementPos);
            }
        }
        return 0;
    }

    private VideoClip buildTrimmedVideo() {
        MediaLoader loader = new MediaLoader(1);
        // The window lasts six seconds, or the whole clip when it is shorter, starting at the
        // first visible frame.
        long duration = Math.min(TimeUnit.SECONDS.toMicros(6), video.getDuration());
        long firstElementTime = getVisibleFrameTime();
        return loader.trimClip(video, firstElementTime, duration);
    }

    private PlayIndicatorDrawable getPlayIndicator() {
        if (playIndicator == null) {
            playIndicator = new PlayIndicatorDrawable(
                    getResources().getDimensionPixelSize(R.dimen.crop_video_play_indicator_width),
                    getResources().getColor(R.color.talveliaBlue));
        }
        return playIndicator;
    }

    private void showPreview() {
        presenter.pause();
        MutableJsonList<SourcedClipList> clips = new TrackList();
        VideoClip trimmedVideo = buildTrimmedVideo();
        TrackBuilder builder = new TrackBuilder();
        builder.addVideoClip(trimmedVideo, trimmedVideo.getDuration());
        clips.addList(builder.getClips());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int viewSize = metrics.widthPixels;
        // The preview host is a square sized to the screen width.
        presenter.start(
                new ViewHost((ViewGroup) findViewById(R.id.preview_layout), 640, 640, viewSize,
                             viewSize), clips);
        presenter.play();
        ((MultiStateImageView) findViewById(R.id.play_button)).setCurrentState(2);
    }

    private static float getFrameSpanRatio(Resources resources) {
        float itemWidth = resources
                .getDimensionPixelSize(R.dimen.crop_video_frameList_itemWidth);
        // Number of thumbnails that fit in half the screen width, used both to scale frame spacing
        // and to size the cache.
        return resources.getDisplayMetrics().widthPixels / 2f / itemWidth;
    }

    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        // Each load builds the cover for the current trim start, so restarting the loader after a
        // scroll picks up the new position.
        return new BitmapLoader(this, buildTrimmedVideo());
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
        // Once a cover exists, the view covering the OK button is hidden.
        setViewVisibility(R.id.ok_button_cover, View.GONE);
        setViewImage(R.id.cover_image, data);
        showPreview();
    }

    /**
     * Logs the failure, then shows an unsupported-media alert whose dismissal closes the activity.
     */
    private void showLoadError(final VideoClip video, Throwable e) {
        Analytics.INSTANCE.trackPairs("[Trim] - Error",
                "Exception", e.getClass().getSimpleName(),
                "Message", String.valueOf(e.getMessage()),
                "Video", video.toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.general_server_error_alert_title);
        builder.setMessage(R.string.unsupported_media_msg);
        builder.setPositiveButton(R.string.ok, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> loader) {
    }

    /**
     * While a drag is active, the preview pauses and the button shows the loader. When scrolling
     * goes idle and the cache is not preloading, the cover loader restarts. If the cache is still
     * preloading, onPreloadFinished calls back here with the last scrolling value to finish the
     * step.
     */
    private synchronized void setScrolling(boolean active) {
        this.scrolling = active;
        if (active) {
            presenter.pause();
            ((MultiStateImageView) findViewById(R.id.play_button)).setCurrentState(0);
        } else if (!getFrameCache().isPreloading()) {
            getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
        }
    }

    @Override
    public Bitmap getFrameBitmap(int position) {
        RecyclableBitmap bitmap = getFrameCache().get(position);
        // Returns null while the frame is not loaded or could not be extracted, and the adapter
        // then sets a null bitmap.
        return bitmap != null ? bitmap.getValue() : null;
    }

    private long frameTimeAt(int position) {
        if (video != null && getFrameCount() != 0) {
            // Maps a thumbnail index to a time by dividing the duration evenly, with the
            // multiplication done in long. Example: 18 frames over an 18-second clip put index 3
            // at 3,000,000 microseconds.
            return ((long) video.getDuration()) * position / getFrameCount();
        } else {
            return 0;
        }
    }

    @Override
    public void onStateClicked(int state) {
        // Only a click on the play icon starts a new preview.
        if (state == 1) {
            showPreview();
        }
    }

    @Override
    public void onFinished() {
        ((MultiStateImageView) findViewById(R.id.play_button)).setCurrentState(1);
        getPlayIndicator().setProgress(0);
    }

    @Override
    public void onProgress(float progress) {
        getPlayIndicator().setProgress(progress);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.INSTANCE.track("[Trim] - Back clicked", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_layout:
                presenter.pause();
                break;
            case R.id.ok_button:
                Bundle result = new Bundle();
                // The result carries the same trimmed clip the preview showed, built from the
                // current first visible frame.
                BundleHelper.put(this, result, SourceType.VIDEO_FILE, buildTrimmedVideo());
                setResult(RESULT_OK, new Intent().putExtras(result));
                finish();
                HashMap<String, String> map = new HashMap<>();
                // Reports whether the user moved the trim start away from the beginning.
                map.put("Custom Trim", Boolean.toString(getVisibleFrameTime() != 0));
                Analytics.INSTANCE.track("[Trim] - Click OK", map);
                break;
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the drag start and idle states change anything; settling after a fling has no
            // effect until it reaches idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setScrolling(false);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                setScrolling(true);
            }
        }
    }

    /**
     * Thumbnail cache keyed by adapter position, holding bitmaps extracted at thumbnail size from
     * a copy of the clip made by a MediaLoader given the thumbnail aspect ratio.
     */
    private class FrameCache extends BitmapCache {
        private final FrameProvider frameExtractor;
        /**
         * Makes sure the error dialog is shown only once, however many frames time out.
         */
        private boolean loadFailed;

        FrameCache(int capacity, VideoClip clip, int width, int height) {
            super(capacity);
            frameExtractor = new FrameProvider(
                new MediaLoader(width / (float) height).copyClip(clip), width, height);
        }

        /**
         * Releases the frame extractor and ignores any error it throws; it runs after preloading
         * ends and on clear.
         */
        private void createMemoryCache() {
            try {
                frameExtractor.release();
            } catch (Throwable ignore) {
            }
        }

        @Override
        protected RecyclableBitmap loadValue(Integer key) {
            try {
                return new RecyclableBitmap(
                        frameExtractor.getFrame(frameTimeAt(key)));
            } catch (final TimeoutException e) {
                // A timeout is treated as unsupported media: the first one posts the error dialog
                // to the UI thread, and every failure yields a null thumbnail.
                if (!loadFailed) {
                    loadFailed = true;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (video != null) {
                                showLoadError(video, e);
                            }
                        }
                    });
                }
                return null;
            } catch (Throwable e) {
                // Other failures leave the thumbnail empty without any message.
                return null;
            }
        }

        @Override
        protected void onPreloadFinished() {
            createMemoryCache();
            // Replays the last scrolling state, so a scroll that ended during preloading still
            // restarts the cover loader.
            setScrolling(scrolling);
        }

        @Override
        protected void onItemLoaded(Integer key) {
            // Rebinds the item so the adapter fetches the newly loaded bitmap.
            frameAdapter.notifyItemChanged(key);
        }

        @Override
        public void clear() {
            super.clear();
            createMemoryCache();
        }
    }
}
