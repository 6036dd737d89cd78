package app.route;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the route tables of every module by name, the way ARouter's register plugin does, so
 * that routes resolve where ARouter cannot scan the dex file for them.
 */
public class RouteTables {

    private static final String[] ROOTS = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$common_moudle",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$modle_login",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$moudle_home",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$moudle_mine",
    };

    public static void register() {
        for (String root : ROOTS) {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            try {
                ((IRouteRoot) Class.forName(root).getConstructor().newInstance()).loadInto(groups);
                for (Class<? extends IRouteGroup> group : groups.values()) {
                    ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // A module left out of this build has no table.
            }
        }
    }
}
