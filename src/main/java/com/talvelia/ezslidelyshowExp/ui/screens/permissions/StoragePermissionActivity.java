/*
 * Picks one of two layouts from the denied-storage flag in UserPrefs and reports the user's choice
 * back to the caller as an activity result. Retry finishes with RESULT_OK, and Cancel or No thanks
 * finish with RESULT_CANCELED. The app-info button opens the system settings page and leaves this
 * screen open. onResume closes the screen with RESULT_OK once write-storage permission is granted.
 */
package com.talvelia.ezslidelyshowExp.ui.screens.permissions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.BaseActivity;
import app.user.prefs.UserPrefs;

public class StoragePermissionActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutResId = UserPrefs.isStoragePermissionDenied() ?
				R.layout.permission_cannot_continue :
				R.layout.permission_retry;
		setContentView(layoutResId);
		// bindClickListener skips any id missing from the chosen layout, so both layouts can share
		// these four calls.
		bindClickListener(R.id.app_info);
		bindClickListener(R.id.retry);
		bindClickListener(R.id.cancel);
		bindClickListener(R.id.no_thanks);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back from system settings with the permission granted
		// closes the screen with RESULT_OK, and the caller carries on.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			// Permission already granted
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		int result;
		switch(view.getId()) {
			// app_info returns without finishing, so this screen stays under the settings page and
			// the permission is checked again in onResume when the user comes back.
			case R.id.app_info:
				openAppSettings();
				return;

			case R.id.cancel:
			case R.id.no_thanks:
				result = RESULT_CANCELED;
				break;

			case R.id.retry:
				result = RESULT_OK;
				break;

			default:
				return;
		}
		setResult(result);
		finish();
	}

	private void openAppSettings() {
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(uri);
		// Opens the settings page as a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void bindClickListener(int resId) {
		View view = findViewById(resId);
		if(null != view) {
			view.setOnClickListener(this);
		}
	}
}
