package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.modle_login.R;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RLinearLayout;

/**
 * Holds the views of fragment_forget_pwd. Every field is non-null, because bind throws before
 * construction if any id is missing.
 */
public final class FragmentForgetPwdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSure;

  @NonNull
  public final EditText code;

  @NonNull
  public final TextView getCode;

  @NonNull
  public final RLinearLayout lyCode;

  @NonNull
  public final RLinearLayout lyNewPwd;

  @NonNull
  public final EditText newPwd;

  @NonNull
  public final TextView noteNewPwd;

  @NonNull
  public final TextView notePhhone;

  @NonNull
  public final TextView notePhone;

  @NonNull
  public final REditText phoneNumber;

  @NonNull
  public final ImageView showPwd;

  public FragmentForgetPwdBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSure,
      @NonNull EditText code, @NonNull TextView getCode, @NonNull RLinearLayout lyCode,
      @NonNull RLinearLayout lyNewPwd, @NonNull EditText newPwd, @NonNull TextView noteNewPwd,
      @NonNull TextView notePhhone, @NonNull TextView notePhone, @NonNull REditText phoneNumber,
      @NonNull ImageView showPwd) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.code = code;
    this.getCode = getCode;
    this.lyCode = lyCode;
    this.lyNewPwd = lyNewPwd;
    this.newPwd = newPwd;
    this.noteNewPwd = noteNewPwd;
    this.notePhhone = notePhhone;
    this.notePhone = notePhone;
    this.phoneNumber = phoneNumber;
    this.showPwd = showPwd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. When attachToParent is true, parent must be non-null and the view
    // is added afterwards.
    View root = inflater.inflate(R.layout.fragment_forget_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgetPwdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in this order, so the exception reports the first missing one even when
      // several are absent.
      id = R.id.btn_sure;
      TextView btnSure = ViewBindings.findChildViewById(rootView, id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.code;
      EditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.get_code;
      TextView getCode = ViewBindings.findChildViewById(rootView, id);
      if (getCode == null) {
        break missingId;
      }

      id = R.id.ly_code;
      RLinearLayout lyCode = ViewBindings.findChildViewById(rootView, id);
      if (lyCode == null) {
        break missingId;
      }

      id = R.id.ly_new_pwd;
      RLinearLayout lyNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (lyNewPwd == null) {
        break missingId;
      }

      id = R.id.new_pwd;
      EditText newPwd = ViewBindings.findChildViewById(rootView, id);
      if (newPwd == null) {
        break missingId;
      }

      id = R.id.note_new_pwd;
      TextView noteNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (noteNewPwd == null) {
        break missingId;
      }

      // note_phhone and note_phone are separate ids, and both must be present for bind to succeed.
      id = R.id.note_phhone;
      TextView notePhhone = ViewBindings.findChildViewById(rootView, id);
      if (notePhhone == null) {
        break missingId;
      }

      id = R.id.note_phone;
      TextView notePhone = ViewBindings.findChildViewById(rootView, id);
      if (notePhone == null) {
        break missingId;
      }

      id = R.id.phone_number;
      REditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.show_pwd;
      ImageView showPwd = ViewBindings.findChildViewById(rootView, id);
      if (showPwd == null) {
        break missingId;
      }

      return new FragmentForgetPwdBinding((ConstraintLayout) rootView, btnSure, code, getCode,
          lyCode, lyNewPwd, newPwd, noteNewPwd, notePhhone, notePhone, phoneNumber, showPwd);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, not as a resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
