package com.example.moudle_mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.common_moudle.R;

/**
 * Binds fragment_feed_back for com.example.moudle_mine.FeedBackFragment: the type grid, the app
 * picker (showing 去选择 until an app is chosen), the message field with its 0/200 counter, the image
 * strip with its add button, and submit. The root must be a LinearLayout.
 */
public final class FragmentFeedBackBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView addImg;

    @NonNull
    public final TextView appSelectText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final RecyclerView imgRecycler;

    @NonNull
    public final EditText mesgEdit;

    @NonNull
    public final TextView submitBtn;

    @NonNull
    public final RecyclerView typeRecycler;

    public FragmentFeedBackBinding(@NonNull LinearLayout rootView, @NonNull ImageView addImg,
            @NonNull TextView appSelectText, @NonNull TextView countText,
            @NonNull RecyclerView imgRecycler, @NonNull EditText mesgEdit,
            @NonNull TextView submitBtn, @NonNull RecyclerView typeRecycler) {
        this.rootView = rootView;
        this.addImg = addImg;
        this.appSelectText = appSelectText;
        this.countText = countText;
        this.imgRecycler = imgRecycler;
        this.mesgEdit = mesgEdit;
        this.submitBtn = submitBtn;
        this.typeRecycler = typeRecycler;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFeedBackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_feed_back, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFeedBackBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.add_img;
            ImageView addImg = ViewBindings.findChildViewById(rootView, id);
            if (addImg == null) {
                break missingId;
            }

            id = R.id.app_select_text;
            TextView appSelectText = ViewBindings.findChildViewById(rootView, id);
            if (appSelectText == null) {
                break missingId;
            }

            id = R.id.count_text;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.img_recycler;
            RecyclerView imgRecycler = ViewBindings.findChildViewById(rootView, id);
            if (imgRecycler == null) {
                break missingId;
            }

            id = R.id.mesg_edit;
            EditText mesgEdit = ViewBindings.findChildViewById(rootView, id);
            if (mesgEdit == null) {
                break missingId;
            }

            id = R.id.submit_btn;
            TextView submitBtn = ViewBindings.findChildViewById(rootView, id);
            if (submitBtn == null) {
                break missingId;
            }

            id = R.id.type_recycler;
            RecyclerView typeRecycler = ViewBindings.findChildViewById(rootView, id);
            if (typeRecycler == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new FragmentFeedBackBinding((LinearLayout) rootView, addImg, appSelectText,
                    countText, imgRecycler, mesgEdit, submitBtn, typeRecycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
