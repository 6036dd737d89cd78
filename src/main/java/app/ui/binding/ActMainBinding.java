/*
 * Inflates the act_main layout and binds its root LinearLayout plus four child views by id.
 * inflate builds the view tree and passes it to bind, which looks up each required child in turn.
 * bind either returns a binding holding all of them or throws, naming the first id it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.common_moudle.view.bottomNav.BottomNavigationLayout;
import com.ld.cph.space.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class ActMainBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final BottomNavigationLayout bottomNav;

    @NonNull
    public final RTextView btnLogin;

    @NonNull
    public final RLinearLayout loginStateNote;

    @NonNull
    public final ViewPager2 viewPager;

    public ActMainBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationLayout bottomNav,
            @NonNull RTextView btnLogin, @NonNull RLinearLayout loginStateNote,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
        this.btnLogin = btnLogin;
        this.loginStateNote = loginStateNote;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout attributes from XML are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false and then adds the view by hand, so parent still
        // supplies layout parameters. attachToParent true with a null parent throws a
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.act_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActMainBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // findChildViewById searches below rootView and never matches rootView itself. If both
        // btn_login and view_pager are missing, only btn_login is reported, because the lookups
        // stop at the first failure.
        missingId: {
            id = R.id.bottom_nav;
            BottomNavigationLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav == null) {
                break missingId;
            }

            id = R.id.btn_login;
            RTextView btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.login_state_note;
            RLinearLayout loginStateNote = ViewBindings.findChildViewById(rootView, id);
            if (loginStateNote == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a LinearLayout.
            return new ActMainBinding((LinearLayout) rootView, bottomNav, btnLogin, loginStateNote,
                    viewPager);
        }
        // getResourceName yields package:type/entry, so a missing btn_login gives a message ending
        // in id/btn_login.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
