/*
 * Runs one video-creation job for the app and reports how it ended. createVideo and createTalvelia
 * mark the state PROCESSING and start VideoService with the request JSON and the creator type's
 * ordinal. The service then calls run, which reaches process here. process picks the creator type
 * from the bundle, parses the JSON into the matching model and renders it with that type's
 * renderer. Success, failure and the share screen then branch on the same type. The type and JSON
 * are also written to preferences, so a job can be restored and retried.
 */
package com.talvelia.videomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import com.talvelia.ezslidelyshowExp.ui.screens.shareMovie.ShareLookbackActivity;
import com.talvelia.ezslidelyshowExp.ui.screens.shareMovie.ShareVideoActivity;

import d.c.b.intent.BundleIntent;
import d.c.b.log.Analytics;
import d.c.b.log.Logger;
import app.json.model.JsonModel;
import app.user.model.UserProfile;
import app.user.prefs.UserPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCreationManager extends VideoTask<Bundle> {
    /**
     * The ordinal is what goes into intent extras and preferences, so reordering VG and LB changes
     * how saved and pending jobs are read back.
     */
    private enum CreatorType {
        VG, LB;

        VideoRenderer createRenderer(Context context) {
            // LB renders on the device. VG uses VideoRenderJob with the API URL, key and secret
            // from resources and the current user id.
            if (this == LB) {
                return new MovieRenderer(context);
            } else {
                final Resources resources = context.getResources();
                final String url = resources.getString(R.string.accessKey_TalveliaApiUrl);
                final String key = resources.getString(R.string.accessKey_TalveliaApiKey);
                final String secret = resources.getString(R.string.accessKey_TalveliaApiSecret);
                return new VideoRenderJob(url, key, secret, UserPrefs.getUserId());
            }
        }

        JsonModel parseRecord(String json) throws JSONException {
            final JSONObject jsonObject = new JSONObject(json);
            // The model class follows the creator type. The casts in onSuccess, onFailure and
            // openShareScreen depend on this.
            return (this == LB) ?
                    new TalveliaVideoInfo(jsonObject) :
                    new VideoRequest(jsonObject);
        }

        /**
         * For VG, this clears temporary user content, tracks completion and registers the video,
         * taking the duration from the user story. For LB, the duration comes from the rendered
         * record.
         */
        void onSuccess(Context context, JsonModel model) {
            if (this == VG) {
                final VideoRequest requestModel = (VideoRequest) model;
                VGApp.from(context).getTempStorage().deleteTemps("user_content");
                Analytics.INSTANCE.track("[Create Video] - Video Completed successfully",
                        requestModel.getTrackingData());
                updateMediaStore(context, requestModel.getVideoProperties().getVideoPath(),
                        requestModel.getUserStory().getDuration(),
                        requestModel.getVideoProperties().getFrameWidth(),
                        requestModel.getVideoProperties().getFrameHeight());
            } else {
                final TalveliaVideoInfo talveliaVideoInfo = (TalveliaVideoInfo) model;
                Analytics.INSTANCE.trackPairs("[Create Talvelia] - Success",
                        "Hash ID", talveliaVideoInfo.getHashId(),
                        "Video duration", talveliaVideoInfo.getDuration() + "",
                        "Process duration", (talveliaVideoInfo.getProcessDurationSec() + ""));
                // This duration is the millisecond value MovieRenderer stored after rendering.
                updateMediaStore(context, talveliaVideoInfo.getVideoPath(),
                        talveliaVideoInfo.getDuration(),
                        talveliaVideoInfo.getWidthPixels(),
                        talveliaVideoInfo.getHeightPixels());
            }
        }

        void onFailure(String category, String code, String message, JsonModel model) {
            if (this == VG) {
                final HashMap<String, String> props = new HashMap<>();
                props.put("Reason", category);
                props.put("Exception", code);
                props.put("Message", message);
                Analytics.INSTANCE.track("[Create Video] - Video Create Failed", props);
            } else {
                final TalveliaVideoInfo talveliaVideoInfo = (TalveliaVideoInfo) model;
                Analytics.INSTANCE.trackPairs("[Create Talvelia] - Fail",
                        "Error category", category,
                        "Error name", code,
                        "Error description", message,
                        "Hash ID", talveliaVideoInfo.getHashId());
            }
        }

        /**
         * A UserProfile carries the share data: the video path goes in the photo URL and the
         * request URL in the page URL, which is empty for LB.
         */
        void openShareScreen(Context context, JsonModel model) {
            final BundleIntent bundleIntent;
            final UserProfile userProfile;
            final String id;

            if (this == VG) {
                final VideoRequest requestModel = (VideoRequest) model;
                id = requestModel.getHashId();
                bundleIntent = new BundleIntent();
                bundleIntent.setClass(context, ShareVideoActivity.class);
                userProfile = new UserProfile();
                userProfile.setPhotoUrl(requestModel.getVideoProperties().getVideoPath());
                userProfile.setActive(true);
                userProfile.setPageUrl(requestModel.getUrl());
            } else {
                final TalveliaVideoInfo talveliaVideoInfo = (TalveliaVideoInfo) model;
                id = talveliaVideoInfo.getHashId();
                bundleIntent = new BundleIntent();
                bundleIntent.setClass(context, ShareLookbackActivity.class);
                userProfile = new UserProfile();
                userProfile.setPhotoUrl(talveliaVideoInfo.getVideoPath());
                userProfile.setActive(true);
                userProfile.setPageUrl("");
            }
            // Both branches pass the hash id in the email field.
            userProfile.setEmail(id);
            bundleIntent.putParcelable(userProfile);
            // A Messenger reply (ACTION_PICK) is handed on, so the share screen answers the caller.
            if (context instanceof Activity && Intent.ACTION_PICK.equals(((Activity) context).getIntent().getAction())) {
                bundleIntent.setAction(Intent.ACTION_PICK);
                bundleIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            context.startActivity(bundleIntent);
        }
    }

    /**
     * VG until process or readState sets the type from a request.
     */
    private CreatorType creatorType;
    private VideoRenderer renderer;
    /**
     * Whatever the renderer returned; MovieRenderer always returns null.
     */
    private Bitmap bitmap;
    /**
     * The parsed request. The callbacks receive it, and retry and writeState send it on.
     */
    private JsonModel data;

    public VideoCreationManager() {
        creatorType = CreatorType.VG;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getRenderProgress() {
        // Returns 0 until process has created a renderer.
        if (renderer != null) {
            return renderer.getProgress();
        }
        return 0;
    }

    @Override
    protected void onSuccess(Context context) {
        creatorType.onSuccess(context, data);
    }

    @Override
    protected void process(Context context, Bundle arg) throws RenderException {
        // The bundle's ordinal picks the type, and a missing CREATOR reads as 0, which is VG. An
        // out-of-range value throws, and run records that as FAILED.
        creatorType = CreatorType.values()[arg.getInt("CREATOR")];
        try {
            // A JSON error is reported as a general failure, not a network one.
            data = creatorType.parseRecord(arg.getString("DATA", null));
        } catch (JSONException err) {
            throw new RenderException(err, false);
        }
        // renderer is assigned before render starts, so getRenderProgress and onCancel can reach
        // it while the blocking render runs.
        renderer = creatorType.createRenderer(context);
        bitmap = renderer.render(data);
    }

    @Override
    protected void onFailed(boolean notInternet, Throwable error) {
        Logger.logError("CreationManager", error);
        String message = error.getMessage();
        // The category follows the network flag that VideoTask.run passes. The error is the
        // RenderException's cause or the raw throwable, and its message may be null.
        String category;
        if (notInternet) {
            category = "Network Problem";
        } else {
            category = "General Problem";
        }
        creatorType.onFailure(category, error.getClass().getSimpleName(), message, data);
    }

    @Override
    protected void onCancel() {
        // With no renderer yet, only VideoTask's cancelRequested flag records the cancel, and the
        // run still ends CANCELED if process returns normally.
        if (renderer != null) {
            renderer.cancel();
        }
    }

    @Override
    protected void writeState(SharedPreferences.Editor edit) {
        // Written on each setState once start has set a timestamp. DATA is skipped until a request
        // has been parsed.
        edit.putInt("CREATOR", creatorType.ordinal());
        if (data != null) {
            edit.putString("DATA", data.toString());
        }
    }

    @Override
    protected void readState(SharedPreferences prefs) {
        // Both keys must exist. On a JSON error, creatorType is still updated but the earlier data
        // stays.
        if (prefs.contains("CREATOR") && prefs.contains("DATA")) {
            creatorType = CreatorType.values()[prefs.getInt("CREATOR", 0)];
            try {
                data = creatorType.parseRecord(prefs.getString("DATA", null));
            } catch (JSONException err) {

            }
        }
    }

    public void createVideo(Context context, VideoRequest request) {
        setState(context, Status.PROCESSING);
        startService(context, CreatorType.VG, request);
    }

    public void createTalvelia(Context context, TalveliaVideoInfo request) {
        setState(context, Status.PROCESSING);
        startService(context, CreatorType.LB, request);
    }

    public void openShareScreen(Context context) {
        creatorType.openShareScreen(context, data);
    }

    /**
     * Resends the last parsed request with the same creator type, and does nothing if there is
     * none.
     */
    public void retry(Context context) {
        if (data != null) {
            setState(context, Status.PROCESSING);
            startService(context, creatorType, data);
        }
    }

    /**
     * DATA and CREATOR are the keys process reads from the bundle that VideoService forwards.
     */
    private static void startService(Context context, CreatorType type, JsonModel data) {
        context.startService(
                new Intent(context, VideoService.class)
                        .putExtra("DATA", data.toString())
                        .putExtra("CREATOR", type.ordinal()));
    }

    /**
     * A failing insert is only logged. If it reached VideoTask.run, that would turn the already
     * saved FINISHED state into FAILED.
     */
    private static void updateMediaStore(Context context, String path, long duration, int w, int h) {
        try {
            MediaStoreHelper.insertVideo(context.getContentResolver(), path, duration, w, h);
        } catch (Throwable err) {
            Log.w("SVG", "Error while updating media store: " + err.getMessage());
        }
    }
}
