package com.example.common_moudle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.common_moudle.R;
import com.example.common_moudle.view.DownloadProgressButton2;
import com.tencent.smtt.sdk.WebView;

/**
 * Binds fragment_web for com.example.common_moudle.WebFragment: the X5 WebView, a thin page-load
 * progress bar and the hidden download button the JS bridge drives. The root must be a FrameLayout.
 */
public final class FragmentWebBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final DownloadProgressButton2 progressBarView;

    @NonNull
    public final ProgressBar progressHorizontal;

    @NonNull
    public final WebView webView;

    public FragmentWebBinding(@NonNull FrameLayout rootView,
            @NonNull DownloadProgressButton2 progressBarView,
            @NonNull ProgressBar progressHorizontal, @NonNull WebView webView) {
        this.rootView = rootView;
        this.progressBarView = progressBarView;
        this.progressHorizontal = progressHorizontal;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.progress_bar_view;
            DownloadProgressButton2 progressBarView = ViewBindings.findChildViewById(rootView, id);
            if (progressBarView == null) {
                break missingId;
            }

            id = R.id.progress_horizontal;
            ProgressBar progressHorizontal = ViewBindings.findChildViewById(rootView, id);
            if (progressHorizontal == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a FrameLayout
            // throws ClassCastException here.
            return new FragmentWebBinding((FrameLayout) rootView, progressBarView,
                    progressHorizontal, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
