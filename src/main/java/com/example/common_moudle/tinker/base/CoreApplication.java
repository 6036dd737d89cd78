package com.example.common_moudle.tinker.base;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The application delegate that Tinker's application shell loads; it keeps itself for static
 * access.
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

    public static CoreApplication getCoreApplication() {
        return coreApplication;
    }
}
