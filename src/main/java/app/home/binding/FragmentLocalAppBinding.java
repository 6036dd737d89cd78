/*
 * Binds fragment_local_app, a LinearLayout root that holds a MagicIndicator, a status bar
 * placeholder view and a ViewPager2, to typed fields. inflate ends in bind, and bind resolves the
 * three children in order, throwing for the first one missing. The root is also exposed as
 * contentLayout.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.moudle_home.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentLocalAppBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final View statusBarPlaceholder;

  @NonNull
  public final ViewPager2 viewPager;

  public FragmentLocalAppBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull MagicIndicator magicIndicator,
      @NonNull View statusBarPlaceholder, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.magicIndicator = magicIndicator;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent without attaching, then adds the root itself when attachToParent
   * is true; that case needs a non-null parent.
   */
  @NonNull
  public static FragmentLocalAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_local_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalAppBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException even when children are also missing.
    LinearLayout contentLayout = (LinearLayout) rootView;

    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      // Typed only as View, so any widget class under this id is accepted.
      id = R.id.status_bar_placeholder;
      View statusBarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // contentLayout is passed twice, filling both rootView and contentLayout.
      return new FragmentLocalAppBinding(contentLayout, contentLayout, magicIndicator,
          statusBarPlaceholder, viewPager);
    }
    // Names whichever of magic_indicator, status_bar_placeholder or view_pager was looked up last,
    // which is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
