/*
 * Entry activity of the sign-in flow. On create it logs a one-time load event, then goes straight
 * to the compose screen when a user token is already stored; otherwise, on a fresh start, it shows
 * the welcome fragment. navigateToSignIn stacks the sign-in form on top, and the form uses this
 * activity as its host for the AuthManager and for leaving. Leaving starts the download service,
 * opens the compose screen and finishes.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.signIn;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.talvelia.ezshowbl.services.DownloadService;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.BaseActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.composeVideo.ComposeVideoActivity;

import app.content.sync.AuthManager;
import d.c.b.log.Analytics;
import app.user.prefs.UserPrefs;

public class SignInScreen extends BaseActivity implements WelcomeFragment.WelcomeNavigator, SignInFormFragment.SignInHost {

    /**
     * Starts DownloadService with extras carrying a request id of 12 and the sender project id
     * from resources.
     */
    private void startDownloadService() {
        String sender = getString(R.string.accessKey_c2dmSender_projectId);
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("EXT_REQUEST_ID", 12);
        intent.putExtra("EXT_PROJ_ID", sender);
        startService(intent);
    }

    @Override
    public AuthManager getPresenter() {
        return getVgApp().getAuthManager();
    }

    @Override
    public void navigateToHome() {
        // Going home from the welcome screen takes the same path as a completed sign-in.
        openComposeVideo();
    }

    @Override
    public void openComposeVideo() {
        startDownloadService();

        final Intent intent;
        if ((getIntent() != null) && Intent.ACTION_PICK.equals(getIntent().getAction())) {
            // forward the pick request, with its data, to the compose screen
            intent = getIntent();
            intent.setClass(this, ComposeVideoActivity.class);
            // setFlags replaces the reused intent's flags with FORWARD_RESULT, so the compose
            // screen's result goes to whoever asked this activity to pick, since this one finishes
            // right away.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        } else {
            // Standard start app activity
            intent = new Intent(this, ComposeVideoActivity.class);
        }

        startActivity(intent);
        // Finishing takes the sign-in screen off the task, so Back from the compose screen does
        // not return here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // send loaded event
        Analytics.INSTANCE.trackOnce(this, "[Application Load] - Loaded application", null);
        if (UserPrefs.hasUserToken()) {
            // authorized already, proceed to the app
            openComposeVideo();
        } else if (savedInstanceState == null) {
            final WelcomeFragment fragment = new WelcomeFragment();
            final String fragmentTag = WelcomeFragment.class.getName();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentContainer, fragment, fragmentTag);
            transaction.commit();
        }
    }

    @Override
    public void navigateToSignIn() {
        final SignInFormFragment fragment = new SignInFormFragment();
        final String fragmentTag = SignInFormFragment.class.getName();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, fragment, fragmentTag);
        // The form is added on top rather than replacing the welcome fragment, so Back pops the
        // form and shows the welcome fragment again.
        transaction.addToBackStack(fragmentTag);
        transaction.commit();
    }
}
