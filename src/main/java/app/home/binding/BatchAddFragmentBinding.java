/*
 * Binds the views of the fragment_batch_add layout, rooted in a ConstraintLayout, to typed fields.
 * inflate creates the layout detached and hands its root to bind; bind may also be called directly
 * on a root inflated elsewhere. bind looks up eight child views in a set order and throws on the
 * first one absent, naming its id. Otherwise every field holds a found view, and getRoot returns
 * the root that was passed in.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class BatchAddFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView clearText;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView listHotApp;

  @NonNull
  public final RecyclerView listMoreApp;

  @NonNull
  public final NestedScrollView lyList;

  @NonNull
  public final RLinearLayout lySearch;

  @NonNull
  public final REditText search;

  @NonNull
  public final RTextView submit;

  /**
   * Stores the references as given; no lookup or check happens here, so only bind guarantees the
   * views belong to this layout.
   */
  public BatchAddFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView clearText, @NonNull View line, @NonNull RecyclerView listHotApp,
      @NonNull RecyclerView listMoreApp, @NonNull NestedScrollView lyList,
      @NonNull RLinearLayout lySearch, @NonNull REditText search, @NonNull RTextView submit) {
    this.rootView = rootView;
    this.clearText = clearText;
    this.line = line;
    this.listHotApp = listHotApp;
    this.listMoreApp = listMoreApp;
    this.lyList = lyList;
    this.lySearch = lySearch;
    this.search = search;
    this.submit = submit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchAddFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatchAddFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to inflate as false so that the call returns the layout's root
    // rather than the parent. Attaching is then done with addView, which requires a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.fragment_batch_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchAddFragmentBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by its resource name.
    int id;
    // Each failed check breaks out with id still set to the view just tried, so the reported view
    // is the first missing one in this order, starting with clear_text. Later checks never run
    // after a break.
    missingId: {
      id = R.id.clear_text;
      ImageView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.list_hot_app;
      RecyclerView listHotApp = ViewBindings.findChildViewById(rootView, id);
      if (listHotApp == null) {
        break missingId;
      }

      id = R.id.list_more_app;
      RecyclerView listMoreApp = ViewBindings.findChildViewById(rootView, id);
      if (listMoreApp == null) {
        break missingId;
      }

      id = R.id.ly_list;
      NestedScrollView lyList = ViewBindings.findChildViewById(rootView, id);
      if (lyList == null) {
        break missingId;
      }

      id = R.id.ly_search;
      RLinearLayout lySearch = ViewBindings.findChildViewById(rootView, id);
      if (lySearch == null) {
        break missingId;
      }

      id = R.id.search;
      REditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.submit;
      RTextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException, and only after every child lookup has succeeded.
      return new BatchAddFragmentBinding((ConstraintLayout) rootView, clearText, line, listHotApp,
          listMoreApp, lyList, lySearch, search, submit);
    }
    // Turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
