/*
 * ARouter route group module_login: ARouter calls loadInto with its route map when a path in this
 * group is first resolved, and each entry maps one path to its destination class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.example.modle_login.BindPhoneFragment;
import com.example.modle_login.ChangePwdWithCodeFragment;
import com.example.modle_login.ChangePwdWithPwdFragment;
import com.example.modle_login.ForgetPwdFragment;
import com.example.modle_login.LoginActivity;
import com.example.modle_login.LoginInstallStatusActivity;

import java.util.Map;

public class ARouter$$Group$$module_login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key must equal the path passed to build, and the group must be the path's first
    // segment, or lookups under that path miss; null declares no typed parameters, and -1 and
    // Integer.MIN_VALUE fill RouteMeta.build's priority and extra arguments.
    atlas.put("/module_login/bind_phone", RouteMeta.build(RouteType.FRAGMENT, BindPhoneFragment.class, "/module_login/bind_phone", "module_login", null, -1, -2147483648));
    atlas.put("/module_login/change_pwd_with_code", RouteMeta.build(RouteType.FRAGMENT, ChangePwdWithCodeFragment.class, "/module_login/change_pwd_with_code", "module_login", null, -1, -2147483648));
    atlas.put("/module_login/change_pwd_with_pwd", RouteMeta.build(RouteType.FRAGMENT, ChangePwdWithPwdFragment.class, "/module_login/change_pwd_with_pwd", "module_login", null, -1, -2147483648));
    atlas.put("/module_login/forget_pwd", RouteMeta.build(RouteType.FRAGMENT, ForgetPwdFragment.class, "/module_login/forget_pwd", "module_login", null, -1, -2147483648));
    // Only the last two entries are activities, which navigation starts; ARouter instantiates the
    // four fragment routes above and returns them instead of starting them.
    atlas.put("/module_login/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/module_login/login", "module_login", null, -1, -2147483648));
    atlas.put("/module_login/login_install_status", RouteMeta.build(RouteType.ACTIVITY, LoginInstallStatusActivity.class, "/module_login/login_install_status", "module_login", null, -1, -2147483648));
  }
}
