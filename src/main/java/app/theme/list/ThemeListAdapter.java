/*
 * Binds one row per theme position. Each bind installs a click listener for that position, lets
 * the subclass fill colour, name and selection through ThemeItemView, then asks a lazily built,
 * position-keyed cache for a rounded thumbnail. When the cache finishes loading a position it
 * calls notifyItemChanged, so the row is bound again and this time finds the drawable. Recycling a
 * row clears its listener and image, and frees the thumbnail only if the cache has already marked
 * it. The first and last rows get extra leading and trailing padding through their view types.
 */
package app.theme.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.screens.composeVideo.ThemeThumbnail;

import d.c.cache.RefCountedItem;

/**
 * An adapter of themes.
 */
public abstract class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {

  public class ThemeViewHolder extends RecyclerView.ViewHolder implements ThemeItemView {

    private ThemeThumbnail theme;

    /**
     * first is the pixel spacing from theme_list_first_item_space: type 1 puts it on the left,
     * type 2 on the right, and type 0 keeps the layout's own padding.
     */
    ThemeViewHolder(View v, int viewType, int first) {
      super(v);
      if (viewType == 1) {
        v.setPadding(first, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
      } else if (viewType == 2) {
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), first, v.getPaddingBottom());
      }
    }

    void recycle() {
      itemView.setOnClickListener(null);
      ((ImageView) itemView.findViewById(R.id.theme_image)).setImageBitmap(null);
      // Only thumbnails that the cache has evicted and marked are freed here; one still cached
      // stays usable for the next bind.
      RefCountedItem item = theme;
      if (item != null) {
        item.recycleIfMarked();
      }
    }

    @Override
    public void setColor(int color) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setCornerRadius(itemView.getResources().getDimensionPixelSize(R.dimen.theme_list_item_corner_radius));
      drawable.setColor(color);
      itemView.findViewById(R.id.theme_image).setBackground(drawable);
    }

    @Override
    public void setName(String name) {
      ((TextView) itemView.findViewById(R.id.theme_name)).setText(name);
    }

    @Override
    public void setSelectedState(boolean selected, ThemeState state) {
      itemView.setSelected(selected);
      itemView.findViewById(R.id.theme_check).setVisibility(selected ? View.VISIBLE : View.GONE);
      itemView.setAlpha(state == ThemeState.DOWNLOADING ? 0.33f : 1.0f);
    }

    void bind(int position) {
      itemView.setOnClickListener(new ThemeClickListener(position));
      bindView(position, this);
      // The cache may return null while the bitmap is still loading; the image is then not set
      // here, and onItemLoaded triggers a rebind once it is ready.
      theme = getThumbnailCache(itemView.getResources()).get(position);
      if (theme != null) {
        ((ImageView) itemView.findViewById(R.id.theme_image)).setImageDrawable(theme.getValue());
      }
    }
  }

  private ThemeThumbnailCache thumbnailCache;

  /**
   * Built on first use with the item count at that moment, so later changes in the count are not
   * passed to the cache.
   */
  private ThemeThumbnailCache getThumbnailCache(Resources resources) {
    if (thumbnailCache == null) {
      thumbnailCache = new ThemeThumbnailCache(resources, getItemCount());
    }
    return thumbnailCache;
  }

  protected abstract void onThemeSelected(int position);

  protected abstract void bindView(int position, ThemeItemView holder);

  abstract Bitmap loadThumbnail(int position);

  @Override
  public void onViewRecycled(ThemeViewHolder holder) {
    holder.recycle();
  }

  @Override
  public void onBindViewHolder(ThemeViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public int getItemViewType(int position) {
    // For five items, position 0 gives 1, position 4 gives 2, and positions 1 to 3 give 0.
    if (position == 0) {
      return 1;
    } else if (position == getItemCount() - 1) {
      return 2;
    } else {
      return 0;
    }
  }

  @Override
  public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    View v = LayoutInflater.from(context).inflate(R.layout.theme_list_item, parent, false);
    int first = context.getResources().getDimensionPixelSize(R.dimen.theme_list_first_item_space);
    return new ThemeViewHolder(v, viewType, first);
  }

  private class ThemeThumbnailCache extends RoundedThumbnailCache {
    ThemeThumbnailCache(Resources resources, int size) {
      super(resources,
          size,
          resources.getDimensionPixelSize(R.dimen.theme_list_item_image_size),
          resources.getDimensionPixelSize(R.dimen.theme_list_item_corner_radius));
    }

    @Override
    Bitmap loadBitmap(int position) {
      return loadThumbnail(position);
    }

    @Override
    protected void onItemLoaded(Integer value) {
      // Rebinding the loaded position shows its thumbnail.
      ThemeListAdapter.this.notifyItemChanged(value);
    }
  }

  private class ThemeClickListener implements View.OnClickListener {

    /**
     * Fixed at bind time; the holder gets a new listener on every bind, so a rebound row reports
     * its current position.
     */
    private final int position;

    private ThemeClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      onThemeSelected(position);
    }

  }

}
