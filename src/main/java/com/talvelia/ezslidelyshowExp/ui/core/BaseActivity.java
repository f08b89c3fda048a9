package com.talvelia.ezslidelyshowExp.ui.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvelia.ezslidelyshowExp.R;

import d.c.b.log.Analytics;

/**
 * Base for app screens. It forwards lifecycle calls to an ActivityDelegate, reports visibility to
 * analytics and uses a fade transition when opening or closing screens.
 */
public abstract class BaseActivity extends FragmentActivity {
    private ActivityDelegate activityDelegate;

    public BaseActivity() {
        // Created in the constructor so the delegate exists before any lifecycle callback reaches
        // it.
        activityDelegate = new ActivityDelegate(this);
    }

    protected VGApp getVgApp() {
        return VGApp.from(this);
    }

    /**
     * Sets the visibility of given view, if it exists in the view hierarchy
     *
     * @param viewId id of the view to be modified
     * @param visibility visibility of the target view
     */
    protected void setViewVisibility(int viewId, int visibility) {
        // Does nothing when the id is not in the current layout, so it is safe to call before or
        // without setContentView.
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Sets the image in given view, if it exists in the view hierarchy and it
     * is a {@link ImageView}
     *
     * @param viewId id of the view to be modified
     * @param bitmap new image to be set for target view
     */
    protected void setViewImage(int viewId, Bitmap bitmap) {
        // Ignored silently when the view is missing or is not an ImageView.
        View view = findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    /**
     * Sets the text in given view, if it exists in the view hierarchy and it
     * is a {@link TextView}
     *
     * @param viewId id of the view to be modified
     * @param text new text to be set for target view
     */
    protected void setViewText(int viewId, CharSequence text) {
        // Ignored silently when the view is missing or is not a TextView, including its
        // subclasses' absence.
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() directly for the fade to replace the default exit animation.
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDelegate.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityDelegate.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityDelegate.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // Analytics is told the activity resumed in onStart and paused in onStop, so the tracked
        // span runs from start to stop.
        Analytics.INSTANCE.onActivityResumed(this);
        
        activityDelegate.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.INSTANCE.onActivityPaused(this);
        
        activityDelegate.onStop();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Applies the fade only to this two-argument overload; other ways of starting an activity
        // keep their default transition.
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }
}
