/*
 * Binds the views of the dialog_batch_va layout, whose root is an RConstraintLayout, to typed
 * fields. inflate creates the layout unattached and passes its root to bind. bind finds the six
 * required children in order, throws naming the first one absent, and otherwise builds the binding
 * that getRoot and the public fields expose.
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
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RTextView;

public final class BatchDialogBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RTextView cancel;

  @NonNull
  public final TextView desNumber;

  @NonNull
  public final REditText etNumber;

  @NonNull
  public final RFrameLayout lyEtNumber;

  @NonNull
  public final TextView note;

  @NonNull
  public final RTextView sure;

  /**
   * Plain assignment of the given views; bind is the caller that has already checked each one is
   * present.
   */
  public BatchDialogBinding(@NonNull RConstraintLayout rootView, @NonNull RTextView cancel,
      @NonNull TextView desNumber, @NonNull REditText etNumber, @NonNull RFrameLayout lyEtNumber,
      @NonNull TextView note, @NonNull RTextView sure) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.desNumber = desNumber;
    this.etNumber = etNumber;
    this.lyEtNumber = lyEtNumber;
    this.note = note;
    this.sure = sure;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view as the dialog layout's own root; with
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_batch_va, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchDialogBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by its resource name.
    int id;
    // Example: if cancel and des_number are found but et_number is not, control breaks with id
    // equal to R.id.et_number, and the checks for ly_et_number, note and sure are skipped.
    missingId: {
      id = R.id.cancel;
      RTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.des_number;
      TextView desNumber = ViewBindings.findChildViewById(rootView, id);
      if (desNumber == null) {
        break missingId;
      }

      id = R.id.et_number;
      REditText etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.ly_et_number;
      RFrameLayout lyEtNumber = ViewBindings.findChildViewById(rootView, id);
      if (lyEtNumber == null) {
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

      // Reached only when all six lookups succeed; the root must be an RConstraintLayout or the
      // cast throws ClassCastException.
      return new BatchDialogBinding((RConstraintLayout) rootView, cancel, desNumber, etNumber,
          lyEtNumber, note, sure);
    }
    // Builds the message from the full resource name of the first id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
