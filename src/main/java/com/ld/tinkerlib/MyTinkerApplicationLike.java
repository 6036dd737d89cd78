/*
 * Serves as the application delegate that Tinker drives. When the base context is attached, it
 * installs MultiDex, gives TinkerHelper this instance, enables and installs Tinker, and then
 * obtains the Tinker instance for the real application. onCreate only defers to the parent.
 */
package com.ld.tinkerlib;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;

import hotfix.TinkerHelper;

public class MyTinkerApplicationLike extends DefaultApplicationLike {
    public MyTinkerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        // TinkerHelper receives this delegate before setEnabled and install are called, and
        // install is also handed this instance.
        TinkerHelper.setApplicationLike(this);
        TinkerHelper.setEnabled(true);
        TinkerHelper.install(this);
        Tinker.with(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * This delegate is not itself an Application, so lifecycle callbacks are registered on the
     * real application that getApplication returns.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(
            Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

}
