package app.bootstrap;

import android.app.Application;

import sdk.SdkSetup;

public class AppBootstrap {
    public static void init(boolean enable, Application app) {
        // When enabled, logging and debug are switched on before SDK init runs.
        if (enable) {
            SdkSetup.enableLogging();
            SdkSetup.enableDebug();
        }
        SdkSetup.init(app);
    }
}
