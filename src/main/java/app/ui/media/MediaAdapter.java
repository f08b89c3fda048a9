/*
 * Grid adapter for device media. It turns each cursor row into a thumbnail and a clip object
 * through a background LRU cache keyed by adapter position. Binding asks the cache for the
 * position. The cache's load callback reads the row's type and path under the adapter's lock and
 * builds a VideoClip or ImageClip with a thumbnail, and onItemLoaded then rebinds that position.
 * Evicted items are only marked; their bitmaps are recycled when a holder showing them is
 * recycled. Clicks and selection state go through the SelectionListener.
 */
package app.ui.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.compoundViews.EZSelectionCircle;
import com.talvelia.videomaker.decode.FrameLoader;
import com.talvelia.videomaker.media.ImageClip;
import com.talvelia.videomaker.media.MediaLoader;
import com.talvelia.videomaker.media.VideoClip;

import d.c.cache.BackgroundLruCache;
import d.c.b.log.Analytics;
import d.c.b.log.Logger;
import d.c.b.sdk.IoUtils;
import app.ui.util.TimeFormatter;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MediaAdapter extends CursorRecyclerAdapter<MediaAdapter.MediaViewHolder> {

    private final ContentResolver resolver;
    private final SelectionListener listener;
    private final int thumbSize;

    /**
     * Builds VideoClip and ImageClip objects from file paths for the load callback.
     */
    private final MediaLoader thumbnailCache = new MediaLoader(1f);
    /**
     * sizeOfItem reports each entry's thumbnail bytes to this cache.
     */
    private final BackgroundLruCache<Integer, MediaItem> cache;
    private final BackgroundLruCache.LoaderCallbacks<Integer,MediaItem> cacheCallbacks = new BackgroundLruCache.LoaderCallbacks<Integer,MediaItem>() {

        @Override
        public int sizeOfItem(MediaItem value) {
            return value.getByteCount();
        }

        @Override
        public MediaItem load(Integer key) {
            // Moves the adapter's current cursor. A missing cursor or row gives EMPTY. The UI
            // thread moves the same cursor for item ids and binding, so the row is read under the
            // adapter's lock, and the media is loaded outside it.
            final int type;
            final String path;
            synchronized (MediaAdapter.this) {
                final Cursor cursor = getCursor();
                if (cursor == null || !cursor.moveToPosition(key)) {
                    return MediaItem.EMPTY;
                }
                final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                type = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }

            try {
                // Videos get a MediaStore mini thumbnail looked up by path; anything else is
                // treated as an image and decoded by FrameLoader to fit thumbSize by thumbSize.
                if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    final VideoClip video = thumbnailCache.loadVideoAll(path);
                    final Bitmap thumbnail = loadVideoThumbnail(resolver, path);
                    return new MediaItem(video, thumbnail);

                } else {
                    final ImageClip image = thumbnailCache.loadImage(path);
                    final Bitmap thumbnail = FrameLoader.load(image, thumbSize, thumbSize);
                    return new MediaItem(image, thumbnail);
                }
            } catch (Throwable e) { }
            // Any failure above, including one rethrown by loadVideoThumbnail, gives EMPTY, which
            // the holder shows as a placeholder.
            return MediaItem.EMPTY;
        }

        @Override
        public void onPreloadFinished() {
            // do nothing
        }

        @Override
        public void onEvicted(MediaItem value) {
            // Only marks the item: the bitmap may still be on screen, so it is recycled later when
            // its holder is recycled.
            value.markRecyclable();
        }

        @Override
        public void onItemLoaded(Integer key) {
            // Rebinds the position so bindCursor fetches the now-loaded item from the cache.
            notifyItemChanged(key);
        }
    };

    /**
     * maxEntries is passed to the cache as its limit; thumbSize sets both the cell size and the
     * image thumbnail size.
     */
    public MediaAdapter(Cursor cursor, ContentResolver resolver, SelectionListener listener, int thumbSize, int maxEntries) {
        super(cursor);
        this.resolver = resolver;
        this.listener = listener;
        this.thumbSize = thumbSize;
        this.cache = new BackgroundLruCache<>(cacheCallbacks, maxEntries);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_item, parent, false);

        // Each cell is a square of thumbSize pixels, matching the decoded image thumbnail size.
        view.setLayoutParams(new FrameLayout.LayoutParams(thumbSize, thumbSize));

        return new MediaViewHolder(view);
    }

    @Override
    public void onViewRecycled(MediaViewHolder holder) {
        holder.recycle();
    }

    @Override
    public void bindCursor(MediaViewHolder holder, Cursor cursor, int position) {
        // The cursor argument is unused; the cache's load callback reads the row itself.
        holder.bind(cache.get(position));
    }

    /**
     * Finds the MediaStore video row whose DATA column equals path and returns its MINI_KIND
     * thumbnail. If no row matches, it returns null. A null thumbnail is turned into an exception.
     * Every exception is logged, reported to analytics with its class and message, and rethrown.
     * The query cursor is closed in all cases.
     */
    @SuppressWarnings("ConstantConditions")
    private static Bitmap loadVideoThumbnail(ContentResolver resolver, String path) {
        Cursor cursor = null;
        try {
            final Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            final String[] projection = { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DURATION };
            final String selection = MediaStore.Video.VideoColumns.DATA + "=?";
            final String[] selectionArgs = { path };

            cursor = resolver.query(contentUri, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                final Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                if (bitmap == null) {
                    throw new NullPointerException("Error getting video thumbnail");
                } else {
                    return bitmap;
                }
            }
        } catch (Throwable e) {
            Logger.logError("SVG", e);

            final HashMap<String,String> data = new HashMap<>();
            data.put("Exception", e.getClass().getSimpleName());
            data.put("Message", e.getMessage());

            Analytics.INSTANCE.track("[Metadata Loader] - Video thumbnail error", data);

            throw e;
        } finally {
            IoUtils.close(cursor);
        }
        return null;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MediaItem item;

        public MediaViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        private void updateViews() {

            getImageView().setImageBitmap(item.getThumbnail());
            // The selection circle reflects the listener's current answer, so onClick calls this
            // again after notifying it.
            getSelectorView().setSelectorSelected(listener.isMediaSelected(item.getMedia()));
            getSelectorView().setVisibility(View.VISIBLE);

            if (item.getMedia() instanceof VideoClip) {
                // Duration is stored in microseconds; for example 2,500,000 becomes 2500 ms before
                // formatting.
                final long duration = TimeUnit.MICROSECONDS.toMillis(((VideoClip) item.getMedia()).getDuration());
                getDurationView().setText(TimeFormatter.formatDuration(duration));
                getDurationView().setVisibility(View.VISIBLE);

            } else {
                getDurationView().setVisibility(View.INVISIBLE);
            }
        }

        private ImageView getImageView() {
            return (ImageView) itemView.findViewById(R.id.image);
        }

        private EZSelectionCircle getSelectorView() {
            return (EZSelectionCircle) itemView.findViewById(R.id.selector);
        }

        private TextView getDurationView() {
            return (TextView) itemView.findViewById(R.id.duration);
        }

        /**
         * Clears the image first so the view drops its reference before the bitmap may be
         * recycled.
         */
        public void recycle() {
            getImageView().setImageBitmap(null);
            if (item != null) {
                item.recycleIfMarked();
            }
        }

        public void bind(MediaItem item) {
            this.item = item;

            // EMPTY shows the placeholder and null clears the image, and both hide the selector
            // and duration; a real item fills all views and returns early.
            if (item == MediaItem.EMPTY) {
                getImageView().setImageResource(R.drawable.na_circle);

            } else if (item != null) {
                updateViews();
                return;

            } else {
                getImageView().setImageBitmap(null);
            }

            getSelectorView().setVisibility(View.INVISIBLE);
            getDurationView().setVisibility(View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Placeholder and empty cells ignore clicks.
            if (item != null && item != MediaItem.EMPTY) {
                listener.onMediaClicked(item.getMedia());
                updateViews();
            }
        }
    }

    public void clearCache() {
        cache.clear();
    }
}
