// Stand-in for the uCrop fork used by PictureSelector (com.yalantis.ucrop), which no registry serves: only the members this app calls.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Crop request builder. start() hands the image to the system's crop activity when there is
 * one, writing to the destination Uri; with none, the fragment gets a cancelled result.
 */
public class UCrop {
    private final Uri source;
    private final Uri destination;
    private float aspectX;
    private float aspectY;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /** dataSource lists the paths of every picked image; only source is cropped here. */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    /** The result arrives in fragment.onActivityResult under requestCode. */
    @SuppressWarnings("deprecation")
    public void start(Context context, Fragment fragment, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra(MediaStore.EXTRA_OUTPUT, destination);
        if (aspectX > 0 && aspectY > 0) {
            // Same ratio in whole numbers, as the crop activity reads ints.
            intent.putExtra("aspectX", Math.round(aspectX * 100));
            intent.putExtra("aspectY", Math.round(aspectY * 100));
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }
}
