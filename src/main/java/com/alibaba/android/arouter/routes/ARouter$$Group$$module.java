/*
 * Registers one activity route in the map it is handed, so that path resolves to CommonActivity
 * and its route metadata.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.example.common_moudle.CommonActivity;

import java.util.Map;

public class ARouter$$Group$$module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key repeats the path argument exactly.
    atlas.put("/module/common_activity", RouteMeta.build(RouteType.ACTIVITY, CommonActivity.class, "/module/common_activity", "module", null, -1, -2147483648));
  }
}
