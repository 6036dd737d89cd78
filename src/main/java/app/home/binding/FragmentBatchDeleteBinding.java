/*
 * Wraps the views of the fragment_batch_delete layout, a LinearLayout root holding a delete
 * RTextView and a RecyclerView, in one object with typed fields. Callers either inflate the layout
 * through inflate, which ends in bind, or call bind on a view they have already inflated; bind
 * finds both children by id and throws before returning if either is missing.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentBatchDeleteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RTextView delete;

  @NonNull
  public final RecyclerView list;

  public FragmentBatchDeleteBinding(@NonNull LinearLayout rootView, @NonNull RTextView delete,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.delete = delete;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatchDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the parent so its layout params apply to the root, but the inflater never
   * attaches it. Attaching is done by addView, and only when attachToParent is true, so a true
   * flag requires a non-null parent.
   */
  @NonNull
  public static FragmentBatchDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_batch_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatchDeleteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.delete;
      RTextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentBatchDeleteBinding((LinearLayout) rootView, delete, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
