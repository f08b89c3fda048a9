/*
 * Asks the user in a dialog whether to recover and reports the answer through a callback: true for
 * the recover button, false for cancel.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvelia.ezslidelyshowExp.R;

public class RecoverDialogHelper {

    public interface RecoverCallback {

        void onResult(boolean recover);
    }

    private class RecoverClickListener implements DialogInterface.OnClickListener {

        private final RecoverCallback callback;

        private RecoverClickListener(RecoverCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int value) {
            // One listener serves both buttons, and any value other than BUTTON_POSITIVE maps to
            // false. Dismissing the dialog without pressing a button, for example with back, calls
            // no callback because no cancel listener is set.
            callback.onResult(value == DialogInterface.BUTTON_POSITIVE);
        }
    }

    public void showRecoverDialog(Context context, RecoverCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.doYouWantToRecover);
        RecoverClickListener listener = new RecoverClickListener(callback);
        builder.setNegativeButton(R.string.cancel, listener);
        builder.setPositiveButton(R.string.recover, listener);

        // The dialog is not kept, so the caller cannot dismiss it later.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
