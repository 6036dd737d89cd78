package com.example.modle_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.modle_login.R;

/**
 * Binds act_login_install_status for com.example.modle_login.LoginInstallStatusActivity: a close
 * button and the message text. The root must be a LinearLayout.
 */
public final class ActLoginInstallStatusBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView contentText;

    public ActLoginInstallStatusBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView closeButton, @NonNull TextView contentText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.contentText = contentText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActLoginInstallStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActLoginInstallStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.act_login_install_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActLoginInstallStatusBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.content_text;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new ActLoginInstallStatusBinding((LinearLayout) rootView, closeButton,
                    contentText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
