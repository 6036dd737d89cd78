/*
 * Binds item_app_batch_add, a LinearLayout root with an AdderView, an RImageView and a TextView,
 * to typed fields. inflate ends in bind, which resolves adder, app_img and app_name in that order
 * and throws on the first one missing.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.common_moudle.view.AdderView;
import com.example.moudle_home.R;
import com.ruffian.library.widget.RImageView;

public final class ItemAppBatchAddBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AdderView adder;

  @NonNull
  public final RImageView appImg;

  @NonNull
  public final TextView appName;

  public ItemAppBatchAddBinding(@NonNull LinearLayout rootView, @NonNull AdderView adder,
      @NonNull RImageView appImg, @NonNull TextView appName) {
    this.rootView = rootView;
    this.adder = adder;
    this.appImg = appImg;
    this.appName = appName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the inflater cannot apply container layout params to the root.
   */
  @NonNull
  public static ItemAppBatchAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is done here by addView rather than by the inflater, and only when attachToParent
   * is true; that path needs a non-null parent.
   */
  @NonNull
  public static ItemAppBatchAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app_batch_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBatchAddBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.adder;
      // findChildViewById is generic, so the assignment fixes the expected type; a view of another
      // class under this id fails with ClassCastException.
      AdderView adder = ViewBindings.findChildViewById(rootView, id);
      if (adder == null) {
        break missingId;
      }

      id = R.id.app_img;
      RImageView appImg = ViewBindings.findChildViewById(rootView, id);
      if (appImg == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemAppBatchAddBinding((LinearLayout) rootView, adder, appImg, appName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
