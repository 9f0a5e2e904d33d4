package com.ixnolia.api.appseduc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    public static Date lastDate=new Date();

    public static boolean salio=false;

    private int activityReferences = 0;
    private boolean isActivityChangingConfigurations = false;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * salio is true once no activity of the app is started any more (the app was left), and false
     * again when one starts; Android stops the previous screen only after the next one has
     * started, and a screen stopped to change its configuration starts again. lastDate holds the
     * time the app was left.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("Tracking Activi Stopped",activity.getLocalClassName());
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            lastDate=new Date();
            salio=true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i("Tracking Activi Started",activity.getLocalClassName());
        activityReferences++;
        salio=false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.i("Tracking SaveInstance",activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i("Tracking Activi Resumed",activity.getLocalClassName());
        salio=false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("Tracking Activi Paused",activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i("Tracking Destroyed",activity.getLocalClassName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i("Tracking Activi Created",activity.getLocalClassName());
        salio=false;
    }
}
