/*
 * Binds the dialog_modify_va_app_name layout, rooted in an RConstraintLayout, to typed fields.
 * inflate creates the layout detached and passes its root to bind. bind checks four children in
 * order, throws with the name of the first one absent, and otherwise returns a binding whose
 * fields hold those views.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RTextView;

public final class ModifyAppNameDialogBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RTextView cancel;

  @NonNull
  public final REditText etName;

  @NonNull
  public final TextView note;

  @NonNull
  public final RTextView sure;

  /**
   * Stores references only; bind performs the existence checks before calling this.
   */
  public ModifyAppNameDialogBinding(@NonNull RConstraintLayout rootView,
      @NonNull RTextView cancel, @NonNull REditText etName, @NonNull TextView note,
      @NonNull RTextView sure) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.etName = etName;
    this.note = note;
    this.sure = sure;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifyAppNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifyAppNameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the return value the dialog's own root; attachToParent true then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_modify_va_app_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifyAppNameDialogBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by its resource name.
    int id;
    // A break leaves id at the view just tried; for example, a layout with cancel but no et_name
    // reports et_name, and note and sure are never checked.
    missingId: {
      id = R.id.cancel;
      RTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.et_name;
      REditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.sure;
      RTextView sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed; a root that is not an RConstraintLayout throws
      // ClassCastException.
      return new ModifyAppNameDialogBinding((RConstraintLayout) rootView, cancel, etName, note,
          sure);
    }
    // Resolves the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
