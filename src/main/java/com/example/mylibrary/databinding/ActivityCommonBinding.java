package com.example.mylibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mylibrary.R;

/**
 * Binds activity_common for com.example.mylibrary.CommonActivity. It mirrors
 * com.example.common_moudle.databinding.ActivityCommonBinding over the same layout, under the field
 * names this activity uses: titleLayout is the title bar (id title), titleView its text
 * (title_text) and backView its back button (title_back).
 */
public final class ActivityCommonBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The back button, id title_back.
     */
    @NonNull
    public final ImageView backView;

    /**
     * The title bar, id title.
     */
    @NonNull
    public final ConstraintLayout titleLayout;

    /**
     * The title text, id title_text.
     */
    @NonNull
    public final TextView titleView;

    public ActivityCommonBinding(@NonNull LinearLayout rootView, @NonNull ImageView backView,
            @NonNull ConstraintLayout titleLayout, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.backView = backView;
        this.titleLayout = titleLayout;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCommonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCommonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.activity_common, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCommonBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.title_back;
            ImageView backView = ViewBindings.findChildViewById(rootView, id);
            if (backView == null) {
                break missingId;
            }

            id = R.id.title;
            ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new ActivityCommonBinding((LinearLayout) rootView, backView, titleLayout,
                    titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
