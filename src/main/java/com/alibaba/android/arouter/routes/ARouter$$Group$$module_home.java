/*
 * Fills the caller's route map with five fragment routes of one group, each keyed by its own path,
 * so a path lookup yields the fragment class and its metadata.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.example.moudle_home.AddAppFragment;
import com.example.moudle_home.BatchAddFragment;
import com.example.moudle_home.HomeFragment;
import com.example.moudle_home.InstallationPackageFragment;
import com.example.moudle_home.LocalAppFragment;

import java.util.Map;

public class ARouter$$Group$$module_home implements IRouteGroup {
  /**
   * The method only adds entries. It neither clears the map nor checks for keys already present,
   * so a repeated path would overwrite the earlier entry.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry here passes the same trailing arguments: no parameter-type map, then -1 and
    // Integer.MIN_VALUE.
    atlas.put("/module_home/add_app", RouteMeta.build(RouteType.FRAGMENT, AddAppFragment.class, "/module_home/add_app", "module_home", null, -1, -2147483648));
    atlas.put("/module_home/batch_add_app", RouteMeta.build(RouteType.FRAGMENT, BatchAddFragment.class, "/module_home/batch_add_app", "module_home", null, -1, -2147483648));
    atlas.put("/module_home/home", RouteMeta.build(RouteType.FRAGMENT, HomeFragment.class, "/module_home/home", "module_home", null, -1, -2147483648));
    atlas.put("/module_home/install_package", RouteMeta.build(RouteType.FRAGMENT, InstallationPackageFragment.class, "/module_home/install_package", "module_home", null, -1, -2147483648));
    atlas.put("/module_home/local_app", RouteMeta.build(RouteType.FRAGMENT, LocalAppFragment.class, "/module_home/local_app", "module_home", null, -1, -2147483648));
  }
}
