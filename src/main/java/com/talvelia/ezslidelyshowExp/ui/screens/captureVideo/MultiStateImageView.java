/*
 * Image view that shows one drawable per numbered state and reports each click together with the
 * current state. setDrawables must be called before setCurrentState, which indexes into that
 * array. Each state change swaps the image, hides the view when the state has no drawable, and
 * starts an animation drawable if one is given.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.captureVideo;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class MultiStateImageView extends AppCompatImageView implements View.OnClickListener {
    private int state;
    private Drawable[] stateDrawables;
    private StateListener listener;

    public MultiStateImageView(Context context) {
        super(context);
        initClickListener();
    }

    public MultiStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    public MultiStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickListener();
    }

    private void initClickListener() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener decides what a click means from the state number; with no listener set,
            // clicks are ignored.
            listener.onStateClicked(state);
        }
    }

    public void setCurrentState(int state) {
        this.state = state;
        Drawable drawable = stateDrawables[state];
        // A null drawable hides the view completely, so it takes no layout space and cannot be
        // clicked.
        setVisibility(drawable == null ? GONE : VISIBLE);
        setImageDrawable(drawable);
        // Animation drawables start as their state is entered.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void setDrawables(Drawable... drawables) {
        this.stateDrawables = drawables;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public interface StateListener {
        void onStateClicked(int state);
    }
}
