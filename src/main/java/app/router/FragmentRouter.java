/*
 * Resolves module fragments by route, with two fallbacks. Each public factory asks Router to build
 * a path from PageRoutes and navigate, casts the result to Fragment and hands it to
 * resolveFragment along with a fully qualified class name. If the route gave nothing, that class
 * is created by reflection, and if that fails an EmptyFragment is used, so resolveFragment always
 * returns a non-null Fragment.
 */
package app.router;

import androidx.fragment.app.Fragment;

import com.example.mylibrary.arouter.EmptyFragment;

import route.Router;

public class FragmentRouter {
    // Falls back to instantiating the class by name, then to an EmptyFragment
    public static Fragment resolveFragment(Fragment fragment, String fallbackClassName) {
        // Any exception, such as a missing class, a class that is not a Fragment or one without an
        // accessible no-argument constructor, is printed and swallowed.
        try {
            if (fragment != null) {
                return fragment;
            }
            // If this line throws, fragment stays null, and the finally block below turns that
            // into an EmptyFragment.
            fragment = (Fragment) Class.forName(fallbackClassName).newInstance();
            if (fragment != null) {
                return fragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The early returns above also pass through here, but with a non-null fragment, so
            // nothing changes.
            if (fragment == null) {
                fragment = new EmptyFragment();
            }
        }
        return fragment;
    }

    public static Fragment testMainFragment() {
        // The cast happens here, before resolveFragment, so only a null navigation result reaches
        // the fallbacks.
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.TestRoutes.TEST_MAIN_PATH).navigation();
        // The fallback is the same class that mineFragment uses.
        return resolveFragment(fragment, "com.example.moudle_mine.MineFragment");
    }

    public static Fragment homeFragment() {
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.HomePageRoutes.HOME_PATH).navigation();
        return resolveFragment(fragment, "com.example.moudle_home.HomeFragment");
    }

    public static Fragment addAppFragment() {
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.HomePageRoutes.ADD_APP_PATH).navigation();
        return resolveFragment(fragment, "com.example.moudle_home.AddAppFragment");
    }

    public static Fragment forgetPwdFragment() {
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.LoginPageRoutes.FORGET_PWD_PATH).navigation();
        // The login page factories fall back to classes in the com.example.modle_login package.
        return resolveFragment(fragment, "com.example.modle_login.ForgetPwdFragment");
    }

    public static Fragment changePwdWithPwdFragment() {
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.LoginPageRoutes.CHANGE_PWD_WITH_PWD_PATH).navigation();
        return resolveFragment(fragment, "com.example.modle_login.ChangePwdWithPwdFragment");
    }

    public static Fragment changePwdWithCodeFragment() {
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.LoginPageRoutes.CHANGE_PWD_WITH_CODE_PATH).navigation();
        return resolveFragment(fragment, "com.example.modle_login.ChangePwdWithCodeFragment");
    }

    public static Fragment bindPhoneFragment() {
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.LoginPageRoutes.BIND_PHONE_PATH).navigation();
        return resolveFragment(fragment, "com.example.modle_login.BindPhoneFragment");
    }

    public static Fragment mineFragment() {
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.MinePageRoutes.MINE_PATH).navigation();
        return resolveFragment(fragment, "com.example.moudle_mine.MineFragment");
    }

    public static Fragment userInfoFragment() {
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.MinePageRoutes.USER_INFO_PATH).navigation();
        return resolveFragment(fragment, "com.example.moudle_mine.UserInfoFragment");
    }

    public static Fragment changePwdFragment() {
        Fragment fragment = (Fragment) Router.getInstance().build(PageRoutes.MinePageRoutes.CHANGE_PWD_PATH).navigation();
        return resolveFragment(fragment, "com.example.moudle_mine.ChangePwdFragment");
    }
}
