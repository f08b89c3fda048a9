/*
 * Counts activity start and stop events from the Application lifecycle callbacks and turns them
 * into foreground and background notifications. The app counts as foreground while more activities
 * have been started than stopped. Each start or stop compares that test before and after the
 * counter bump, and a change means a transition. Per-activity listeners run first, then the
 * transition listeners, but only if the state flipped; each list is called in registration order.
 */
package com.talvelia.ezslidelyshowExp.ui.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Tracks activity lifecycle state events.
 * Foreground and background changes are derived from the counts of
 * started and stopped activities.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private int pauseCount;
    private int resumeCount;
    private int stopCount;
    private int startCount;

    ArrayList<BackgroundListener> backgroundListeners = new ArrayList<>();
    ArrayList<ForegroundListener> foregroundListeners = new ArrayList<>();

    ArrayList<ActivityStartedListener> startedListeners = new ArrayList<>();
    ArrayList<ActivityStoppedListener> stoppedListeners = new ArrayList<>();

    public void addStartedListener(ActivityStartedListener listener) {
        startedListeners.add(listener);
    }

    public void addBackgroundListener(BackgroundListener listener) {
        backgroundListeners.add(listener);
    }

    public void addForegroundListener(ForegroundListener listener) {
        foregroundListeners.add(listener);
    }

    /**
     * Example: A starts (1 start, 0 stops), then B starts (2, 0), then A stops (2, 1). The result
     * stays true throughout, so moving between screens never looks like leaving the app.
     */
    public boolean isForeground() {
        return startCount > stopCount;
    }

    public void removeStartedListener(ActivityStartedListener listener) {
        startedListeners.remove(listener);
    }

    public void removeBackgroundListener(BackgroundListener listener) {
        backgroundListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {
        pauseCount += 1;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumeCount += 1;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Sampled before the increment so the flip can be seen: with counts 0 and 0 this is false,
        // the new state is true, and onForeground fires.
        boolean wasForeground = isForeground();

        startCount += 1;

        boolean nowForeground = isForeground();

        for (ActivityStartedListener listener : startedListeners) {
            listener.onActivityStarted(activity);
        }

        if (wasForeground != nowForeground) {
            for (ForegroundListener listener : foregroundListeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean wasForeground = isForeground();

        stopCount += 1;

        boolean nowForeground = isForeground();

        for (ActivityStoppedListener listener : stoppedListeners) {
            listener.onActivityStopped(activity);
        }

        // Only true when the last started activity stops, e.g. counts going from 3 starts and 2
        // stops to 3 and 3.
        if (wasForeground != nowForeground) {
            for (BackgroundListener listener : backgroundListeners) {
                listener.onBackground();
            }
        }
    }

    public interface ActivityStartedListener {
        void onActivityStarted(Activity activity);
    }
    
    public interface ActivityStoppedListener {
        void onActivityStopped(Activity activity);
    }

    public interface ForegroundListener {
        void onForeground();
    }

    public interface BackgroundListener {
        void onBackground();
    }
    
}
