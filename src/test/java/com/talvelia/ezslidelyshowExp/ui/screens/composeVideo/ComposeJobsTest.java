package com.talvelia.ezslidelyshowExp.ui.screens.composeVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import com.talvelia.ezslidelyshowExp.ui.screens.permissions.StoragePermissionActivity;
import com.talvelia.videomaker.media.ImageClip;
import host.Backend;
import host.MediaStoreHost;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The compose screen's jobs as a user meets them, with the replacement server and the device's media. */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {
    private final VGApp app = (VGApp) RuntimeEnvironment.getApplication();
    private final File pictures = app.getExternalFilesDir("Pictures");
    private ActivityController<ComposeVideoActivity> controller;
    private ComposeVideoActivity screen;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        MediaStoreHost.install();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void open() {
        controller = Robolectric.buildActivity(ComposeVideoActivity.class).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid() {
        return screen.findViewById(R.id.media_grid);
    }

    /** Waits for the grid's cells to show their loaded photos, as the picker binds them. */
    private boolean gridLoaded(int count) {
        RecyclerView grid = grid();
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        if (grid.getChildCount() < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (grid.getChildAt(i).findViewById(R.id.selector).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private String title() {
        return ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pickerSelectsPhotosUpToThirty() throws Exception {
        MediaStoreHost.addPhoto(pictures, "a.png");
        MediaStoreHost.addPhoto(pictures, "b.png");
        grantStorage();
        open();
        assertTrue(Backend.runUntil(() -> gridLoaded(2)));

        grid().getChildAt(0).performClick();
        grid().getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.selectImagesCount, 2), title());
        grid().getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.selectImagesCount, 1), title());

        for (int i = 0; i < 29; i++) {
            screen.onMediaClicked(new ImageClip(pictures + "/more" + i + ".png", 32, 32, 0, new Rect(0, 0, 32, 32)));
        }
        assertEquals(screen.getString(R.string.selectImagesCount, 30), title());
        grid().getChildAt(1).performClick();
        assertEquals(screen.getString(R.string.maxNumOfItemsIsThirty), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.selectImagesCount, 30), title());
    }

    @Test
    public void storagePermissionIsAskedThenExplainedWhenDenied() {
        open();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, grid().getAdapter().getItemCount());

        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        Intent explanation = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoragePermissionActivity.class.getName(), explanation.getComponent().getClassName());

        // granted in the settings meanwhile: the explanation screen closes and compose stays
        grantStorage();
        StoragePermissionActivity explain = Robolectric.buildActivity(StoragePermissionActivity.class, explanation).setup().get();
        assertTrue(explain.isFinishing());
        shadowOf(screen).receiveResult(explanation, shadowOf(explain).getResultCode(), null);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void savedSelectionIsOfferedAndRestored() throws Exception {
        File photo = MediaStoreHost.addPhoto(pictures, "a.png");
        grantStorage();
        open();
        screen.onMediaClicked(new ImageClip(photo.getPath(), 32, 32, 0, new Rect(0, 0, 32, 32)));
        controller.pause().stop().destroy();

        open();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.doYouWantToRecover), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.selectImagesCount, 1), title());
    }
}
