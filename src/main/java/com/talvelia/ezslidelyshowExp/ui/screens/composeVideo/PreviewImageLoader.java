package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Hands out the presenter's cached first-clip frame, which is rendered on first request.
 */
public class PreviewImageLoader extends b.k.b.a_2<Bitmap> {

    private final PreviewPresenter presenter;

    public PreviewImageLoader(Context context, PreviewPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public Bitmap y() {
        return presenter.getFrameBitmap();
    }
}
