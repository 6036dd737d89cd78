/*
 * Binds item_app, a FrameLayout root with an image, a name, two RTextViews for number and running
 * state, and an ImageView under va_setting, to typed fields. inflate ends in bind, which looks up
 * all five children by id in a fixed order. It throws for the first one absent, so a partly bound
 * object is never returned.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RImageView img;

  @NonNull
  public final TextView name;

  @NonNull
  public final RTextView number;

  @NonNull
  public final RTextView runningState;

  @NonNull
  public final ImageView vaSetting;

  public ItemAppBinding(@NonNull FrameLayout rootView, @NonNull RImageView img,
      @NonNull TextView name, @NonNull RTextView number, @NonNull RTextView runningState,
      @NonNull ImageView vaSetting) {
    this.rootView = rootView;
    this.img = img;
    this.name = name;
    this.number = number;
    this.runningState = runningState;
    this.vaSetting = vaSetting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent gives the root its layout params. Attaching happens only through addView when
   * attachToParent is true, and then parent must not be null.
   */
  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of the five lookups decides which id is reported when several are missing. For
    // example, with both number and va_setting absent, the message names number.
    missingId: {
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

      id = R.id.running_state;
      RTextView runningState = ViewBindings.findChildViewById(rootView, id);
      if (runningState == null) {
        break missingId;
      }

      id = R.id.va_setting;
      ImageView vaSetting = ViewBindings.findChildViewById(rootView, id);
      if (vaSetting == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a FrameLayout.
      return new ItemAppBinding((FrameLayout) rootView, img, name, number, runningState,
          vaSetting);
    }
    // getResourceName converts the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
