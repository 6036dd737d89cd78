/*
 * Extends CoreApplication to keep a process-wide handle to itself and to track live activities
 * through the wrapped Application's lifecycle callbacks. onCreate stores the static instance
 * first, then registers a callback that adds each created activity's simple class name to
 * createdAct and removes the newest matching name when one is destroyed, and finally sets up
 * AutoSize screen adaptation. getInstance returns null until onCreate has run, and getsInstance
 * would then throw a NullPointerException. getCreateActList hands out the live list itself, so
 * callers see and share the same mutable state.
 */
package com.example.common_moudle.tinker.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ld.base.arch.base.android.BaseActivity;
import com.ld.base.arch.utils.TabletUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.utils.ScreenUtils;

public class BaseTinkerApplication extends CoreApplication {


    /**
     * Assigned in onCreate, so it stays null before the framework has created the application.
     */
    private static BaseTinkerApplication sInstance;
    /**
     * Simple class names in creation order; a name appears once per live instance, so two open
     * instances of one activity class give two entries.
     */
    private List<String> createdAct = new ArrayList<String>();
    /**
     * Starts true and is cleared by the first resumed activity; nothing here sets it back to true.
     */
    private boolean mIsBackGround = true;

    public BaseTinkerApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // Registered on the Application returned by getApplication(), because this class wraps the
        // Application rather than being it.
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                createdAct.add(activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mIsBackGround) {
                    mIsBackGround = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == null) {
                    return;
                }
                // Searching from the end removes only the newest entry with that name, e.g.
                // ["A","B","A"] becomes ["A","B"] when one A is destroyed.
                for (int i = createdAct.size() - 1; i >= 0; i--) {
                    if (createdAct.get(i).equals(activity.getClass().getSimpleName())) {
                        createdAct.remove(i);
                        break;
                    }
                }
            }
        });
        addAutoSizeConfigChangeListener();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    // 屏幕适配
    private void addAutoSizeConfigChangeListener() {
        // Tells AutoSize not to apply the system font scale when adapting sizes.
        AutoSizeConfig.getInstance().setExcludeFontScale(true);
        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {

            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                // Runs before every adaptation: tablets switch the units manager to MM subunits
                // with dp and sp off, while other devices have the screen size re-read from the
                // current activity each time.
                if (TabletUtils.isTablet()) {
                    // 平板改用MM单位适配
                    AutoSizeConfig.getInstance().getUnitsManager()
                            .setSupportDP(false)
                            .setSupportSP(false)
                            .setSupportSubunits(Subunits.MM);
                } else {
                    // getScreenSize returns {width, height}, so index 0 is the width and index 1
                    // the height.
                    AutoSizeConfig.getInstance().setScreenWidth(ScreenUtils.getScreenSize(activity)[0]);
                    AutoSizeConfig.getInstance().setScreenHeight(ScreenUtils.getScreenSize(activity)[1]);
                }

            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {

            }
        });
    }


    public static BaseTinkerApplication getInstance() {
        return sInstance;
    }

    public static Application getsInstance() {
        return getInstance().getApplication();
    }

    public List<String> getCreateActList() {
        return createdAct;
    }

    /**
     * Matches by simple class name only, so any class named HomeActivity, in any package, counts
     * as home.
     */
    public boolean isHomeAct(BaseActivity activity) {
        if (activity == null) {
            return false;
        } else {
            if (TextUtils.equals(activity.getClass().getSimpleName(), "HomeActivity")) {
                return true;
            }
        }
        return false;
    }

}
