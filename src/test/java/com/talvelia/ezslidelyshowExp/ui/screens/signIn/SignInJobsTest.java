/*
 * Drives the sign-in screen under Robolectric. Each test launches SignInScreen, clicks its buttons
 * and types into the e-mail form, then checks which dialog, stored user data or next activity
 * follows. Calls must come in the order launch, openEmailForm, then typing and submit, because the
 * form's views exist only once the welcome buttons are shown and the form is opened. Each launch
 * replaces the shared screen field, while UserPrefs keeps the token between launches, so a test
 * sets an empty token before it launches again as a signed-out user.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.util.ViewRecycler;
import app.user.prefs.UserPrefs;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.screens.composeVideo.ComposeVideoActivity;
import host.Backend;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch route, Facebook sign-in and the e-mail form, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * The activity under test; each launch overwrites it, after first draining the previous
     * screen's started-activity record.
     */
    private SignInScreen screen;
    /**
     * The nanoTime suffix gives each test an address not yet used, so its first sign-up succeeds
     * and a second sign-up with the same address can hit the duplicate refusal.
     */
    private final String email = "s" + System.nanoTime() + "@example.com";

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private void launch() {
        // the started-activity record is the application's, so an earlier screen's start is dropped
        while (screen != null && shadowOf(screen).getNextStartedActivity() != null) {
            // Each getNextStartedActivity call removes one queued intent, so this empty body
            // drains the queue; composeOpened then sees only starts made by the new screen.
            continue;
        }
        // setup takes the activity through create, start and resume, so its views can be found
        // afterwards.
        screen = Robolectric.buildActivity(SignInScreen.class).setup().get();
        // the splash shows the login buttons after 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A launch ends one of two ways: the screen finishes, when a token sends it on to compose,
        // or the welcome buttons appear.
        Backend.runUntil(() -> screen.isFinishing() || view(R.id.connectWithFacebook).isShown());
    }

    private boolean composeOpened() {
        Intent next = shadowOf(screen).peekNextStartedActivity();
        // peek leaves the intent queued, so repeated checks inside runUntil keep seeing it; a
        // start of any other activity counts as not opened.
        return next != null && ComposeVideoActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Follows the first link of a text, as a tap on it does. */
    private void tapLink(int id) {
        Spanned text = (Spanned) view(id).getText();
        // Only the first ClickableSpan is followed; a text with no link makes the [0] index throw
        // ArrayIndexOutOfBoundsException. The half-second idle lets the form switch its mode.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void openEmailForm() {
        view(R.id.connectWithTalvelia).performClick();
        // The asserts expect runUntil to report true once the condition holds; here that is when
        // the form's signInAlternative view can be found.
        assertTrue(Backend.runUntil(() -> view(R.id.signInAlternative) != null));
    }

    private void submit() {
        // Clearing the recorded dialogs first makes alertMessage wait for a dialog raised by this
        // submit instead of returning the one left by the previous submit.
        ShadowAlertDialog.reset();
        view(R.id.signInAction).performClick();
    }

    private String alertMessage() {
        assertTrue(Backend.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read from the dialog's shadow and compared with string resources by the
        // tests.
        return shadowOf(dialog).getMessage().toString();
    }

    private String text(int id) {
        return screen.getString(id);
    }

    private void signUp(String address, String password) {
        openEmailForm();
        // Following this link switches the form to sign-up, where the name fields get filled in.
        tapLink(R.id.signInAlternative);
        type(R.id.firstName, "Ann");
        type(R.id.lastName, "Bee");
        type(R.id.emailAddress, address);
        type(R.id.password, password);
        submit();
    }

    @Test
    public void launchShowsWelcomeWithoutTokenAndComposeWithIt() {
        launch();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(WelcomeFragment.class.getName()));
        assertTrue(view(R.id.connectWithFacebook).isShown());
        assertFalse(composeOpened());

        // A stored token makes the next launch skip the welcome screen, open compose and finish
        // with the fast fade-in.
        UserPrefs.setUserToken("token");
        launch();
        assertTrue(composeOpened());
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.fast_fade_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void facebookLoginStoresTheUserAndOpensCompose() {
        launch();
        view(R.id.connectWithFacebook).performClick();
        assertTrue(Backend.runUntil(this::composeOpened));
        assertTrue(UserPrefs.hasUserToken());
        assertEquals("Stand In", UserPrefs.getUserName());
    }

    @Test
    public void signUpThenSignInOpenCompose() {
        launch();
        signUp(email, "password1");
        assertTrue(Backend.runUntil(this::composeOpened));
        assertEquals("Ann Bee", UserPrefs.getUserName());

        // An empty token counts as signed out, so this launch shows the welcome buttons again.
        UserPrefs.setUserToken("");
        launch();
        openEmailForm();
        type(R.id.emailAddress, email);
        type(R.id.password, "password1");
        submit();
        assertTrue(Backend.runUntil(this::composeOpened));
        assertTrue(UserPrefs.hasUserToken());
    }

    @Test
    public void forgotPasswordSendsTheEmail() {
        launch();
        signUp(email, "password1");
        assertTrue(Backend.runUntil(this::composeOpened));
        UserPrefs.setUserToken("");

        launch();
        openEmailForm();
        // The link in signInDescription opens password reset, where submit sends the address
        // rather than signing in.
        tapLink(R.id.signInDescription);
        type(R.id.emailAddress, "nobody" + email);
        submit();
        // An unknown address gets the not-found dialog; the same form then accepts the registered
        // address.
        assertEquals(text(R.string.email_address_not_found_text), alertMessage());
        type(R.id.emailAddress, email);
        submit();
        assertEquals(text(R.string.reset_password_email_sent_text), alertMessage());
        // After the reset e-mail is sent, the form goes back to its sign-in title.
        assertEquals(text(R.string.signInTitle), view(R.id.signInTitle).getText().toString());
    }

    @Test
    public void formRulesAndServerRefusalsShowTheirDialogs() {
        launch();
        openEmailForm();
        tapLink(R.id.signInAlternative);
        // With every field empty, the first-name check is the one reported.
        submit();
        assertEquals(text(R.string.missing_first_name_error_alert_text), alertMessage());

        type(R.id.firstName, "Ann");
        type(R.id.lastName, "Bee");
        type(R.id.emailAddress, "not-an-email");
        submit();
        assertEquals(text(R.string.invalid_email_address_error_alert_text), alertMessage());

        type(R.id.emailAddress, email);
        type(R.id.password, "short");
        submit();
        assertEquals(text(R.string.password_too_short_error_alert_text), alertMessage());

        type(R.id.password, "password1");
        submit();
        assertTrue(Backend.runUntil(this::composeOpened));

        UserPrefs.setUserToken("");
        launch();
        signUp(email, "password1");
        assertEquals(text(R.string.email_already_exists_error_alert_text), alertMessage());
        // After a refusal from the server the submit button is enabled again, so the user can
        // retry.
        assertTrue(view(R.id.signInAction).isEnabled());

        // The same link now switches back to sign-in, keeping the typed address, so a wrong
        // password gives the incorrect e-mail or password dialog.
        tapLink(R.id.signInAlternative);
        type(R.id.password, "wrong-password");
        submit();
        assertEquals(text(R.string.incorrect_email_password_error_alert_text), alertMessage());
    }

    @Test
    public void aClosedFormRecyclesEveryViewOfASection() {
        // the form recycles its views when it closes, as here for a section of two images
        LinearLayout section = new LinearLayout(RuntimeEnvironment.getApplication());
        // Two small bitmaps, so each can be checked on its own after the section is recycled.
        Bitmap[] images = {Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)};
        for (Bitmap image : images) {
            ImageView view = new ImageView(section.getContext());
            view.setImageBitmap(image);
            section.addView(view);
        }
        // Recycling the parent layout reaches every child ImageView's bitmap, which both asserts
        // below check.
        ViewRecycler.recycle(section);
        assertTrue(images[0].isRecycled());
        assertTrue(images[1].isRecycled());
    }
}
