package app.route;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Method;

/**
 * Registers the route, provider and interceptor tables of every module by name before ARouter
 * starts, the way ARouter's register plugin does, so that routes (and ARouter's own services)
 * resolve where ARouter cannot scan the dex file for them.
 */
public class RouteTables {

    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$common_moudle",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$common_moudle",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$modle_login",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$moudle_home",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$moudle_mine",
    };

    public static void register() {
        try {
            // The plugin's entry point. A table of a module left out of this build is skipped.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : TABLES) {
                try {
                    Class.forName(table);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter tables cannot be registered", e);
        }
    }
}
