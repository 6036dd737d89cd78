/*
 * Sets up ARouter: when enable is true it first turns on ARouter's logging and debug mode, then
 * registers the route tables and initializes the router.
 */
package app.bootstrap;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import app.route.RouteTables;

public class AppBootstrap {
    public static void init(boolean enable, Application app) {
        if (enable) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        RouteTables.register();
        ARouter.init(app);
    }
}
