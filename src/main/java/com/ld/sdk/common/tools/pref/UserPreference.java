/*
 * Keeps one process-wide pair of Preference stores, one for user data and one for device data,
 * built together on first access; both static getters return those same objects on every call.
 */
package com.ld.sdk.common.tools.pref;

public class UserPreference {
    private Preference preferenceUser;
    private Preference preferenceDevice;
    private String PREF_FILE_USER = "ldsdk_user_pref_file";
    private String PREF_FILE_DEVICE = "ldsdk_device_pref_file";

    private UserPreference() {
        preferenceUser = new Preference(PREF_FILE_USER);
        preferenceDevice = new Preference(PREF_FILE_DEVICE);
    }

    private static final Object KEY = new Object();
    private static UserPreference instance;

    private static UserPreference getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (KEY) {
                if (instance == null) {
                    instance = new UserPreference();
                }
            }
        }

        return instance;
    }

    public static Preference getUserPreference() {
        return UserPreference.getInstance().preferenceUser;
    }

    public static Preference getDevicePreference() {
        return UserPreference.getInstance().preferenceDevice;
    }
}
