/*
 * Adds one fragment route to the caller's map, so that path resolves to WebFragment; the group
 * argument repeats the path's first segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.example.common_moudle.WebFragment;

import java.util.Map;

public class ARouter$$Group$$module_common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // If the map already holds this path, put replaces the earlier entry.
    atlas.put("/module_common/module_web", RouteMeta.build(RouteType.FRAGMENT, WebFragment.class, "/module_common/module_web", "module_common", null, -1, -2147483648));
  }
}
