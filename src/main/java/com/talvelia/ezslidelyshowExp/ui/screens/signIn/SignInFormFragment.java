/*
 * Drives one form that switches among sign-in, sign-up and forgot-password modes. showMode
 * rewrites the title, texts, button label and click target, and expands or collapses the name and
 * password sections through CollapsibleSection objects kept as view tags. A button press checks
 * only the expanded sections, then dispatches an integer mode tag. Given such a tag, onChildClick
 * reads the four fields, calls the host's AuthManager and disables the action button and
 * alternative link. The shared resultCallback answers by re-enabling them with DIALOG_ENABLE,
 * showing alerts, or dispatching NAVIGATE_TO_APP so the host opens the compose screen; onViewReady
 * must set up views, height and tags before any mode is shown.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.signIn;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.compoundViews.EZButton;
import com.talvelia.ezslidelyshowExp.ui.compoundViews.EZEditText;
import com.talvelia.ezslidelyshowExp.ui.compoundViews.EZTextView;

import app.content.sync.AuthManager;
import story.model.User;
import app.ui.BaseFragment;
import app.ui.util.KeyboardVisibilityDetector;
import app.ui.util.ViewRecycler;

public class SignInFormFragment extends BaseFragment<SignInFormFragment.SignInHost> {

    /**
     * Host contract: getPresenter supplies the AuthManager used for login, sign-up and reset, and
     * openComposeVideo is called once the NAVIGATE_TO_APP tag arrives.
     */
    public interface SignInHost {
        AuthManager getPresenter();

        void openComposeVideo();
    }

    /**
     * Set by onCreateView and again from getView in onViewReady; the keyboard detector created in
     * onStart attaches to it.
     */
    private View rootView;

    private KeyboardVisibilityDetector keyboardDetector;

    // this container is requested for messing with the height in CollapsibleSection
    private View dialogHolder;

    // the container to collapse or expand in sign up mode
    private View nameHolder;
    // the height of the section is known to collapse it programmatically
    private int nameHolderHeight;

    private EZEditText firstNameField;
    private EZEditText lastNameField;
    private EZEditText emailField;
    private EZEditText passwordField;

    private EZTextView titleView;
    private EZTextView descriptionView;
    private EZButton actionButton;
    private EZTextView alternativeView;

    /**
     * Casts the view with that id to TextView, so each id read must exist under view and be a
     * TextView, or this throws.
     */
    private static String readText(View view, int resId) {
        return ((TextView) view.findViewById(resId)).getText().toString();
    }

    /**
     * Reads back the CollapsibleSection that onViewReady stored as the view's tag; a view without
     * one yields a null tag and a NullPointerException here.
     */
    private void setSectionExpanded(View view, boolean expand, boolean animate) {
        CollapsibleSection section = (CollapsibleSection) view.getTag();
        section.setExpanded(expand, animate);
    }

    /**
     * Applies the same enabled state to each listed id under view; every id must exist there.
     */
    private static void setButtonsEnabled(View view, boolean enabled, int...ids) {
        for (int id : ids) {
            view.findViewById(id).setEnabled(enabled);
        }
    }

    /**
     * Sets up the whole form for one mode and rebinds the action button to a listener carrying the
     * matching MODE_ constant, so the next press sends that tag. The email section is never
     * touched here; FORGOT_PASSWORD also collapses the password section, which makes validateForm
     * skip the password check.
     */
    private void showMode(SignInMode mode, boolean animate) {
        switch (mode) {
            case SIGN_IN:
                titleView.setText(R.string.signInTitle);
                setSectionExpanded(nameHolder, false, animate);
                setSectionExpanded(passwordField, true, animate);
                descriptionView.setText(buildForgotPasswordLink());
                actionButton.setText(R.string.signInBtnText);
                actionButton.setOnClickListener(new ModeClickListener(MODE_SIGN_IN));
                alternativeView.setText(buildJoinLink());
                break;
            case SIGN_UP:
                titleView.setText(R.string.signUpTitle);
                setSectionExpanded(nameHolder, true, animate);
                setSectionExpanded(passwordField, true, animate);
                descriptionView.setText(buildTermsText());
                // Asks for a new layout pass once the terms text has replaced the description.
                descriptionView.requestLayout();
                actionButton.setText(R.string.signUpBtnText);
                actionButton.setOnClickListener(new ModeClickListener(MODE_SIGN_UP));
                alternativeView.setText(buildSignInLink());
                break;
            case FORGOT_PASSWORD:
                titleView.setText(R.string.forgotPasswordTitle);
                setSectionExpanded(nameHolder, false, animate);
                setSectionExpanded(passwordField, false, animate);
                descriptionView.setText(forgotPasswordDescription());
                actionButton.setText(R.string.forgotPasswordBtnText);
                actionButton.setOnClickListener(new ModeClickListener(MODE_FORGOT_PASSWORD));
                alternativeView.setText(forgotPasswordAlternative());
                break;
        }
    }

    /**
     * Expands or collapses one view by setting its layout height between 0 and nameHolderHeight,
     * either at once or through a 200 ms animation; the expanded flag is the logical state that
     * validateForm reads.
     */
    private class CollapsibleSection {
        final View view;
        boolean expanded;
        private final ValueAnimator animator;

        public CollapsibleSection(final View view) {
            this.view = view;
            // The starting state comes from visibility, not height, so a visible view counts as
            // expanded before any height is set on it.
            expanded = view.getVisibility() == View.VISIBLE;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final Float animatedValue = (Float) animation.getAnimatedValue();
                    // The direction is read from expanded on every frame, so one 0-to-1 animator
                    // serves both ways: with nameHolderHeight 300 and value 0.25, the height is 75
                    // when expanding and 225 when collapsing.
                    view.getLayoutParams().height = (int) (nameHolderHeight * (expanded ? animatedValue : 1f - animatedValue));
                    view.requestLayout();
                    // The dialog holder is laid out again as well, so the surrounding container
                    // follows the section's size on every frame.
                    dialogHolder.requestLayout();
                }
            });
        }

        public void setExpanded(boolean expand, boolean animate) {
            // Asking for the current state does nothing, so repeated showMode calls do not restart
            // the animation or reset the height.
            if (expanded == expand) {
                return;
            }
            // The flag is flipped before the animator starts because the update listener uses it
            // to pick the direction.
            expanded = expand;
            if (animate) {
                animator.start();
            } else {
                view.getLayoutParams().height = expanded ? nameHolderHeight : 0;
                view.requestLayout();
                dialogHolder.requestLayout();
            }
        }

        public boolean isExpanded() {
            return expanded;
        }
    }

    //region actions

    private static final int

    MODE_SIGN_IN = 1,
    MODE_SIGN_UP = 2,
    MODE_FORGOT_PASSWORD = 3,

    DIALOG_ENABLE = 4,
    NAVIGATE_TO_APP = 5;

    /**
     * Shared callback for every AuthManager request made here. Each override calls the base
     * handler first, so preferences and analytics are updated before the UI reacts. It answers
     * with DIALOG_ENABLE or NAVIGATE_TO_APP, the two tags onChildClick handles beside the three
     * MODE_ constants.
     */
    private final SignInResultHandler resultCallback = new SignInResultHandler() {

        @Override
        public void onFailure() {
            super.onFailure();
            // A failure shows the reset_password_email_sent alert, returns the form to sign-in
            // mode with animation and re-enables the buttons.
            showAlert(R.string.reset_password_email_sent_title, R.string.reset_password_email_sent_text);
            showMode(SignInMode.SIGN_IN, true);
            dispatchClick(DIALOG_ENABLE);
        }

        @Override
        public void onSuccess(final User user) {
            super.onSuccess(user);
            // This tag leaves the buttons disabled as well, since onChildClick enables them only
            // for DIALOG_ENABLE.
            dispatchClick(NAVIGATE_TO_APP);
        }

        @Override
        public void onAuthError(final AuthManager.AuthError error) {
            super.onAuthError(error);
            // The buttons are re-enabled before the alert is shown, so the user can try again.
            dispatchClick(DIALOG_ENABLE);
            int titleRes;
            int text;
            // Maps each known error to a title and message. NO_INTERNET shares the general title
            // but adds a connection hint, and any other error falls to the general server message.
            switch (error) {
                case WRONG_EMAIL_OR_PASSWORD:
                    titleRes = R.string.incorrect_email_password_error_alert_title;
                    text = R.string.incorrect_email_password_error_alert_text;
                    break;

                case EMAIL_ALREADY_EXISTS:
                    titleRes = R.string.email_already_exists_error_alert_title;
                    text = R.string.email_already_exists_error_alert_text;
                    break;

                case EMAIL_NOT_FOUND:
                    titleRes = R.string.email_address_not_found_title;
                    text = R.string.email_address_not_found_text;
                    break;

                case NO_INTERNET:
                    titleRes = R.string.general_server_error_alert_title;
                    text = R.string.check_your_internet_connection_and_try_again;
                    break;

                default:
                    titleRes = R.string.general_server_error_alert_title;
                    text = R.string.general_server_error_alert_text;
                    break;
            }
            showAlert(titleRes, text);
        }
    };

    /**
     * A callback can arrive while the fragment has no activity; in that case no dialog is built.
     * The OK button has no listener and only closes the dialog.
     */
    private void showAlert(int title, int message) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }
    //endregion

    //region reset password feature
    private CharSequence forgotPasswordAlternative() {
        // Forgot-password mode offers the same join link as sign-in mode.
        return buildJoinLink();
    }

    private CharSequence forgotPasswordDescription() {
        return getString(R.string.inOrderToResetPassword);
    }

    /**
     * The three mode spans switch the form with animation and draw without underline;
     * ClickableSpan's own drawing still applies the link color before the underline is turned off.
     */
    private class SignUpSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            showMode(SignInMode.SIGN_UP, true);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }

    private class ForgotPasswordSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            showMode(SignInMode.FORGOT_PASSWORD, true);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }

    private class SignInSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            showMode(SignInMode.SIGN_IN, true);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Formats the join label into the surrounding sentence, then finds it with indexOf so that
     * only that part is clickable and blue. For the sentence "Don't have an account? Join" and the
     * label "Join", start is 23 and end is 27. indexOf returns the first match, so the label must
     * not appear earlier in the sentence.
     */
    private CharSequence buildJoinLink() {
        final String joinLabel = getString(R.string.joinTalvelia);
        final String dontHaveAccountText = getString(R.string.dontHaveAccountYet, joinLabel);

        int start = dontHaveAccountText.indexOf(joinLabel);
        int end = start + joinLabel.length();

        int color = getResources().getColor(R.color.talveliaBlue);

        SpannableString spannableString = new SpannableString(dontHaveAccountText);
        spannableString.setSpan(new SignUpSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The whole label is the link here, from 0 to its length, with no extra color span.
     */
    private CharSequence buildForgotPasswordLink() {
        final String forgotPasswordLabel = getString(R.string.forgotPassword);
        final int end = forgotPasswordLabel.length();

        SpannableString spannableString = new SpannableString(forgotPasswordLabel);
        spannableString.setSpan(new ForgotPasswordSpan(), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Built the same way as buildJoinLink, with the sign-in label placed inside the
     * already-have-account sentence.
     */
    private CharSequence buildSignInLink() {
        final String signInLabel = getString(R.string.sign_in);
        final String alreadyHaveAccountText = getString(R.string.alreadyHaveAccount, signInLabel);
        int start = alreadyHaveAccountText.indexOf(signInLabel);
        int end = start + signInLabel.length();

        int color = getResources().getColor(R.color.talveliaBlue);

        SpannableString spannableString = new SpannableString(alreadyHaveAccountText);
        spannableString.setSpan(new SignInSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Opens the privacy policy URL from resources in whichever app handles ACTION_VIEW; unlike the
     * mode spans, it is drawn bold.
     */
    private class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Uri webpage = Uri.parse(getString(R.string.privacyPolicyUrl));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
            textPaint.setFakeBoldText(true);
        }
    }

    private class TermsOfServiceSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Uri webpage = Uri.parse(getString(R.string.termsOfServiceUrl));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
            textPaint.setFakeBoldText(true);
        }
    }

    /**
     * Places both labels into the agreement sentence and makes each clickable at the first spot
     * indexOf finds it, with the label length giving the end.
     */
    private CharSequence buildTermsText() {
        final String privacy = getString(R.string.privacyPolicy);
        final String terms = getString(R.string.termsOfService);

        final String termsText = this.getString(R.string.byCreatingAccountYouAgree, privacy, terms);

        SpannableString spannableString = new SpannableString(termsText);
        final int privacyStart = termsText.indexOf(privacy);
        final int termsStart = termsText.indexOf(terms);
        spannableString.setSpan(new PrivacyPolicySpan(), privacyStart, privacyStart + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TermsOfServiceSpan(), termsStart, termsStart + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Checks only the sections whose CollapsibleSection is expanded, in the order names, email,
     * password. It stops at the first problem with an alert and returns false. A password needs at
     * least 8 characters, so a 7-character one fails, and the whole email must match
     * Patterns.EMAIL_ADDRESS.
     */
    private boolean validateForm() {
        CollapsibleSection section = (CollapsibleSection) nameHolder.getTag();
        if (section.isExpanded()) {
            if (TextUtils.isEmpty(firstNameField.getText())) {
                showAlert(R.string.missing_field_error_alert_title, R.string.missing_first_name_error_alert_text);
                return false;
            }
            if (TextUtils.isEmpty(lastNameField.getText())) {
                showAlert(R.string.missing_field_error_alert_title, R.string.missing_last_name_error_alert_text);
                return false;
            }
        }
        // showMode never collapses the email section, so it is checked whenever it started out
        // visible.
        section = (CollapsibleSection) emailField.getTag();
        if (section.isExpanded()) {
            if (TextUtils.isEmpty(emailField.getText())) {
                showAlert(R.string.missing_field_error_alert_title, R.string.missing_email_error_alert_text);
                return false;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches()) {
                showAlert(R.string.invalid_email_address_error_alert_title, R.string.invalid_email_address_error_alert_text);
                return false;
            }
        }
        section = (CollapsibleSection) passwordField.getTag();
        if (section.isExpanded()) {
            if (TextUtils.isEmpty(passwordField.getText())) {
                showAlert(R.string.missing_field_error_alert_title, R.string.missing_password_error_alert_text);
                return false;
            } else if (passwordField.length() < 8) {
                showAlert(R.string.password_too_short_error_alert_title, R.string.password_too_short_error_alert_text);
                return false;
            }
        }
        return true;
    }
    //endregion

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands the fragment's view hierarchy to ViewRecycler after the base teardown.
        ViewRecycler.recycle(getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        // keyboard appearance listener, toggles the alternative link
        keyboardDetector = new AlternativeLinkVisibility(rootView);
        keyboardDetector.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // free the listener
        keyboardDetector.stopListening();
    }

    /**
     * Hides the alternative link while the keyboard is shown and shows it again when the keyboard
     * hides.
     */
    private class AlternativeLinkVisibility extends KeyboardVisibilityDetector {
        public AlternativeLinkVisibility(View view) {
            super(view);
        }

        @Override
        public void onKeyboardHidden() {
            alternativeView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onKeyboardShown() {
            alternativeView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_sign_in_talvelia, container, false);
        return rootView;
    }

    @Override
    protected void onViewReady(View view, Bundle resumeState, final SignInHost host) {
        //region find controls
        rootView = getView();
        dialogHolder = rootView.findViewById(R.id.dialogHolder);
        titleView = rootView.findViewById(R.id.signInTitle);
        nameHolder = rootView.findViewById(R.id.firstLastNameHolder);
        firstNameField =  (EZEditText) rootView.findViewById(R.id.firstName);
        lastNameField = rootView.findViewById(R.id.lastName);
        emailField = rootView.findViewById(R.id.emailAddress);
        passwordField = rootView.findViewById(R.id.password);
        descriptionView = rootView.findViewById(R.id.signInDescription);
        actionButton = rootView.findViewById(R.id.signInAction);
        alternativeView = rootView.findViewById(R.id.signInAlternative);
        //endregion

        // let the link spans receive clicks
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        alternativeView.setMovementMethod(LinkMovementMethod.getInstance());

        // get current section height
        nameHolder.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        nameHolderHeight = nameHolder.getMeasuredHeight();

        // Each section object is stored as its view's tag before showMode runs, since
        // setSectionExpanded and validateForm read them back from the tags.
        nameHolder.setTag(new CollapsibleSection(nameHolder));
        emailField.setTag(new CollapsibleSection(emailField));
        passwordField.setTag(new CollapsibleSection(passwordField));

        // skip this step if we have state
        if (resumeState == null) {
            // The first show is instant: if the name section starts visible, it drops to height 0
            // with no animation.
            showMode(SignInMode.SIGN_IN, false);
        }
    }

    @Override
    protected void onChildClick(SignInHost host, int tag, View holder) {
        // All four fields are read from holder whatever the tag, so holder must contain each of
        // these ids; each request uses only the values it needs.
        final String email = readText(holder, R.id.emailAddress);
        final String password = readText(holder, R.id.password);
        final String first = readText(holder, R.id.firstName);
        final String last = readText(holder, R.id.lastName);
        // allow UI to be non-interactive during the server calls
        switch (tag) {
            case MODE_SIGN_IN:
                host.getPresenter().nativeLogin(resultCallback, email, password);
                break;
            case MODE_SIGN_UP:
                host.getPresenter().nativeSignUp(resultCallback, first, last, email, password);
                break;
            case MODE_FORGOT_PASSWORD:
                host.getPresenter().resetPassword(resultCallback, email);
                break;
            case NAVIGATE_TO_APP:
                host.openComposeVideo();
                break;
        }
        // True only for DIALOG_ENABLE: every request tag and NAVIGATE_TO_APP disable the action
        // button and alternative link until a callback dispatches DIALOG_ENABLE.
        setButtonsEnabled(holder, tag == DIALOG_ENABLE,
                R.id.signInAction,
                R.id.signInAlternative);
    }

    private enum SignInMode {
        SIGN_IN, SIGN_UP, FORGOT_PASSWORD
    }

    /**
     * Runs validateForm on each press and dispatches the stored MODE_ constant only when it
     * passes, so no request starts from an invalid form.
     */
    private class ModeClickListener implements View.OnClickListener {
        private final int mode;

        private ModeClickListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View view) {
            if (validateForm()) {
                dispatchClick(mode);
            }
        }
    }

}
