/*
 * Maps group names to the classes whose loadInto fills in that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$common_moudle implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Only two of the four group classes shown are registered here.
    routes.put("module", ARouter$$Group$$module.class);
    routes.put("module_common", ARouter$$Group$$module_common.class);
  }
}
