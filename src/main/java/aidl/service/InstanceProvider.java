/*
 * Lazily creates one shared AppManagerService, using an unlocked check and then a locked recheck.
 */
package aidl.service;

public abstract class InstanceProvider {
    public static AppManagerService getInstance() {
        AppManagerService appManagerService = AppManagerService.instance;
        if (appManagerService == null) {
            synchronized (AppManagerService.class) {
                // The re-read under the lock lets a thread that waited here reuse an instance
                // another thread just created.
                appManagerService = AppManagerService.instance;
                if (appManagerService == null) {
                    appManagerService = new AppManagerService();
                    AppManagerService.instance = appManagerService;
                }
            }
        }
        return appManagerService;
    }
}
