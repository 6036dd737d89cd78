/*
 * Holds typed references to the views of the item_permission layout. inflate builds the layout,
 * and bind looks up the image, note and title views by ID, throwing if any of them is missing.
 */
package ui.permission;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.mylibrary.R;

public final class ItemPermissionBinding implements ViewBinding {
    /**
     * The root of the inflated layout. bind casts the given root view, so the layout's root must
     * be a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView note;

    @NonNull
    public final TextView title;

    public ItemPermissionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView img,
            @NonNull TextView note, @NonNull TextView title) {
        this.root = rootView;
        this.icon = img;
        this.note = note;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached and then added by hand, so the view passed to bind is the
        // inflated root and not parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPermissionBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID before searching, so breaking out of this block leaves id
        // naming the first missing view for the error message.
        missingId: {
            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.note;
            TextView note = ViewBindings.findChildViewById(rootView, id);
            if (note == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ItemPermissionBinding((ConstraintLayout) rootView, img, note, title);
        }
        // Reached only when a child view is missing. The message carries the full resource name in
        // package:id/entry form, for example ending in id/note.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
