/*
 * Binds the dialog_normal_alert layout, rooted in an RConstraintLayout, to typed fields. inflate
 * creates the layout unattached and passes its root to bind. bind checks five children in order
 * and throws naming the first one absent; otherwise it builds the binding whose fields give
 * callers the two buttons, the two text views and the content frame.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class NormalAlertDialogBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RTextView btnNegation;

  @NonNull
  public final RTextView btnPositive;

  /**
   * Typed as FrameLayout, so callers can add child views into it through the ViewGroup methods.
   */
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns the given views with no lookup or null check; bind is the path that validates them
   * first.
   */
  public NormalAlertDialogBinding(@NonNull RConstraintLayout rootView,
      @NonNull RTextView btnNegation, @NonNull RTextView btnPositive, @NonNull FrameLayout flContent,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegation = btnNegation;
    this.btnPositive = btnPositive;
    this.flContent = flContent;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NormalAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NormalAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflate keeps the returned view as the dialog's own root. When
    // attachToParent is true, the root is added to parent afterwards, which must be non-null.
    View root = inflater.inflate(R.layout.dialog_normal_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormalAlertDialogBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by its resource name.
    int id;
    // Checks run in the order btn_negation, btn_positive, fl_content, tv_sub_title, tv_title. If
    // both buttons exist but fl_content does not, id is R.id.fl_content at the break, and the text
    // views are not checked.
    missingId: {
      id = R.id.btn_negation;
      RTextView btnNegation = ViewBindings.findChildViewById(rootView, id);
      if (btnNegation == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      RTextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds; the root must be an RConstraintLayout or the cast
      // throws ClassCastException.
      return new NormalAlertDialogBinding((RConstraintLayout) rootView, btnNegation, btnPositive,
          flContent, tvSubTitle, tvTitle);
    }
    // Uses the full resource name of the first failing id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
