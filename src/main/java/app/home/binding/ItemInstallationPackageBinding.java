/*
 * Binds item_installation_package, an RConstraintLayout root holding an icon, name and size
 * TextViews, an install RTextView and a version RTextView, to typed fields. inflate ends in bind,
 * which resolves the five children in order and throws naming the first one missing. As a result,
 * every field of a returned binding is non-null.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ItemInstallationPackageBinding implements ViewBinding {
  @NonNull
  public final RConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppSize;

  @NonNull
  public final RTextView tvInstall;

  @NonNull
  public final RTextView version;

  public ItemInstallationPackageBinding(@NonNull RConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvAppName, @NonNull TextView tvAppSize,
      @NonNull RTextView tvInstall, @NonNull RTextView version) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvAppName = tvAppName;
    this.tvAppSize = tvAppSize;
    this.tvInstall = tvInstall;
    this.version = version;
  }

  @Override
  @NonNull
  public RConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not applied.
   */
  @NonNull
  public static ItemInstallationPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only for layout params. addView attaches the root when
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ItemInstallationPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_installation_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInstallationPackageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run iv_icon, tv_app_name, tv_app_size, tv_install, version. With tv_app_size and
    // version both missing, the message names tv_app_size.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_size;
      TextView tvAppSize = ViewBindings.findChildViewById(rootView, id);
      if (tvAppSize == null) {
        break missingId;
      }

      id = R.id.tv_install;
      RTextView tvInstall = ViewBindings.findChildViewById(rootView, id);
      if (tvInstall == null) {
        break missingId;
      }

      id = R.id.version;
      RTextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not an RConstraintLayout.
      return new ItemInstallationPackageBinding((RConstraintLayout) rootView, ivIcon, tvAppName,
          tvAppSize, tvInstall, version);
    }
    // getResourceName turns the int id into a readable resource name so the message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
