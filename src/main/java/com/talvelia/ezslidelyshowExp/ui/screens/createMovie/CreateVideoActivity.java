/*
 * Shows the progress of a shared video render and polls its state every 250 ms on the main thread,
 * by posting this activity's own run method to a Handler. Each poll does one of four things: it
 * updates the circular bar and percent text, opens the share screen and closes, shows a failure
 * dialog that closes the screen, or reveals a retry panel. onPause cancels the pending poll and
 * onResume polls again, so nothing polls while the screen is hidden. Back asks for confirmation
 * before it cancels the render.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.createMovie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.BaseActivity;
import com.talvelia.videomaker.NotificationHelper;
import com.talvelia.videomaker.VideoCreationManager;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import java.util.Locale;

public class CreateVideoActivity extends BaseActivity implements Runnable, View.OnClickListener {

    /**
     * Built on the main looper in onCreate, so posted polls run on the UI thread and may touch
     * views.
     */
    private Handler handler;
    /**
     * The failure dialog is kept so repeated polls do not stack copies of it, and so onStop can
     * dismiss it.
     */
    private AlertDialog dialog;

    private void abortCreation() {
        getVideoTask().cancel();
        finish();
    }

    private VideoCreationManager getVideoTask() {
        return getVgApp().getVideoMaker();
    }

    private void refreshState() {
        switch (getVideoTask().getState()) {

            case PROCESSING:
                showProgress(getVideoTask().getRenderProgress());
                // Re-posts this Runnable. The loop continues only while the state stays
                // PROCESSING, so every other branch ends polling.
                handler.postDelayed(this, 250);
                break;
            case FINISHED:
                NotificationHelper.cancelNotification(this, 1);
                getVideoTask().openShareScreen(this);
                finish();
                break;
            case FAILED:
                NotificationHelper.cancelNotification(this, 1);
                showMessageDialog(R.string.dialog_failToSaveForSomeReason);
                break;
            case FAILED_NO_INTERNET:
                NotificationHelper.cancelNotification(this, 1);
                // Drops any queued poll so the retry panel stays until the user taps retry.
                handler.removeCallbacks(this);
                setViewVisibility(R.id.try_again_layout, View.VISIBLE);
                break;
        }
    }

    private void showProgress(float progress) {
        View view = findViewById(R.id.progressBar);
        if (view != null) {
            ((HoloCircularProgressBar) view).setProgress(progress);
        }
        // progress is a fraction. For example, 0.374 becomes 37.4, which rounds to 37 and shows
        // "37".
        setViewText(R.id.progressBarText, String.format(Locale.getDefault(), "%d", Math.round(progress * 100)));
    }

    public void showMessageDialog(int msgRes) {
        // onResume can call refreshState again while the state is FAILED, and this check keeps a
        // second dialog from opening over one already shown.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msgRes);
            DialogFinishListener finishListener = new DialogFinishListener();
            builder.setPositiveButton(R.string.ok, finishListener);
            // Dismissing by cancel finishes the screen just as OK does.
            builder.setOnCancelListener(finishListener);
            dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_abortVideoCreate);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                abortCreation();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.try_again_button) {
            showProgress(0);
            setViewVisibility(R.id.try_again_layout, View.GONE);
            // Polling restarts right away instead of waiting for the next resume, and it keeps
            // going only if retry leaves the task PROCESSING.
            getVideoTask().retry(this);
            refreshState();
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.fragment_create_movie_progress);

        // On recreation the time saved in onSaveInstanceState is handed back to the task, and a
        // missing key falls back to the current time.
        if (state != null) {
            long time = state.getLong("state", System.currentTimeMillis());
            getVideoTask().restore(this, time);
        }

        handler = new Handler(getMainLooper());
        findViewById(R.id.try_again_button).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        long time = System.currentTimeMillis();
        getVideoTask().start(this, time);
        outState.putLong("state", time);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so the next failure builds a new dialog for a live window.
            dialog = null;
        }
    }

    @Override
    public void run() {
        refreshState();
    }

    private class DialogFinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }
}
