/*
 * Glide view target that puts each loaded, failed or cleared Drawable straight onto its ImageView
 * and, when a callback was supplied, reports success or failure only after the view has been
 * updated.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableImageTarget extends CustomViewTarget<ImageView, Drawable> { // 将 Drawable 加载到 ImageView 并可回调状态
    /**
     * May be null, since ImageLoader passes null for targets that need no notification; each use
     * is guarded for that reason.
     */
    public final ImageCallback callback;

    public DrawableImageTarget(@NonNull ImageView view, ImageCallback callback) { // 构造
        super(view);
        this.callback = callback;
    }

    @Override
    public void onResourceCleared(@Nullable Drawable placeholder) { // 清除时显示占位图
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) { // 错误显示错误图并回调
        // The error drawable is set before onFailure runs, so the callback already sees the view
        // in its error state.
        view.setImageDrawable(errorDrawable);
        if (callback != null) { // 有回调则触发
            callback.onFailure();
        }
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) { // 加载成功并回调
        view.setImageDrawable(resource);
        if (callback != null) { // 有回调则触发
            callback.onSuccess();
        }
    }
}
