/*
 * Inflates the fragment_about_me layout and collects its app-name, version and four text-entry
 * views into one object for the fragment. bind looks up each required view in turn. It either
 * returns a complete binding, so no field is null, or throws naming the first id it could not
 * find. Both inflate overloads end in bind.
 */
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
 * Binds fragment_about_me for com.example.moudle_mine.AboutMeFragment. The root must be a
 * LinearLayout.
 */
public final class FragmentAboutMeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvAppName;

    @NonNull
    public final TextView tvCurrentVersion;

    @NonNull
    public final TextView tvUserAgreement;

    @NonNull
    public final TextView tvPhonePrivacy;

    @NonNull
    public final TextView tvDisclaimer;

    @NonNull
    public final TextView tvAboutMe;

    /**
     * The constructor checks nothing itself; bind is the route that guarantees every view was
     * found.
     */
    public FragmentAboutMeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAppName, @NonNull TextView tvCurrentVersion, @NonNull TextView tvUserAgreement, @NonNull TextView tvPhonePrivacy, @NonNull TextView tvDisclaimer, @NonNull TextView tvAboutMe) {
        this.rootView = rootView;
        this.tvAppName = tvAppName;
        this.tvCurrentVersion = tvCurrentVersion;
        this.tvUserAgreement = tvUserAgreement;
        this.tvPhonePrivacy = tvPhonePrivacy;
        this.tvDisclaimer = tvDisclaimer;
        this.tvAboutMe = tvAboutMe;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAboutMeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater creates no layout params, so the root's layout_ attributes
        // are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAboutMeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added afterwards, so a parent is required when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_about_me, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAboutMeBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that, after a break, it still holds the id of the
        // view that was missing.
        int id;
        missingId: {
            // Lookups run in field order and only the first missing view is reported. For example,
            // a layout lacking both tv_app_name and tv_about_me throws naming tv_app_name.
            id = R.id.tv_app_name;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tv_current_version;
            TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentVersion == null) {
                break missingId;
            }

            id = R.id.tv_user_agreement;
            TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
            if (tvUserAgreement == null) {
                break missingId;
            }

            id = R.id.tv_phone_privacy;
            TextView tvPhonePrivacy = ViewBindings.findChildViewById(rootView, id);
            if (tvPhonePrivacy == null) {
                break missingId;
            }

            id = R.id.tv_disclaimer;
            TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (tvDisclaimer == null) {
                break missingId;
            }

            id = R.id.tv_about_me;
            TextView tvAboutMe = ViewBindings.findChildViewById(rootView, id);
            if (tvAboutMe == null) {
                break missingId;
            }

            // Reached only when all six views were found; the root cast can still throw
            // ClassCastException if the root is not a LinearLayout.
            return new FragmentAboutMeBinding((LinearLayout) rootView, tvAppName, tvCurrentVersion, tvUserAgreement, tvPhonePrivacy, tvDisclaimer, tvAboutMe);
        }
        // getResourceName gives the id in package:type/entry form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
