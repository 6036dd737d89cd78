/*
 * Puts four fragment routes of one group into the map it receives, so each path resolves to its
 * fragment class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.example.moudle_mine.AboutMeFragment;
import com.example.moudle_mine.ChangePwdFragment;
import com.example.moudle_mine.MineFragment;
import com.example.moudle_mine.UserInfoFragment;

import java.util.Map;

public class ARouter$$Group$$module_mine implements IRouteGroup {
  /**
   * Each key repeats the path passed to RouteMeta.build, and the group argument repeats the path's
   * first segment. Changing one without the others leaves them out of step.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_mine/about_me", RouteMeta.build(RouteType.FRAGMENT, AboutMeFragment.class, "/module_mine/about_me", "module_mine", null, -1, -2147483648));
    atlas.put("/module_mine/change_pwd", RouteMeta.build(RouteType.FRAGMENT, ChangePwdFragment.class, "/module_mine/change_pwd", "module_mine", null, -1, -2147483648));
    atlas.put("/module_mine/mine", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/module_mine/mine", "module_mine", null, -1, -2147483648));
    atlas.put("/module_mine/user_info", RouteMeta.build(RouteType.FRAGMENT, UserInfoFragment.class, "/module_mine/user_info", "module_mine", null, -1, -2147483648));
  }
}
