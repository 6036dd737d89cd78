package databinding;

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

import com.example.common_moudle.R;

/**
 * Binds fragment_mine for com.example.moudle_mine.MineFragment: the user header (layout_user with
 * avatar, nickname and mobile) and the personal-center and QQ-service rows. The root must be a
 * LinearLayout.
 */
public final class FragmentMineBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout itemPersonalCenter;

    @NonNull
    public final LinearLayout itemQqService;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final LinearLayout layoutUser;

    @NonNull
    public final TextView tvMobile;

    @NonNull
    public final TextView tvNickname;

    public FragmentMineBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout itemPersonalCenter, @NonNull LinearLayout itemQqService,
            @NonNull ImageView ivAvatar, @NonNull LinearLayout layoutUser,
            @NonNull TextView tvMobile, @NonNull TextView tvNickname) {
        this.rootView = rootView;
        this.itemPersonalCenter = itemPersonalCenter;
        this.itemQqService = itemQqService;
        this.ivAvatar = ivAvatar;
        this.layoutUser = layoutUser;
        this.tvMobile = tvMobile;
        this.tvNickname = tvNickname;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.item_personal_center;
            LinearLayout itemPersonalCenter = ViewBindings.findChildViewById(rootView, id);
            if (itemPersonalCenter == null) {
                break missingId;
            }

            id = R.id.item_qq_service;
            LinearLayout itemQqService = ViewBindings.findChildViewById(rootView, id);
            if (itemQqService == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.layout_user;
            LinearLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
            if (layoutUser == null) {
                break missingId;
            }

            id = R.id.tv_mobile;
            TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
            if (tvMobile == null) {
                break missingId;
            }

            id = R.id.tv_nickname;
            TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvNickname == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new FragmentMineBinding((LinearLayout) rootView, itemPersonalCenter,
                    itemQqService, ivAvatar, layoutUser, tvMobile, tvNickname);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
