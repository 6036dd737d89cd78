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
 * Binds fragment_change_pwd_with_code for com.example.modle_login.ChangePwdWithCodeFragment. Each
 * field is named after its view id, as a generated binding would name it. The root must be a
 * LinearLayout.
 */
public final class FragmentChangePwdWithCodeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The SMS code field, id et_code.
     */
    @NonNull
    public final EditText etCode;

    /**
     * The submit button, id btn_sure.
     */
    @NonNull
    public final RTextView btnSure;

    /**
     * The confirm-password field, id et_confirm_pwd.
     */
    @NonNull
    public final EditText etConfirmPwd;

    /**
     * The send-code button, id tv_get_code.
     */
    @NonNull
    public final TextView tvGetCode;

    /**
     * The new-password field, id et_new_pwd.
     */
    @NonNull
    public final EditText etNewPwd;

    /**
     * The bound-phone label, id tv_bound_phone.
     */
    @NonNull
    public final TextView tvBoundPhone;

    /**
     * The show-password toggle, id iv_show_pwd.
     */
    @NonNull
    public final ImageView ivShowPwd;

    public FragmentChangePwdWithCodeBinding(@NonNull LinearLayout rootView,
            @NonNull EditText etCode, @NonNull RTextView btnSure, @NonNull EditText etConfirmPwd,
            @NonNull TextView tvGetCode, @NonNull EditText etNewPwd, @NonNull TextView tvBoundPhone,
            @NonNull ImageView ivShowPwd) {
        this.rootView = rootView;
        this.etCode = etCode;
        this.btnSure = btnSure;
        this.etConfirmPwd = etConfirmPwd;
        this.tvGetCode = tvGetCode;
        this.etNewPwd = etNewPwd;
        this.tvBoundPhone = tvBoundPhone;
        this.ivShowPwd = ivShowPwd;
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
            EditText etCode = ViewBindings.findChildViewById(rootView, id);
            if (etCode == null) {
                break missingId;
            }

            id = R.id.btn_sure;
            RTextView btnSure = ViewBindings.findChildViewById(rootView, id);
            if (btnSure == null) {
                break missingId;
            }

            id = R.id.et_confirm_pwd;
            EditText etConfirmPwd = ViewBindings.findChildViewById(rootView, id);
            if (etConfirmPwd == null) {
                break missingId;
            }

            id = R.id.tv_get_code;
            TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
            if (tvGetCode == null) {
                break missingId;
            }

            id = R.id.et_new_pwd;
            EditText etNewPwd = ViewBindings.findChildViewById(rootView, id);
            if (etNewPwd == null) {
                break missingId;
            }

            id = R.id.tv_bound_phone;
            TextView tvBoundPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvBoundPhone == null) {
                break missingId;
            }

            id = R.id.iv_show_pwd;
            ImageView ivShowPwd = ViewBindings.findChildViewById(rootView, id);
            if (ivShowPwd == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new FragmentChangePwdWithCodeBinding((LinearLayout) rootView, etCode, btnSure,
                    etConfirmPwd, tvGetCode, etNewPwd, tvBoundPhone, ivShowPwd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
