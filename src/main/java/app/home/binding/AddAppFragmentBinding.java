/*
 * Binds the views of the fragment_add_app layout to typed fields, so callers reach them without
 * repeated lookups. A caller either calls inflate, which inflates the layout and passes its root
 * to bind, or calls bind on a root inflated elsewhere. bind looks up each required child by id in
 * a fixed order. It stops at the first one absent and throws with that view's resource name;
 * otherwise it builds a binding whose fields all hold the found views. The instance keeps no other
 * state, and getRoot returns the root it was built from.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RTextView;

public final class AddAppFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RTextView batchAdd;

  @NonNull
  public final ImageView clearText;

  /**
   * Holds the same object as rootView, because bind fills both from the one cast of the root;
   * anything done through either reference shows in both.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView des;

  @NonNull
  public final RTextView gmsVaOption;

  @NonNull
  public final ImageView ic;

  @NonNull
  public final RecyclerView listLocalApp;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final RConstraintLayout lyGmsOption;

  @NonNull
  public final TextView note;

  @NonNull
  public final REditText search;

  /**
   * Only stores the given references, with no lookup or null check; bind is the path that confirms
   * each view exists before calling this.
   */
  public AddAppFragmentBinding(@NonNull LinearLayout rootView, @NonNull RTextView batchAdd,
      @NonNull ImageView clearText, @NonNull TextView des, @NonNull RTextView gmsVaOption,
      @NonNull ImageView ic, @NonNull RecyclerView listLocalApp, @NonNull TextView listTitle,
      @NonNull LinearLayout container, @NonNull RConstraintLayout lyGmsOption,
      @NonNull TextView note, @NonNull REditText search) {
    this.rootView = rootView;
    this.batchAdd = batchAdd;
    this.clearText = clearText;
    this.container = container;
    this.des = des;
    this.gmsVaOption = gmsVaOption;
    this.ic = ic;
    this.listLocalApp = listLocalApp;
    this.listTitle = listTitle;
    this.lyGmsOption = lyGmsOption;
    this.note = note;
    this.search = search;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAppFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddAppFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the layout's own root, which bind needs; a
    // given parent still supplies layout params. When attachToParent is true the root is added by
    // hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_add_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAppFragmentBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by its resource name.
    int id;
    // A break from any check below leaves id holding the id just tried. For example, if batch_add
    // is found but clear_text is not, control leaves at the clear_text check with id equal to
    // R.id.clear_text, and that name goes into the exception.
    missingId: {
      id = R.id.batch_add;
      RTextView batchAdd = ViewBindings.findChildViewById(rootView, id);
      if (batchAdd == null) {
        break missingId;
      }

      id = R.id.clear_text;
      ImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.des;
      TextView des = ViewBindings.findChildViewById(rootView, id);
      if (des == null) {
        break missingId;
      }

      id = R.id.gms_va_option;
      RTextView gmsVaOption = ViewBindings.findChildViewById(rootView, id);
      if (gmsVaOption == null) {
        break missingId;
      }

      id = R.id.ic;
      ImageView ic = ViewBindings.findChildViewById(rootView, id);
      if (ic == null) {
        break missingId;
      }

      id = R.id.list_local_app;
      RecyclerView listLocalApp = ViewBindings.findChildViewById(rootView, id);
      if (listLocalApp == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // Not a lookup: the root itself is used here. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.ly_gms_option;
      RConstraintLayout lyGmsOption = ViewBindings.findChildViewById(rootView, id);
      if (lyGmsOption == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.search;
      REditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      return new AddAppFragmentBinding((LinearLayout) rootView, batchAdd, clearText, des,
          gmsVaOption, ic, listLocalApp, listTitle, container, lyGmsOption, note, search);
    }
    // getResourceName yields the full package:type/entry name of the id whose check failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
