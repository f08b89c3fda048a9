package app.ui.util;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.view.Recyclable;

/**
 * Utility class for recycling views and drawables.
 * <br><br>
 * recycleDrawable() - for drawables <br>
 * recycle() - for views, will recursively recycle all child views <br>
 * recycleImageView() - for all image views, will also recycleDrawable the selected image <br>
 */
public class ViewRecycler {

    /**
     * Recycles a drawable.
     */
    public static void recycleDrawable(Drawable drawable) {
        // Null is ignored. Clearing the callback first detaches the drawable from any view it
        // still reports to.
        if (drawable == null) return;
        drawable.setCallback(null);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // An already recycled bitmap is skipped, so the same drawable may be passed more than
            // once.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The view is detached from its parent before its tag, click listener and background are
     * cleared.
     */
    private static void recycleView(View view) {
        ViewParent viewParent = view.getParent();
        if ((viewParent != null) && (viewParent instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(view);
        }
        view.setTag(null);
        view.setOnClickListener(null);
        // The background is read before it is cleared, otherwise it could not be recycled.
        Drawable background = view.getBackground();
        view.setBackground(null);

        recycleDrawable(background);

        // Only one branch runs, so a ViewGroup is always handled as a group.
        if (view instanceof ViewGroup) {
            recycleViewGroup((ViewGroup) view);
        } else if (view instanceof ImageView) {
            ViewRecycler.recycleImageView((ImageView) view);
        } else if (view instanceof TextView) {
            ViewRecycler.recycleTextView((TextView) view);
        }
    }

    /**
     * Nested groups are walked directly; only non-group children go through recycleView. The walk
     * goes from the last child, because recycleView removes the child from this group.
     */
    private static void recycleViewGroup(ViewGroup viewGroup) {
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                recycleViewGroup((ViewGroup) view);
            } else if (view != null) {
                recycleView(view);
            }
        }

        // Recyclable groups clean up after their children are recycled and before their views are
        // removed.
        if (viewGroup instanceof Recyclable) {
            // let the view cleanup
            ((Recyclable) viewGroup).cleanup();
        }

        viewGroup.removeAllViews();
    }

    /**
     * Recycles a given ImageView
     */
    public static void recycleImageView(ImageView imageView) {
        // The drawable is read before the image is cleared, otherwise it could not be recycled
        // afterwards.
        Drawable drawable = imageView.getDrawable();
        imageView.setImageBitmap(null);
        recycleDrawable(drawable);
    }

    private static void recycleTextView(TextView textView) {
        textView.setTypeface(null, Typeface.NORMAL);
        // Compound drawables are captured before clearing; null entries are skipped by
        // recycleDrawable.
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        textView.setCompoundDrawables(null, null, null, null);
        for (Drawable drawable : compoundDrawables) {
            recycleDrawable(drawable);
        }
    }

    /**
     * Null and non-view items are ignored.
     */
    public static void recycle(Object item) {
        if (item == null) {
            return;
        }

        if (item instanceof View) {
            recycleView((View) item);
        }
    }
}
