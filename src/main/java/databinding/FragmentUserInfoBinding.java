package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.common_moudle.R;

/**
 * Binds fragment_user_info for com.example.moudle_mine.UserInfoFragment: avatar with its upload
 * spinner, nickname, account name, phone, the WeChat and QQ rows, and the password, about, deletion
 * and logout entries. The root must be a ScrollView.
 */
public final class FragmentUserInfoBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final LinearLayout aboutUs;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView cancelAccount;

    @NonNull
    public final LinearLayout changePassword;

    @NonNull
    public final TextView logout;

    @NonNull
    public final TextView nickName;

    @NonNull
    public final TextView phone;

    @NonNull
    public final TextView phoneUnbound;

    @NonNull
    public final ImageView qqAvatar;

    @NonNull
    public final TextView qqName;

    @NonNull
    public final ImageView qqUnbound;

    @NonNull
    public final ProgressBar uploadProgress;

    @NonNull
    public final TextView userName;

    @NonNull
    public final ImageView wxAvatar;

    @NonNull
    public final TextView wxName;

    @NonNull
    public final ImageView wxUnbound;

    public FragmentUserInfoBinding(@NonNull ScrollView rootView, @NonNull LinearLayout aboutUs,
            @NonNull ImageView avatar, @NonNull TextView cancelAccount,
            @NonNull LinearLayout changePassword, @NonNull TextView logout,
            @NonNull TextView nickName, @NonNull TextView phone, @NonNull TextView phoneUnbound,
            @NonNull ImageView qqAvatar, @NonNull TextView qqName, @NonNull ImageView qqUnbound,
            @NonNull ProgressBar uploadProgress, @NonNull TextView userName,
            @NonNull ImageView wxAvatar, @NonNull TextView wxName, @NonNull ImageView wxUnbound) {
        this.rootView = rootView;
        this.aboutUs = aboutUs;
        this.avatar = avatar;
        this.cancelAccount = cancelAccount;
        this.changePassword = changePassword;
        this.logout = logout;
        this.nickName = nickName;
        this.phone = phone;
        this.phoneUnbound = phoneUnbound;
        this.qqAvatar = qqAvatar;
        this.qqName = qqName;
        this.qqUnbound = qqUnbound;
        this.uploadProgress = uploadProgress;
        this.userName = userName;
        this.wxAvatar = wxAvatar;
        this.wxName = wxName;
        this.wxUnbound = wxUnbound;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the root is attached by hand below, so a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUserInfoBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the first missing view.
        int id;
        missingId: {
            id = R.id.about_us;
            LinearLayout aboutUs = ViewBindings.findChildViewById(rootView, id);
            if (aboutUs == null) {
                break missingId;
            }

            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.cancel_account;
            TextView cancelAccount = ViewBindings.findChildViewById(rootView, id);
            if (cancelAccount == null) {
                break missingId;
            }

            id = R.id.change_password;
            LinearLayout changePassword = ViewBindings.findChildViewById(rootView, id);
            if (changePassword == null) {
                break missingId;
            }

            id = R.id.logout;
            TextView logout = ViewBindings.findChildViewById(rootView, id);
            if (logout == null) {
                break missingId;
            }

            id = R.id.nick_name;
            TextView nickName = ViewBindings.findChildViewById(rootView, id);
            if (nickName == null) {
                break missingId;
            }

            id = R.id.phone;
            TextView phone = ViewBindings.findChildViewById(rootView, id);
            if (phone == null) {
                break missingId;
            }

            id = R.id.phone_unbound;
            TextView phoneUnbound = ViewBindings.findChildViewById(rootView, id);
            if (phoneUnbound == null) {
                break missingId;
            }

            id = R.id.qq_avatar;
            ImageView qqAvatar = ViewBindings.findChildViewById(rootView, id);
            if (qqAvatar == null) {
                break missingId;
            }

            id = R.id.qq_name;
            TextView qqName = ViewBindings.findChildViewById(rootView, id);
            if (qqName == null) {
                break missingId;
            }

            id = R.id.qq_unbound;
            ImageView qqUnbound = ViewBindings.findChildViewById(rootView, id);
            if (qqUnbound == null) {
                break missingId;
            }

            id = R.id.upload_progress;
            ProgressBar uploadProgress = ViewBindings.findChildViewById(rootView, id);
            if (uploadProgress == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            id = R.id.wx_avatar;
            ImageView wxAvatar = ViewBindings.findChildViewById(rootView, id);
            if (wxAvatar == null) {
                break missingId;
            }

            id = R.id.wx_name;
            TextView wxName = ViewBindings.findChildViewById(rootView, id);
            if (wxName == null) {
                break missingId;
            }

            id = R.id.wx_unbound;
            ImageView wxUnbound = ViewBindings.findChildViewById(rootView, id);
            if (wxUnbound == null) {
                break missingId;
            }

            // The root cast runs after every child is found; a root that is not a ScrollView throws
            // ClassCastException here.
            return new FragmentUserInfoBinding((ScrollView) rootView, aboutUs, avatar, cancelAccount,
                    changePassword, logout, nickName, phone, phoneUnbound, qqAvatar, qqName,
                    qqUnbound, uploadProgress, userName, wxAvatar, wxName, wxUnbound);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
