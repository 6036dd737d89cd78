/*
 * Inflates the activity_privacy_web_view layout and binds its root LinearLayout plus six children
 * by id, including a header, a progress bar and a WebView. bind looks up each child in order. It
 * either returns a binding with all of them or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ld.cph.space.R;

public final class ActivityPrivacyWebViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout head;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView tvCenter;

    @NonNull
    public final TextView tvRight;

    @NonNull
    public final WebView webView;

    /**
     * Stores the references unchecked; bind is the path that guarantees each view was found.
     */
    public ActivityPrivacyWebViewBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout head, @NonNull ImageView ivBack, @NonNull ProgressBar progress,
            @NonNull TextView tvCenter, @NonNull TextView tvRight, @NonNull WebView webView) {
        this.rootView = rootView;
        this.head = head;
        this.ivBack = ivBack;
        this.progress = progress;
        this.tvCenter = tvCenter;
        this.tvRight = tvRight;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPrivacyWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so layout parameters on the root are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPrivacyWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so that parent only supplies layout parameters, then adds the view
        // by hand. attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_privacy_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPrivacyWebViewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Lookups skip rootView itself and run in the order head, iv_back, progress,
            // tv_center, tv_right, web_view. If progress and web_view are both missing, only
            // progress is reported.
            id = R.id.head;
            ConstraintLayout head = ViewBindings.findChildViewById(rootView, id);
            if (head == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.tv_center;
            TextView tvCenter = ViewBindings.findChildViewById(rootView, id);
            if (tvCenter == null) {
                break missingId;
            }

            id = R.id.tv_right;
            TextView tvRight = ViewBindings.findChildViewById(rootView, id);
            if (tvRight == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed; the cast throws ClassCastException if the
            // root is not a LinearLayout.
            return new ActivityPrivacyWebViewBinding((LinearLayout) rootView, head, ivBack, progress,
                    tvCenter, tvRight, webView);
        }
        // getResourceName gives package:type/entry, so a missing web_view yields a message ending
        // in id/web_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
