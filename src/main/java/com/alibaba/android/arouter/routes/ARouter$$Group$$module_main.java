/*
 * ARouter route group module_main: when one of its paths is first resolved, loadInto fills
 * ARouter's map with three activity routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ld.cph.space.MainActivity;
import com.ld.cph.space.PermissionDialogActivity;
import com.ld.cph.space.PrivacyWebViewActivity;

import java.util.Map;

public class ARouter$$Group$$module_main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key repeats the path given to build, and its first segment names the group that the app
    // root maps to this class.
    atlas.put("/module_main/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/module_main/main", "module_main", null, -1, -2147483648));
    atlas.put("/module_main/permission_dialog", RouteMeta.build(RouteType.ACTIVITY, PermissionDialogActivity.class, "/module_main/permission_dialog", "module_main", null, -1, -2147483648));
    atlas.put("/module_main/privacy_web", RouteMeta.build(RouteType.ACTIVITY, PrivacyWebViewActivity.class, "/module_main/privacy_web", "module_main", null, -1, -2147483648));
  }
}
