/*
 * Runs the presenter's frame bitmap lookup, which may decode the thumbnail, on the loader's
 * background thread and delivers the bitmap.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.loader.content.AsyncTaskLoader;

public class PreviewImageLoader extends AsyncTaskLoader<Bitmap> {

    private final PreviewPresenter presenter;

    public PreviewImageLoader(Context context, PreviewPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public Bitmap loadInBackground() {
        return presenter.getFrameBitmap();
    }
}
