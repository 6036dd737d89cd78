/*
 * Binds item_batch_delete, a LinearLayout root with a checkbox ImageView, an RImageView, a name
 * TextView and a number RTextView, to typed fields. inflate ends in bind, which resolves the four
 * children in order and throws for the first one missing.
 */
package app.home.binding;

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

import com.example.moudle_home.R;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class ItemBatchDeleteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * An ImageView rather than a CompoundButton, so it holds no checked state of its own.
   */
  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final RImageView img;

  @NonNull
  public final TextView name;

  @NonNull
  public final RTextView number;

  public ItemBatchDeleteBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkbox,
      @NonNull RImageView img, @NonNull TextView name, @NonNull RTextView number) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.img = img;
    this.name = name;
    this.number = number;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container layout params are applied to the root.
   */
  @NonNull
  public static ItemBatchDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent without attaching. addView attaches it only when attachToParent is
   * true, which needs a non-null parent.
   */
  @NonNull
  public static ItemBatchDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_batch_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBatchDeleteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Uses the same img, name and number ids as the item_app binding; each lookup is scoped to
    // this rootView.
    missingId: {
      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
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

      id = R.id.number;
      RTextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemBatchDeleteBinding((LinearLayout) rootView, checkbox, img, name, number);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
