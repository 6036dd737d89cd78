package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.modle_login.R;
import com.ruffian.library.widget.REditText;

/**
 * Holds the two edit fields of fragment_loginwith_pwd. Both are non-null once bind returns.
 */
public final class FragmentLoginWithPwdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final REditText phoneNumber;

  @NonNull
  public final REditText phonePwd;

  public FragmentLoginWithPwdBinding(@NonNull ConstraintLayout rootView,
      @NonNull REditText phoneNumber, @NonNull REditText phonePwd) {
    this.rootView = rootView;
    this.phoneNumber = phoneNumber;
    this.phonePwd = phonePwd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginWithPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginWithPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_loginwith_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginWithPwdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.phone_number;
      REditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phone_pwd;
      REditText phonePwd = ViewBindings.findChildViewById(rootView, id);
      if (phonePwd == null) {
        break missingId;
      }

      return new FragmentLoginWithPwdBinding((ConstraintLayout) rootView, phoneNumber, phonePwd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
