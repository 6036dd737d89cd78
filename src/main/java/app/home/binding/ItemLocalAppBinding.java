/*
 * Binds item_local_app, an RConstraintLayout root with an addVa RTextView, an RImageView and a
 * name TextView, to typed fields. inflate ends in bind, which finds addVa, img and name in that
 * order and throws for the first one missing.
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
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class ItemLocalAppBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final RTextView addVa;

  @NonNull
  public final RImageView img;

  @NonNull
  public final TextView name;

  public ItemLocalAppBinding(@NonNull RConstraintLayout rootView, @NonNull RTextView addVa,
      @NonNull RImageView img, @NonNull TextView name) {
    this.rootView = rootView;
    this.addVa = addVa;
    this.img = img;
    this.name = name;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocalAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent for layout params but attaches only via addView when
   * attachToParent is true; a null parent then throws NullPointerException.
   */
  @NonNull
  public static ItemLocalAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_local_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocalAppBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each found view is cast to its declared type at assignment, so another widget class under
      // this id fails with ClassCastException.
      id = R.id.addVa;
      RTextView addVa = ViewBindings.findChildViewById(rootView, id);
      if (addVa == null) {
        break missingId;
      }

      id = R.id.img;
      RImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not an RConstraintLayout.
      return new ItemLocalAppBinding((RConstraintLayout) rootView, addVa, img, name);
    }
    // Only the first missing id is reported; once that view is restored, the next call may report
    // another.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
