package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.common_moudle.R;

/**
 * Binds fragment_change_pwd for com.example.moudle_mine.ChangePwdFragment: the two entries that
 * open the old-password and SMS-code password screens. The root must be a LinearLayout.
 */
public final class FragmentChangePwdBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView btnChangeByCode;

    @NonNull
    public final TextView btnChangeByPwd;

    public FragmentChangePwdBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnChangeByCode, @NonNull TextView btnChangeByPwd) {
        this.rootView = rootView;
        this.btnChangeByCode = btnChangeByCode;
        this.btnChangeByPwd = btnChangeByPwd;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangePwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChangePwdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_change_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangePwdBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.btn_change_by_code;
            TextView btnChangeByCode = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeByCode == null) {
                break missingId;
            }

            id = R.id.btn_change_by_pwd;
            TextView btnChangeByPwd = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeByPwd == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new FragmentChangePwdBinding((LinearLayout) rootView, btnChangeByCode,
                    btnChangeByPwd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
