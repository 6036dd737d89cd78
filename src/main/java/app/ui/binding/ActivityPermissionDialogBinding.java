/*
 * Inflates the activity_permission_dialog layout and binds its root ScrollView plus three
 * LinearLayouts and seven TextViews by id. inflate builds the view tree and hands it to bind,
 * which looks up the ten children in a fixed order. bind either returns a binding holding all of
 * them or throws, naming the first id it could not find. The fields are final and set only in the
 * constructor, so a binding always points at the views it was built with.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ld.cph.space.R;

public final class ActivityPermissionDialogBinding implements ViewBinding {
    /**
     * Root of the layout; getRoot returns this view, which is the one a caller puts on screen.
     */
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final LinearLayout llDeviceInfo;

    @NonNull
    public final LinearLayout llGetInstallApp;

    @NonNull
    public final LinearLayout llStorage;

    @NonNull
    public final TextView tvAgreement;

    @NonNull
    public final TextView tvAuth;

    @NonNull
    public final TextView tvDeviceInfo;

    @NonNull
    public final TextView tvDisAgreement;

    @NonNull
    public final TextView tvHeadLd;

    @NonNull
    public final TextView tvHeadService;

    @NonNull
    public final TextView tvVa;

    /**
     * Stores the references without checking them; bind is the path that ensures none of them is
     * null.
     */
    public ActivityPermissionDialogBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout llDeviceInfo, @NonNull LinearLayout llGetInstallApp,
            @NonNull LinearLayout llStorage, @NonNull TextView tvAgreement, @NonNull TextView tvAuth,
            @NonNull TextView tvDeviceInfo, @NonNull TextView tvDisAgreement,
            @NonNull TextView tvHeadLd, @NonNull TextView tvHeadService, @NonNull TextView tvVa) {
        this.rootView = rootView;
        this.llDeviceInfo = llDeviceInfo;
        this.llGetInstallApp = llGetInstallApp;
        this.llStorage = llStorage;
        this.tvAgreement = tvAgreement;
        this.tvAuth = tvAuth;
        this.tvDeviceInfo = tvDeviceInfo;
        this.tvDisAgreement = tvDisAgreement;
        this.tvHeadLd = tvHeadLd;
        this.tvHeadService = tvHeadService;
        this.tvVa = tvVa;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so layout attributes on the root are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent false lets parent supply layout parameters without attaching yet; the
        // view is then added by hand. A null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.activity_permission_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPermissionDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Lookups run in field order and skip rootView itself. If tv_auth and tv_va are both
            // missing, only tv_auth is reported.
            id = R.id.ll_device_info;
            LinearLayout llDeviceInfo = ViewBindings.findChildViewById(rootView, id);
            if (llDeviceInfo == null) {
                break missingId;
            }

            id = R.id.ll_get_install_app;
            LinearLayout llGetInstallApp = ViewBindings.findChildViewById(rootView, id);
            if (llGetInstallApp == null) {
                break missingId;
            }

            id = R.id.ll_storage;
            LinearLayout llStorage = ViewBindings.findChildViewById(rootView, id);
            if (llStorage == null) {
                break missingId;
            }

            id = R.id.tv_agreement;
            TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
            if (tvAgreement == null) {
                break missingId;
            }

            id = R.id.tv_auth;
            TextView tvAuth = ViewBindings.findChildViewById(rootView, id);
            if (tvAuth == null) {
                break missingId;
            }

            id = R.id.tv_device_info;
            TextView tvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceInfo == null) {
                break missingId;
            }

            id = R.id.tv_dis_agreement;
            TextView tvDisAgreement = ViewBindings.findChildViewById(rootView, id);
            if (tvDisAgreement == null) {
                break missingId;
            }

            id = R.id.tv_head_ld;
            TextView tvHeadLd = ViewBindings.findChildViewById(rootView, id);
            if (tvHeadLd == null) {
                break missingId;
            }

            id = R.id.tv_head_service;
            TextView tvHeadService = ViewBindings.findChildViewById(rootView, id);
            if (tvHeadService == null) {
                break missingId;
            }

            // Last lookup; reaching the return below means all ten children were found.
            id = R.id.tv_va;
            TextView tvVa = ViewBindings.findChildViewById(rootView, id);
            if (tvVa == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a ScrollView.
            return new ActivityPermissionDialogBinding((ScrollView) rootView, llDeviceInfo,
                    llGetInstallApp, llStorage, tvAgreement, tvAuth, tvDeviceInfo, tvDisAgreement,
                    tvHeadLd, tvHeadService, tvVa);
        }
        // Turns the numeric id into package:type/entry, so a missing tv_va gives a message ending
        // in id/tv_va. The error surfaces as a NullPointerException, not as a resource error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
