/*
 * Inflates the dialog_connect layout and finds its close view by id, holding both for the dialog.
 * Both inflate overloads end in bind, which throws at once when the view is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.common_moudle.R;

/**
 * Binds dialog_connect for com.example.moudle_mine.view.ConnectDialog: the close view. The root
 * must be a LinearLayout.
 */
public final class DialogConnectBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView closeView;

    public DialogConnectBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeView) {
        this.rootView = rootView;
        this.closeView = closeView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogConnectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogConnectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets the inflater use the parent only for layout params; the view is added
        // by hand afterwards, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_connect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogConnectBinding bind(@NonNull View rootView) {
        int id = R.id.close_view;
        ImageView closeView = ViewBindings.findChildViewById(rootView, id);
        if (closeView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            // The message names the missing id by resource name, so a layout without close_view
            // fails here at bind time rather than later on a null field.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast comes after the lookup: a root of any other view type throws
        // ClassCastException.
        return new DialogConnectBinding((LinearLayout) rootView, closeView);
    }
}
