/*
 * Supplies a Glide Transformation that returns its input resource unchanged and adds nothing to
 * the disk cache key, shared as one instance of every type.
 */
package app.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

/** A transformation that returns the original input. */
public final class IdentityTransformation<T> implements Transformation<T> {

    /**
     * One instance serves all types, because the transform never reads or builds a T.
     */
    public static final Transformation<?> IDENTITY = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> IdentityTransformation<T> getInstance() {
        // The unchecked cast holds because the instance keeps no T-typed state.
        return (IdentityTransformation<T>) IDENTITY;
    }

    /**
     * Writing nothing to the digest leaves the cache key exactly as it would be without this
     * transformation.
     */
    @Override
    public void updateDiskCacheKey( @NonNull MessageDigest messageDigest) {}

    @NonNull
    @Override
    public Resource<T> transform(
            @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
