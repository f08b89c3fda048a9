/*
 * Maps each kind of background work to a new worker object, so a caller can pass a WorkType
 * constant as the request and build its worker when needed. getWorker creates a fresh worker on
 * every call instead of sharing one, and getWorkerType reports the constant's own name as the type
 * string.
 */
package com.talvelia.service.work;

import app.api.task.ConfigurationWorker;
import app.api.task.DownloadWorker;
import app.api.task.DownloadableStoryWorker;
import app.api.task.FacebookLoginWorker;
import app.api.task.FeaturedAudiosWorker;
import app.api.task.HighlightUpdateWorker;
import app.api.task.LocationAddressWorker;
import app.api.task.LoginTask;
import app.api.task.RegisterTask;
import app.api.task.StoryStatusWorker;
import app.api.task.PasswordResetTask;
import app.api.task.ThemeSyncTask;

public enum WorkType implements WorkRequest {
    CONFIGURATION,
    THEMES,
    MUSIC,
    DOWNLOAD,
    LOCATION,
    USER_STORY_PRIVACY_UPDATER,
    DOWNLOADABLE_STORY,
    DOWNLOADABLE_STORY_UPDATE,
    NATIVE_LOGIN,
    NATIVE_SIGN_UP,
    FACEBOOK_LOGIN,
    RESET_PASSWORD;


    @Override
    public Worker getWorker() {
        // Every current constant has a case here, so each call returns a newly built worker and
        // the order of the constants does not matter.
        switch (this) {
            case CONFIGURATION:
                return new ConfigurationWorker();
            case THEMES:
                return new ThemeSyncTask();
            case DOWNLOAD:
                return new DownloadWorker();
            case LOCATION:
                return new LocationAddressWorker();
            case MUSIC:
                return new FeaturedAudiosWorker();
            case USER_STORY_PRIVACY_UPDATER:
                return new HighlightUpdateWorker();
            case DOWNLOADABLE_STORY:
                return new DownloadableStoryWorker();
            case DOWNLOADABLE_STORY_UPDATE:
                return new StoryStatusWorker();
            case NATIVE_LOGIN:
                return new LoginTask();
            case NATIVE_SIGN_UP:
                return new RegisterTask();
            case FACEBOOK_LOGIN:
                return new FacebookLoginWorker();
            case RESET_PASSWORD:
                return new PasswordResetTask();
            // Only a constant added later without a matching case reaches this branch and gets
            // null.
            default:
                return null;
        }
    }

    @Override
    public String getWorkerType() {
        // The type string is the constant name, e.g. "NATIVE_LOGIN", so renaming a constant
        // changes the string callers receive.
        return name();
    }
}
