/*
 * Shows the welcome screen and lets the user sign in with Facebook or go on to the other sign-in
 * screen. The screen has a looping splash video, a star that shrinks and fades, and a login layout
 * that grows in. Numeric tags passed to dispatchClick pick a case in onChildClick: 1 goes home, 2
 * goes to sign-in, 3 re-enables the Facebook button and 4 starts the video. A Facebook login
 * result comes through callbackManager to FacebookLoginCallback, whose success path fetches the
 * profile on a new thread and hands it to the host's AuthManager together with navigationListener.
 * onViewReady must run before onActivityResult, because onActivityResult uses the callbackManager
 * created there.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.signIn;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import app.content.sync.AuthManager;
import story.model.User;
import d.c.b.log.Analytics;
import app.social.login.ProfileProvider;
import app.social.login.callback.ProfileCallback;
import app.social.model.UserProfile;
import app.ui.BaseFragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.talvelia.ezslidelyshowExp.R;

public class WelcomeFragment extends BaseFragment<WelcomeFragment.WelcomeNavigator> {

    private LinearLayout loginLayout;
    private ImageView splashStar;
    private LoginButton loginButton;
    private CallbackManager callbackManager;

    /**
     * Receives the outcome of the AuthManager login started in FacebookLoginCallback.onSuccess.
     * Success sends tag 1, which calls navigateToHome. An auth error first logs the Facebook SDK
     * out, then sends tag 3 to re-enable the button.
     */
    private final SignInResultHandler navigationListener = new SignInResultHandler() {
        @Override
        public void onSuccess(User user) {
            super.onSuccess(user);
            dispatchClick(1);
        }

        @Override
        public void onAuthError(AuthManager.AuthError code) {
            super.onAuthError(code);
            LoginManager.getInstance().logOut();
            dispatchClick(3);
        }
    };

    /**
     * Both animations last 700 ms and run together: the star's weight and alpha fall to 0 while
     * the login layout grows from height 0 to its measured height.
     */
    private void startSplashAnimations() {
        Animation fadeAnim = new StarFadeAnimation(splashStar);
        fadeAnim.setDuration(700);
        splashStar.startAnimation(fadeAnim);

        Animation expandAnim = new LoginLayoutExpandAnimation(loginLayout);
        expandAnim.setDuration(700);
        loginLayout.startAnimation(expandAnim);
    }

    /**
     * Starts the splash animations only while loginButton.isShown() is false when the delayed
     * check fires.
     */
    private final Runnable hideRunnable =  () -> {
        if (!loginButton.isShown()) {
            startSplashAnimations();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Tag 4 restarts the looping splash video each time the fragment starts.
        dispatchClick(4);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules the check 2000 ms later. onPause removes it, so leaving the screen
        // before then stops the animations from starting on a paused fragment.
        getView().postDelayed(hideRunnable, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        getView().removeCallbacks(hideRunnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome_fragment, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Facebook SDK, which delivers it to the FacebookLoginCallback
        // registered in onViewReady; callbackManager is null until onViewReady has run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState, WelcomeNavigator nav) {
        splashStar = view.findViewById(R.id.splashScreenStar);
        loginLayout = view.findViewById(R.id.splashScreenLoginLayout);
        loginButton = view.findViewById(R.id.connectWithFacebook);

        view.findViewById(R.id.connectWithTalvelia).setOnClickListener(new TalveliaLoginClickListener());
        loginButton.setReadPermissions("email");
        // Makes the button start the login activity through this fragment, so the result arrives
        // in this fragment's onActivityResult.
        loginButton.setFragment(this);
        // Disabling the button on click blocks repeated attempts; tag 3 turns it back on after a
        // cancel, an error or an auth failure.
        loginButton.setOnClickListener(v -> {
            loginButton.setEnabled(false);
            Analytics.INSTANCE.track("[Click Connect with Facebook] - Clicked Connect with Facebook", null);
        });

        // One manager serves both the button's registered callback and onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookLoginCallback());
    }

    @Override
    protected void onChildClick(WelcomeNavigator parent, int tag, View view) {
        // The cases match the tags this class passes to dispatchClick; any other tag does nothing.
        switch (tag) {
            case 1:
                parent.navigateToHome();
                break;
            case 2:
                parent.navigateToSignIn();
                break;
            case 3:
                // Re-enables the button that its click listener disabled.
                view.findViewById(R.id.connectWithFacebook).setEnabled(true);
                break;
            case 4:
                VideoView videoView = view.findViewById(R.id.video_player);
                // Builds an android.resource URI from the package name and the raw resource id of
                // the splash video.
                Uri uri = Uri.parse("android.resource://" + view.getContext().getPackageName() + "/" + R.raw.splash_video);
                videoView.setVideoURI(uri);
                // Looping is set on the MediaPlayer once it is prepared, so the video starts over
                // when it reaches its end.
                videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
                videoView.start();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.INSTANCE.track("[Application Start] - Loaded Splash", null);
    }

    /**
     * The host activity must implement this: FacebookLoginCallback casts getHostActivity() to it
     * to reach the AuthManager.
     */
    public interface WelcomeNavigator {
        AuthManager getPresenter();
        void navigateToHome();

        void navigateToSignIn();
    }

    private class TalveliaLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dispatchClick(2);
        }
    }

    /**
     * Grows a view from height 0 to the height it measures at the parent's width; its content
     * fades in afterwards.
     */
    private class LoginLayoutExpandAnimation extends Animation {

        private View view;
        private int startHeight;

        public LoginLayoutExpandAnimation(View view) {
            this.view = view;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Example: a measured startHeight of 400 at interpolatedTime 0.5 gives 200 px. At
            // exactly 1 the height becomes WRAP_CONTENT, so the view can still resize with its
            // content later.
            int newHeight = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (startHeight * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            // Measures the natural height at the parent's width before collapsing the view to 0.
            // Alpha 0 keeps the content hidden while it grows.
            view.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            startHeight = view.getMeasuredHeight();

            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0);

            // The listener is attached here so the fade-in starts when this expansion ends.
            setAnimationListener(new FadeInAnimationListener());
        }

        private class FadeInAnimationListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 300 ms AlphaAnimation with fillAfter draws the fade from 0 to 1 and holds
                // the end state. setAlpha(1) lifts the 0 set in initialize so the content stays
                // visible.
                AlphaAnimation fadeAnim = new AlphaAnimation(0, 1);
                fadeAnim.setDuration(300);
                fadeAnim.setFillAfter(true);
                view.startAnimation(fadeAnim);
                view.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    }

    /**
     * Shrinks a view's LinearLayout weight and opacity together to 0; the view must sit in a
     * LinearLayout or the casts fail.
     */
    private class StarFadeAnimation extends Animation {

        private View view;
        private float startWeight;

        public StarFadeAnimation(View view) {
            this.view = view;
            // The weight is captured once, at construction. Example: a weight of 2 at
            // interpolatedTime 0.25 gives 1.5, with alpha 0.75.
            startWeight = ((LinearLayout.LayoutParams)view.getLayoutParams()).weight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

            params.weight = startWeight * (1f - interpolatedTime);
            view.setAlpha(1f - interpolatedTime);
            view.requestLayout();
        }
    }

    /**
     * Receives the Facebook login outcome; cancel and error both send tag 3 so the user can try
     * again.
     */
    private class FacebookLoginCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onCancel() {
            dispatchClick(3);
        }

        @Override
        public void onError(FacebookException error) {
            dispatchClick(3);

            // The no-connection dialog appears only for authorization errors whose message names
            // one of the two network failures, and only while getActivity() is not null.
            if (error instanceof com.facebook.FacebookAuthorizationException) {
                if (error.getMessage() != null
                        && (error.getMessage().contains("ERR_INTERNET_DISCONNECTED") || error.getMessage().contains("CONNECTION_FAILURE"))
                        && getActivity() != null) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.general_server_error_alert_title);
                    builder.setMessage(R.string.check_your_internet_connection_and_try_again);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
            }
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // Concurrently get account information and create account/log in
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ProfileProvider.FACEBOOK.fetchProfile(new ProfileCallback() {
                        @Override
                        public void onProfileLoaded(UserProfile profile) {
                            // When getHostActivity() is null, the loaded profile is dropped and no
                            // login is started.
                            WelcomeNavigator nav = (WelcomeNavigator) getHostActivity();
                            if (nav != null) {
                                // The time zone is passed as its decimal string, e.g. 2 becomes
                                // "2".
                                nav.getPresenter().facebookLogin(navigationListener,
                                        profile.getId(), profile.getEmail(),
                                        profile.getFirstName(), profile.getLastName(),
                                        profile.getGender(), profile.getLocaleCode(),
                                        Integer.toString(profile.getTimeZone()));
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
