/*
 * Binds the bg_empty_list layout, a LinearLayout root with one required child addApp, to typed
 * fields. inflate creates the layout and passes its root to bind, which throws if addApp is
 * absent.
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

import com.example.moudle_home.R;
import com.ruffian.library.widget.RTextView;

public final class EmptyListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RTextView addApp;

  public EmptyListBinding(@NonNull LinearLayout rootView, @NonNull RTextView addApp) {
    this.rootView = rootView;
    this.addApp = addApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root by not attaching during inflate; attachToParent true then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.bg_empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyListBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Only one id is checked, so a failure here always reports addApp.
      id = R.id.addApp;
      RTextView addApp = ViewBindings.findChildViewById(rootView, id);
      if (addApp == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new EmptyListBinding((LinearLayout) rootView, addApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
