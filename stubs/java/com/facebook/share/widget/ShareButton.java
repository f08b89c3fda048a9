package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareButton (Facebook sharing is an outside service). A click
 * logs the link it was asked to share, then runs the app's own click listener.
 */
public class ShareButton extends Button {
    private OnClickListener externalListener;
    private ShareContent shareContent;

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this::share);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    private void share(View view) {
        Log.i("ShareButton", "share on Facebook: " + (shareContent == null ? null : shareContent.getContentUrl()));
        if (externalListener != null) {
            externalListener.onClick(view);
        }
    }
}
