/*
 * Binds fragment_installation_package, whose FrameLayout root holds a LinearLayout, a RecyclerView
 * of apps and an RTextView, to typed fields. inflate always ends in bind. bind looks up the three
 * children in a fixed order and throws on the first one that is absent.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentInstallationPackageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout llToSetting;

  /**
   * Same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView rvApps;

  @NonNull
  public final RTextView tvToSetting;

  public FragmentInstallationPackageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llToSetting, @NonNull FrameLayout frameLayout,
      @NonNull RecyclerView rvApps, @NonNull RTextView tvToSetting) {
    this.rootView = rootView;
    this.llToSetting = llToSetting;
    this.frameLayout = frameLayout;
    this.rvApps = rvApps;
    this.tvToSetting = tvToSetting;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallationPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params to the inflater. The root is added with addView when
   * attachToParent is true, so a true flag with a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentInstallationPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_installation_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallationPackageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ll_to_setting;
      LinearLayout llToSetting = ViewBindings.findChildViewById(rootView, id);
      if (llToSetting == null) {
        break missingId;
      }

      // The cast runs after the ll_to_setting lookup. A missing ll_to_setting is therefore
      // reported as NullPointerException before a wrong root type could surface as
      // ClassCastException.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.rv_apps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      id = R.id.tv_to_setting;
      RTextView tvToSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvToSetting == null) {
        break missingId;
      }

      return new FragmentInstallationPackageBinding(frameLayout, llToSetting, frameLayout, rvApps,
          tvToSetting);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so a
    // missing rv_apps is named as that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
