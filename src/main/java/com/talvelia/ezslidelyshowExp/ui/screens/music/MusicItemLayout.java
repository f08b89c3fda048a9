/*
 * Row view for a music list that shows song and artist text, a selection image and a state image.
 * setState marks the selection and stops any animation already running on the state image. It then
 * installs a spinning arc for DOWNLOADING, equalizer bars for PLAYING or nothing for IDLE, and
 * starts the new drawable when it animates. The drawables are built anew on each call from
 * dimension resources, and subclasses can override both factory methods.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.music;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.custom.SpinningArcDrawable;
import com.talvelia.ezslidelyshowExp.ui.custom.EqualizerBarsDrawable;

public class MusicItemLayout extends FrameLayout implements MusicItemView {

    public MusicItemLayout(Context context) {
        super(context);
    }

    public MusicItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected Drawable createDownloadingDrawable() {
        int barWidth = getResources().getDimensionPixelSize(R.dimen.equalizer_bar_width);
        return new SpinningArcDrawable(0xFF4C6189, barWidth);
    }

    /**
     * Only Animatable drawables are stopped. An empty ImageView has a null drawable, which fails
     * the instanceof test and is skipped.
     */
    protected void stopAnimation(int id) {
        ImageView imageView = findViewById(id);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    protected void setImageAnimated(int id, Drawable drawable, boolean start) {
        ImageView imageView = findViewById(id);
        imageView.setImageDrawable(drawable);
        // Animation starts only when the drawable is Animatable and the caller asked for it, so
        // IDLE's null drawable never starts.
        if (drawable instanceof Animatable && start) {
            ((Animatable) drawable).start();
        }
    }

    protected void setTextById(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
    }


    @Override
    public void setState(boolean selected, ItemState state) {
        findViewById(R.id.selection_image_view).setSelected(selected);
        // The old drawable is stopped before it is replaced so its animation does not keep running
        // after it leaves the view.
        stopAnimation(R.id.state_image_view);
        boolean start = true;
        Drawable drawable = null;
        switch (state) {
            case IDLE:
                // IDLE leaves drawable null, which clears the state image.
                start = false;
                break;
            case DOWNLOADING:
                drawable = createDownloadingDrawable();
                break;
            case PLAYING:
                drawable = createPlayingDrawable();
                break;
            default:
                // Any other value returns with the old image still in place but its animation
                // stopped.
                return;
        }
        setImageAnimated(R.id.state_image_view, drawable, start);
    }

    protected Drawable createPlayingDrawable() {
        int barWidth = getResources().getDimensionPixelSize(R.dimen.equalizer_bar_width);
        int radius = getResources().getDimensionPixelSize(R.dimen.equalizer_bar_corner_radius);
        return new EqualizerBarsDrawable(4, 0xFF4C6189, barWidth, radius);
    }

    @Override
    public void setArtistName(String text) {
        setTextById(R.id.artist_name, text);
    }

    @Override
    public void setSongName(String text) {
        setTextById(R.id.song_name, text);
    }
}
