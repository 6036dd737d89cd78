/*
 * Binds item_guide_two, a ConstraintLayout root holding a guide ImageView and a next RTextView, to
 * typed fields. Its fields and lookups match the item_guide_one binding and differ only in the
 * layout it inflates. inflate ends in bind, which throws if either child is missing.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.RTextView;

public final class ItemGuideTwoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView guide;

  @NonNull
  public final RTextView next;

  public ItemGuideTwoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView guide,
      @NonNull RTextView next) {
    this.rootView = rootView;
    this.guide = guide;
    this.next = next;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuideTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent still supplies layout params during inflation. Attaching is left to addView, done
   * only when attachToParent is true, and then it requires a non-null parent.
   */
  @NonNull
  public static ItemGuideTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_guide_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuideTwoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run guide first, so with both views absent the message names guide.
    missingId: {
      id = R.id.guide;
      ImageView guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.next;
      RTextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemGuideTwoBinding((ConstraintLayout) rootView, guide, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
