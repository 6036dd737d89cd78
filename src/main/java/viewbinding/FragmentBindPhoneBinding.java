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
 * Binds fragment_bind_phone for com.example.modle_login.BindPhoneFragment. The fields keep the one-
 * letter names that fragment uses; each field's comment names its view id. The root must be a
 * LinearLayout.
 */
public final class FragmentBindPhoneBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The SMS code field, id et_code.
     */
    @NonNull
    public final EditText b;

    /**
     * The send-code button, id tv_get_code.
     */
    @NonNull
    public final TextView c;

    /**
     * The phone number field, id et_phone.
     */
    @NonNull
    public final EditText d;

    /**
     * The bind button, id btn_bind.
     */
    @NonNull
    public final RTextView f;

    public FragmentBindPhoneBinding(@NonNull LinearLayout rootView, @NonNull EditText b,
            @NonNull TextView c, @NonNull EditText d, @NonNull RTextView f) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
        this.d = d;
        this.f = f;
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
            EditText b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }

            id = R.id.tv_get_code;
            TextView c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }

            id = R.id.et_phone;
            EditText d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }

            id = R.id.btn_bind;
            RTextView f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new FragmentBindPhoneBinding((LinearLayout) rootView, b, c, d, f);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
