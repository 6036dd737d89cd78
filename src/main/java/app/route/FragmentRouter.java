/*
 * Returns a Fragment for each routed page without letting a missing route fail the caller. Every
 * getter asks ARouter for whatever is registered at a FeatureRoutes path, then passes that result
 * and a fully qualified class name to resolveFragment. resolveFragment returns the router's
 * instance when there is one, otherwise builds the named class by reflection, and as a last resort
 * substitutes an EmptyFragment. Nothing is cached here, so every call performs a new lookup.
 */
package app.route;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.common_moudle.arouter.EmptyFragment;

/**
 * 统一 Fragment 路由获取入口
 */
public class FragmentRouter {

    // =======================================================
    //   Fragment 获取相关方法
    // =======================================================

    public static Fragment getMineFrag() {
        // The cast runs before resolveFragment sees the value, so a non-Fragment target registered
        // at this path throws ClassCastException here instead of falling back.
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.MineRoutes.MINE)
                        .navigation(),
                "com.example.moudle_mine.MineFragment"
        );
    }

    public static Fragment getHomeFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.HomeRoutes.HOME)
                        .navigation(),
                "com.example.moudle_home.HomeFragment"
        );
    }

    public static Fragment getAboutMeFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.MineRoutes.ABOUT_ME)
                        .navigation(),
                "com.example.moudle_mine.AboutMeFragment"
        );
    }

    public static Fragment getUserInfoFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.MineRoutes.USER_INFO)
                        .navigation(),
                "com.example.moudle_mine.UserInfoFragment"
        );
    }

    public static Fragment getAddAppFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.HomeRoutes.ADD_APP)
                        .navigation(),
                "com.example.moudle_home.AddAppFragment"
        );
    }

    public static Fragment getLocalAppFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.HomeRoutes.LOCAL_APP)
                        .navigation(),
                "com.example.moudle_home.LocalAppFragment"
        );
    }

    public static Fragment getBatchAppFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.HomeRoutes.BATCH_ADD_APP)
                        .navigation(),
                "com.example.moudle_home.BatchAddFragment"
        );
    }

    public static Fragment getInstallationPackageFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.HomeRoutes.INSTALL_PACKAGE)
                        .navigation(),
                "com.example.moudle_home.InstallationPackageFragment"
        );
    }

    public static Fragment getChangePwdFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.MineRoutes.CHANGE_PWD)
                        .navigation(),
                "com.example.moudle_mine.ChangePwdFragment"
        );
    }

    public static Fragment getTestMainFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.TestRoutes.TEST_MAIN)
                        .navigation(),
                "com.example.moudle_mine.MineFragment"
        );
    }

    public static Fragment getForgetPwdFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.LoginFeatureRoutes.FORGET_PWD)
                        .navigation(),
                "com.example.modle_login.ForgetPwdFragment"
        );
    }

    public static Fragment getChangePwdWithPwdFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.LoginFeatureRoutes.CHANGE_PWD_WITH_PWD)
                        .navigation(),
                "com.example.modle_login.ChangePwdWithPwdFragment"
        );
    }

    public static Fragment getChangePwdWithCodeFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.LoginFeatureRoutes.CHANGE_PWD_WITH_CODE)
                        .navigation(),
                "com.example.modle_login.ChangePwdWithCodeFragment"
        );
    }

    public static Fragment getBindPhoneFrag() {
        return resolveFragment(
                (Fragment) ARouter.getInstance()
                        .build(app.route.FeatureRoutes.LoginFeatureRoutes.BIND_PHONE)
                        .navigation(),
                "com.example.modle_login.BindPhoneFragment"
        );
    }

    public static Fragment getWebFrag(String title, String url) {
        // navigation() can yield null when no route matches, which is why setArguments is guarded
        // below.
        Fragment fragment = (Fragment) ARouter.getInstance()
                .build(app.route.FeatureRoutes.FeatureCommonRoutes.MODULE_WEB)
                .navigation();
        // Only the url is stored, under the key "url", which the receiving fragment must read by
        // that exact name; the title argument is not put into the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (fragment != null) fragment.setArguments(bundle);
        // Arguments are attached only to the router's instance, so a WebFragment created by
        // reflection starts with no arguments.
        return resolveFragment(fragment, "com.example.common_moudle.WebFragment");
    }


    // 路由未命中时按类名反射创建，仍失败则返回 EmptyFragment
    public static Fragment resolveFragment(Fragment fromRouter, String className) {
        // A router hit is returned directly, and reflection is not attempted.
        if (fromRouter != null) return fromRouter;
        // For example, if the HOME route is missing and "com.example.moudle_home.HomeFragment" is
        // loadable, that class is instantiated; if it is absent, the ClassNotFoundException is
        // printed and an EmptyFragment is returned.
        Fragment fromReflection = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any Exception raised,
            // including a ClassCastException when the class is not a Fragment, is caught below.
            fromReflection = (Fragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs after both success and failure, and fromReflection is still null only when
            // the try threw. The method therefore returns a non-null Fragment for any Exception,
            // although an Error still propagates after this block.
            if (fromReflection == null) {
                fromReflection = new EmptyFragment();
            }
        }
        return fromReflection;
    }
}
