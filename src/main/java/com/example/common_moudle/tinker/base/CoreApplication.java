package com.example.common_moudle.tinker.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * The application delegate that Tinker's application shell loads; it keeps itself for static
 * access and installs Tinker, through which app.update.TinkerHelper applies downloaded patches.
 */
public class CoreApplication extends DefaultApplicationLike {

    private static CoreApplication coreApplication;

    public CoreApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime,
                           Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        coreApplication = this;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Once per process, as Tinker's TinkerManager sample does.
        if (!Tinker.isTinkerInstalled()) {
            TinkerInstaller.install(this);
        }
    }

    public static CoreApplication getCoreApplication() {
        return coreApplication;
    }
}
