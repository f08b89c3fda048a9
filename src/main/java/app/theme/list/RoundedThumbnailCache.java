/*
 * Caches theme thumbnails by list position, turning each bitmap from the subclass's loadBitmap
 * into a square, corner-rounded drawable wrapped in a ThemeThumbnail. Each entry is weighed by the
 * thumbnail's own size(). Evicted thumbnails are only marked for recycling, so the release is left
 * to whoever still holds them.
 */
package app.theme.list;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.talvelia.ezslidelyshowExp.ui.screens.composeVideo.ThemeThumbnail;

import d.c.cache.PreloadCache;

/**
 * A thumbnail cache of cached rounded thumbnails.
 */
abstract class RoundedThumbnailCache extends PreloadCache<Integer, ThemeThumbnail> {

  private final Resources resources;
  private final int thumbnailSize;
  private final int cornerRadius;

  RoundedThumbnailCache(Resources resources, int size, int thumbnailSize, int cornerRadius) {
    super(size);
    this.resources = resources;
    this.thumbnailSize = thumbnailSize;
    this.cornerRadius = cornerRadius;
  }

  @Override
  protected int sizeOfItem(ThemeThumbnail value) {
    return value.size();
  }

  @Override
  protected void onPreloadFinished() {
    // ignore
  }

  @Override
  protected void onEvicted(ThemeThumbnail value) {
    // Marking instead of freeing leaves the drawable usable by a row that still shows it;
    // ThemeListAdapter's view holder calls recycleIfMarked when its view is recycled.
    value.markForRecycle();
  }

  abstract Bitmap loadBitmap(int position);

  @Override
  protected ThemeThumbnail loadValue(Integer integer) {
    // A null bitmap makes this return null rather than building an empty thumbnail.
    Bitmap bitmap = loadBitmap(integer);
    if (bitmap != null) {
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap, thumbnailSize, thumbnailSize, true);
      RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, scaled);
      drawable.setCornerRadius(cornerRadius);
      return new ThemeThumbnail(drawable);
    } else {
      return null;
    }
  }

}
