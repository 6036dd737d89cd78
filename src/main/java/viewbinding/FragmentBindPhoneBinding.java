package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.modle_login.R;
import com.ruffian.library.widget.RTextView;

/**
 * Binds fragment_bind_phone for com.example.modle_login.BindPhoneFragment. Each field is named
 * after its view id, as a generated binding would name it. The root must be a LinearLayout.
 */
public final class FragmentBindPhoneBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The SMS code field, id et_code.
     */
    @NonNull
    public final EditText etCode;

    /**
     * The send-code button, id tv_get_code.
     */
    @NonNull
    public final TextView tvGetCode;

    /**
     * The phone number field, id et_phone.
     */
    @NonNull
    public final EditText etPhone;

    /**
     * The bind button, id btn_bind.
     */
    @NonNull
    public final RTextView btnBind;

    public FragmentBindPhoneBinding(@NonNull LinearLayout rootView, @NonNull EditText etCode,
            @NonNull TextView tvGetCode, @NonNull EditText etPhone, @NonNull RTextView btnBind) {
        this.rootView = rootView;
        this.etCode = etCode;
        this.tvGetCode = tvGetCode;
        this.etPhone = etPhone;
        this.btnBind = btnBind;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_bind_phone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBindPhoneBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.et_code;
            EditText etCode = ViewBindings.findChildViewById(rootView, id);
            if (etCode == null) {
                break missingId;
            }

            id = R.id.tv_get_code;
            TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
            if (tvGetCode == null) {
                break missingId;
            }

            id = R.id.et_phone;
            EditText etPhone = ViewBindings.findChildViewById(rootView, id);
            if (etPhone == null) {
                break missingId;
            }

            id = R.id.btn_bind;
            RTextView btnBind = ViewBindings.findChildViewById(rootView, id);
            if (btnBind == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new FragmentBindPhoneBinding((LinearLayout) rootView, etCode, tvGetCode, etPhone,
                    btnBind);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
