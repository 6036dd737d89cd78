package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.modle_login.R;
import com.ruffian.library.widget.RTextView;

/**
 * Binds fragment_change_pwd_with_code for com.example.modle_login.ChangePwdWithCodeFragment. The
 * fields keep the one-letter names that fragment uses; each field's comment names its view id. The
 * root must be a LinearLayout.
 */
public final class FragmentChangePwdWithCodeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The SMS code field, id et_code.
     */
    @NonNull
    public final EditText b;

    /**
     * The submit button, id btn_sure.
     */
    @NonNull
    public final RTextView c;

    /**
     * The confirm-password field, id et_confirm_pwd.
     */
    @NonNull
    public final EditText d;

    /**
     * The send-code button, id tv_get_code.
     */
    @NonNull
    public final TextView e;

    /**
     * The new-password field, id et_new_pwd.
     */
    @NonNull
    public final EditText f;

    /**
     * The bound-phone label, id tv_bound_phone.
     */
    @NonNull
    public final TextView g;

    /**
     * The show-password toggle, id iv_show_pwd.
     */
    @NonNull
    public final ImageView h;

    public FragmentChangePwdWithCodeBinding(@NonNull LinearLayout rootView, @NonNull EditText b,
            @NonNull RTextView c, @NonNull EditText d, @NonNull TextView e, @NonNull EditText f,
            @NonNull TextView g, @NonNull ImageView h) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangePwdWithCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChangePwdWithCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_change_pwd_with_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangePwdWithCodeBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.et_code;
            EditText b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }

            id = R.id.btn_sure;
            RTextView c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }

            id = R.id.et_confirm_pwd;
            EditText d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }

            id = R.id.tv_get_code;
            TextView e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }

            id = R.id.et_new_pwd;
            EditText f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }

            id = R.id.tv_bound_phone;
            TextView g = ViewBindings.findChildViewById(rootView, id);
            if (g == null) {
                break missingId;
            }

            id = R.id.iv_show_pwd;
            ImageView h = ViewBindings.findChildViewById(rootView, id);
            if (h == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new FragmentChangePwdWithCodeBinding((LinearLayout) rootView, b, c, d, e, f, g,
                    h);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
