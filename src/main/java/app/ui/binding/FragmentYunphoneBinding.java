/*
 * Inflates the fragment_yunphone layout and binds its root ConstraintLayout and two RTextViews by
 * id. It throws a NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ld.cph.space.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentYunphoneBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RTextView toDownload;

    @NonNull
    public final RTextView toYunPhone;

    /**
     * Stores the three references unchecked; bind is the path that ensures each view exists.
     */
    public FragmentYunphoneBinding(@NonNull ConstraintLayout rootView,
            @NonNull RTextView toDownload, @NonNull RTextView toYunPhone) {
        this.rootView = rootView;
        this.toDownload = toDownload;
        this.toYunPhone = toYunPhone;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentYunphoneBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout parameters are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentYunphoneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so that parent only supplies layout parameters, then adds the view
        // by hand. A null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.fragment_yunphone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentYunphoneBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // to_download is looked up first, so if both ids are missing only to_download is
            // reported. rootView itself is never matched.
            id = R.id.to_download;
            RTextView toDownload = ViewBindings.findChildViewById(rootView, id);
            if (toDownload == null) {
                break missingId;
            }

            id = R.id.to_yun_phone;
            RTextView toYunPhone = ViewBindings.findChildViewById(rootView, id);
            if (toYunPhone == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
            return new FragmentYunphoneBinding((ConstraintLayout) rootView, toDownload, toYunPhone);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
