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
 * Binds activity_login for com.example.modle_login.LoginActivity: back button, forgot-password and
 * mode-switch links, the login button and the WeChat and QQ entries. The code or password form is
 * placed into the container with id fragment, which is used by id only and has no field. The root
 * must be a LinearLayout.
 */
public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView forgetPwdView;

    @NonNull
    public final TextView loginButton;

    @NonNull
    public final TextView qqLogin;

    @NonNull
    public final TextView switchModeText;

    @NonNull
    public final TextView wxLogin;

    public ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
            @NonNull TextView forgetPwdView, @NonNull TextView loginButton,
            @NonNull TextView qqLogin, @NonNull TextView switchModeText,
            @NonNull TextView wxLogin) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.forgetPwdView = forgetPwdView;
        this.loginButton = loginButton;
        this.qqLogin = qqLogin;
        this.switchModeText = switchModeText;
        this.wxLogin = wxLogin;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.forget_pwd_view;
            TextView forgetPwdView = ViewBindings.findChildViewById(rootView, id);
            if (forgetPwdView == null) {
                break missingId;
            }

            id = R.id.login_button;
            TextView loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.qq_login;
            TextView qqLogin = ViewBindings.findChildViewById(rootView, id);
            if (qqLogin == null) {
                break missingId;
            }

            id = R.id.switch_mode_text;
            TextView switchModeText = ViewBindings.findChildViewById(rootView, id);
            if (switchModeText == null) {
                break missingId;
            }

            id = R.id.wx_login;
            TextView wxLogin = ViewBindings.findChildViewById(rootView, id);
            if (wxLogin == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new ActivityLoginBinding((LinearLayout) rootView, backButton, forgetPwdView,
                    loginButton, qqLogin, switchModeText, wxLogin);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
