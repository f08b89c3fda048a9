package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK's LoginButton (Facebook sign-in is an outside service). A click
 * runs the app's own click listener, then signs in a stand-in user: it sets the current
 * AccessToken and reports the login to the registered callback.
 */
public class LoginButton extends Button {
    /** The user the stand-in signs in. */
    private static final String STAND_IN_USER_ID = "1000001";

    private OnClickListener externalListener;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this::login);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    public void setReadPermissions(String... permissions) {
        Log.i("LoginButton", "read permissions " + String.join(",", permissions));
    }

    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void login(View view) {
        if (externalListener != null) {
            externalListener.onClick(view);
        }
        AccessToken token = new AccessToken(STAND_IN_USER_ID);
        AccessToken.setCurrentAccessToken(token);
        post(() -> {
            if (callback != null) {
                callback.onSuccess(new LoginResult());
            }
        });
    }
}
