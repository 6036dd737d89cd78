/*
 * Binds the dialog_va_option layout, rooted in a ConstraintLayout, to typed fields. inflate
 * creates the layout detached and passes its root to bind. bind looks up ten required children in
 * a set order, stops at the first one absent, and throws with its resource name; otherwise it
 * returns a binding whose fields hold every found view. The binding keeps no state beyond these
 * references, and getRoot returns the root it was given.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.moudle_home.R;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RTextView;

public final class VaOptionDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RImageView appImg;

  @NonNull
  public final TextView appName;

  @NonNull
  public final RTextView batchDeleteApp;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RTextView createAppDesk;

  @NonNull
  public final RTextView deleteApp;

  @NonNull
  public final FrameLayout lyAppImg;

  @NonNull
  public final RTextView modifyName;

  /**
   * Typed as RTextView despite its name, so its content is set as text.
   */
  @NonNull
  public final RTextView number;

  @NonNull
  public final RTextView stopVaApp;

  /**
   * Only stores the eleven references; no lookup happens here, so an instance built directly skips
   * the checks that bind makes.
   */
  public VaOptionDialogBinding(@NonNull ConstraintLayout rootView, @NonNull RImageView appImg,
      @NonNull TextView appName, @NonNull RTextView batchDeleteApp, @NonNull ImageView close,
      @NonNull RTextView createAppDesk, @NonNull RTextView deleteApp,
      @NonNull FrameLayout lyAppImg, @NonNull RTextView modifyName, @NonNull RTextView number,
      @NonNull RTextView stopVaApp) {
    this.rootView = rootView;
    this.appImg = appImg;
    this.appName = appName;
    this.batchDeleteApp = batchDeleteApp;
    this.close = close;
    this.createAppDesk = createAppDesk;
    this.deleteApp = deleteApp;
    this.lyAppImg = lyAppImg;
    this.modifyName = modifyName;
    this.number = number;
    this.stopVaApp = stopVaApp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VaOptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VaOptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to inflate as false so the call returns the dialog's own root,
    // which bind expects. Attaching afterwards uses addView, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_va_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VaOptionDialogBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported by its resource name.
    int id;
    // The order of checks below decides which view is reported when several are absent. For
    // example, if app_img, app_name and batch_delete_app are found but close is not, the break
    // leaves id equal to R.id.close, and the six later lookups never run.
    missingId: {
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

      id = R.id.batch_delete_app;
      RTextView batchDeleteApp = ViewBindings.findChildViewById(rootView, id);
      if (batchDeleteApp == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.create_app_desk;
      RTextView createAppDesk = ViewBindings.findChildViewById(rootView, id);
      if (createAppDesk == null) {
        break missingId;
      }

      id = R.id.delete_app;
      RTextView deleteApp = ViewBindings.findChildViewById(rootView, id);
      if (deleteApp == null) {
        break missingId;
      }

      id = R.id.ly_app_img;
      FrameLayout lyAppImg = ViewBindings.findChildViewById(rootView, id);
      if (lyAppImg == null) {
        break missingId;
      }

      id = R.id.modify_name;
      RTextView modifyName = ViewBindings.findChildViewById(rootView, id);
      if (modifyName == null) {
        break missingId;
      }

      id = R.id.number;
      RTextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.stop_va_app;
      RTextView stopVaApp = ViewBindings.findChildViewById(rootView, id);
      if (stopVaApp == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new VaOptionDialogBinding((ConstraintLayout) rootView, appImg, appName, batchDeleteApp,
          close, createAppDesk, deleteApp, lyAppImg, modifyName, number, stopVaApp);
    }
    // getResourceName turns the id held at the break into its full package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
