/*
 * A Facebook login button that always uses Roboto Regular, and lets callers switch to another
 * FontFace.
 */
package com.talvelia.ezslidelyshowExp.ui.compoundViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class EzFacebookLoginButton extends com.facebook.login.widget.LoginButton {
    public EzFacebookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexing values() by this ordinal yields RobotoRegular itself. No XML attribute is
        // consulted.
        setTypeface(FontFace.values()[FontFace.RobotoRegular.ordinal()]);
    }

    public void setTypeface(FontFace fontFace) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontFace.getAssetPath()));
    }
}
