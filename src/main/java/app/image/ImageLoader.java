/*
 * Static Glide loaders for URLs, resource ids and byte arrays, plus a bitmap rotation
 * transformation. Every method that builds a request first returns when ActivityUtils reports the
 * context destroyed. It then chains transformations, which Glide applies in the order listed,
 * followed by placeholder and error drawables, caching rules and an optional size override.
 * isRight entry points map to 90 or -90 degrees. isListener entry points choose between loading
 * straight into the ImageView and going through DrawableImageTarget so an ImageCallback hears the
 * outcome. applyDefaultIcon and applyOptions are also used by ImageHelper.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import util.ActivityUtils;

import java.security.MessageDigest;

public class ImageLoader {
    /**
     * Holds a color resource id, used below as a placeholder drawable.
     */
    public static final int placeholderColor = com.example.mylibrary.R.color.color_white;
    public static RequestListener requestListener;

    public static RequestBuilder applyDefaultIcon(RequestBuilder request) { // 应用默认占位与错误样式
        // default_icon is used for both placeholder and error.
        int defaultIcon = com.example.mylibrary.R.drawable.default_icon;
        return applyOptions(request, defaultIcon, defaultIcon);
    }

    public static RequestBuilder applyPlaceholder(RequestBuilder request, @DrawableRes int placeholderRes) { // 应用自定义占位与错误样式
        // The caller's drawable is the placeholder, and the logo is always the error image.
        return applyOptions(request, placeholderRes, com.example.mylibrary.R.drawable.logo);
    }

    public static RequestBuilder applyOptions(RequestBuilder request, @DrawableRes int placeholderRes, @DrawableRes int errorRes) { // 统一配置占位与错误样式
        // RESOURCE caches the transformed output on disk, so the same source loaded with different
        // transformations is decoded again. dontAnimate drops the default fade-in.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(errorRes).placeholder(placeholderRes);
        return request.apply(options.dontAnimate());
    }

    public static void loadBytes(Context context, byte[] src, ImageView imageView, boolean isListener, int width, int height, ImageCallback callback) { // 从字节数据加载并按需回调
        // The corner radius is fixed at 10. width and height go to override, which sets the size
        // Glide decodes to instead of the view's measured size.
        if (isListener) { // 走带回调的重载
            loadBytesResizedListener(context, src, imageView, 10, width, height, callback);
        } else {
            loadBytesResized(context, src, imageView, 10, width, height);
        }
    }

    public static void loadBytesRotated(Context context, byte[] src, ImageView imageView, boolean isListener, int width, int height, ImageCallback callback, boolean isRight) { // 加载旋转图片并可回调
        // isRight turns the image 90 degrees clockwise; otherwise it turns 90 degrees
        // counter-clockwise.
        if (isListener) { // 带回调版
            loadBytesRotatedListener(context, src, imageView, 10, width, height, callback, isRight);
        } else { // 简单旋转加载
            loadBytesRotatedSimple(context, src, imageView, 10, width, height, isRight);
        }
    }

    public static void loadBackground(Context context, String url, View target) { // 加载网络背景图到视图背景
        if (ActivityUtils.isDestroyed(context)) return; // 已销毁直接返回
        RequestOptions options = new RequestOptions().centerCrop().placeholder(placeholderColor).error(com.example.mylibrary.R.color.color_white).diskCacheStrategy(DiskCacheStrategy.DATA);
        // A CustomTarget built without a size is loaded at the original size, and BitmapDrawable
        // wraps the result with the context's resources for density.
        Glide.with(context).asBitmap().load(url).apply(options).into(new CustomTarget<Bitmap>() { // 使用 Bitmap 模式加载
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) { // 将结果作为背景应用
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                target.setBackground(drawable);
            }
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) { // 清除时显示占位图
                // The placeholder, which may be null, replaces the background so the view stops
                // holding the bitmap Glide is releasing.
                target.setBackground(placeholder);
            }
        });
    }

    public static void loadImage(Context context, String url, ImageView target) { // 加载网络图到目标 ImageView
        if (ActivityUtils.isDestroyed(context)) return; // 已销毁直接返回
        RoundedCorners centerCrop = new RoundedCorners(10);
        // CenterCrop runs before RoundedCorners(10), so the corners are cut on the cropped result.
        // NONE skips the disk cache while the memory cache stays on.
        Glide.with(context).asDrawable().load(url).transform(new CenterCrop(), centerCrop).error(com.example.mylibrary.R.color.color_white).placeholder(com.example.mylibrary.R.color.transparent).skipMemoryCache(false).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade(1000)).into(target);
    }

    public static void loadImageWithRadius(Context context, String url, ImageView target, int radius) {
        if (ActivityUtils.isDestroyed(context)) return;
        RoundedCorners centerCrop = new RoundedCorners(radius);
        // No disk strategy is set here, so Glide's default applies.
        Glide.with(context).load(url).transform(new CenterCrop(), centerCrop).error(com.example.mylibrary.R.color.color_white).placeholder(com.example.mylibrary.R.color.transparent).skipMemoryCache(false).dontAnimate().into(target);
    }

    public static void loadImageSimple(Context context, String url, ImageView target) { // 简单加载网络图
        if (ActivityUtils.isDestroyed(context)) return; // 已销毁直接返回
        RequestOptions options = new RequestOptions().centerCrop().placeholder(placeholderColor).error(com.example.mylibrary.R.color.color_white).diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(url).apply(options).into(target);
    }

    public static void loadResourceDefault(Context context, int resId, ImageView target) { // 使用默认占位加载资源
        // bg_phone_error serves as both placeholder and error image.
        loadResource(context, resId, target, com.example.mylibrary.R.drawable.bg_phone_error); // 使用手机错误占位
    }

    public static void loadResource(Context context, int resId, ImageView target, int placeholderRes) {
        if (ActivityUtils.isDestroyed(context)) return;
        RoundedCorners centerCrop = new RoundedCorners(10);
        Glide.with(context).asDrawable().load(resId).transform(new CenterCrop(), centerCrop).placeholder(placeholderRes).error(placeholderRes).skipMemoryCache(false).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).transition(DrawableTransitionOptions.withCrossFade(500)).into(target);
    }

    public static void loadBytesDefault(Context context, byte[] src, ImageView target) { // 从字节数组加载到目标 ImageView
        // The corner radius is fixed at 10.
        loadBytesWithRadius(context, src, target, 10);
    }

    public static void loadBytesWithRadius(Context context, byte[] src, ImageView target, int radius) {
        if (ActivityUtils.isDestroyed(context)) return;
        RoundedCorners centerCrop = new RoundedCorners(radius);
        Glide.with(context).asDrawable().load(src).transform(new CenterCrop(), centerCrop).skipMemoryCache(false).dontAnimate().error(com.example.mylibrary.R.drawable.bg_phone_error).placeholder(com.example.mylibrary.R.drawable.bg_phone_error).transition(DrawableTransitionOptions.withCrossFade(500)).into(target);
    }

    public static void loadBytesResized(Context context, byte[] src, ImageView target, int radius, int width, int height) {
        if (ActivityUtils.isDestroyed(context)) return;
        RoundedCorners centerCrop = new RoundedCorners(radius);
        // There is no crop step, so the corners are rounded on the image as decoded at the
        // override size.
        Glide.with(context).asDrawable().load(src).transform(centerCrop).skipMemoryCache(false).dontAnimate().error(com.example.mylibrary.R.drawable.bg_phone_error).placeholder(com.example.mylibrary.R.drawable.bg_phone_error).transition(DrawableTransitionOptions.withCrossFade(500)).override(width, height).into(target);
    }

    public static void loadBytesRoundedDefault(Context context, byte[] src, ImageView target) { // 从字节加载并旋转正角度
        // The corner radius is fixed at 10; the rotation is fixed inside
        // loadBytesRoundedWithRadius.
        loadBytesRoundedWithRadius(context, src, target, 10);
    }

    public static void loadBytesRoundedWithRadius(Context context, byte[] src, ImageView target, int radius) { // 加载并正向旋转
        if (ActivityUtils.isDestroyed(context)) return; // 已销毁直接返回
        RoundedCorners centerCrop = new RoundedCorners(radius);
        // CenterInside keeps the whole image. The corners are rounded before a fixed 90-degree
        // turn, so the rounded corners move with the image.
        Glide.with(context).asDrawable().load(src).transform(new CenterInside(), centerCrop, new RotateTransformation(90f)).error(com.example.mylibrary.R.drawable.bg_phone_error).placeholder(com.example.mylibrary.R.drawable.bg_phone_error).skipMemoryCache(false).transition(DrawableTransitionOptions.withCrossFade(500)).into(target);
    }

    public static void loadBytesRotatedSimple(Context context, byte[] src, ImageView target, int radius, int width, int height, boolean isRight) {
        // Maps the direction to a signed angle, using the same fixed convention as
        // loadBytesRotated.
        if (isRight) { // 顺时针 90 度
            loadBytesRotatedResized(context, src, target, radius, width, height, 90f);
        } else {
            loadBytesRotatedResized(context, src, target, radius, width, height, -90f);
        }
    }

    public static void loadBytesRotatedCallback(Context context, byte[] src, ImageView target, int radius) { // 旋转并使用回调目标
        if (ActivityUtils.isDestroyed(context)) return; // 已销毁直接返回
        RoundedCorners centerCrop = new RoundedCorners(radius);
        // With a null callback the target only sets the drawables.
        DrawableImageTarget imageTarget = new DrawableImageTarget(target, null);
        Glide.with(context).asDrawable().load(src).transform(new CenterInside(), centerCrop, new RotateTransformation(90f)).error(com.example.mylibrary.R.drawable.bg_phone_error).placeholder(com.example.mylibrary.R.drawable.bg_phone_error).skipMemoryCache(false).into(imageTarget);
    }

    public static void loadBytesRotatedListener(Context context, byte[] src, ImageView target, int radius, int width, int height, ImageCallback callback, boolean isRight) {
        if (isRight) {
            loadBytesResizedListenerAngle(context, src, target, radius, width, height, callback, 90f);
        } else {
            loadBytesResizedListenerAngle(context, src, target, radius, width, height, callback, -90f);
        }
    }

    public static void loadBytesRotatedAngle(Context context, byte[] src, ImageView target, int radius, boolean isRight) { // 旋转并使用回调目标（角度）
        if (isRight) {
            loadBytesRotatedCallbackAngle(context, src, target, radius, 90f);
        } else {
            loadBytesRotatedCallbackAngle(context, src, target, radius, -90f);
        }
    }

    public static void loadBytesRotatedWithCallback(Context context, byte[] src, ImageView target, int radius) {
        if (ActivityUtils.isDestroyed(context)) return;
        RoundedCorners centerCrop = new RoundedCorners(radius);
        DrawableImageTarget imageTarget = new DrawableImageTarget(target, null);
        // This call has no rotation step despite the name: it crops, rounds and loads through a
        // callback-less DrawableImageTarget.
        Glide.with(context).asDrawable().load(src).transform(new CenterCrop(), centerCrop).skipMemoryCache(false).dontAnimate().error(com.example.mylibrary.R.drawable.bg_phone_error).placeholder(com.example.mylibrary.R.drawable.bg_phone_error).into(imageTarget);
    }

    public static void loadBytesResizedListener(Context context, byte[] src, ImageView target, int radius, int width, int height, ImageCallback callback) {
        if (ActivityUtils.isDestroyed(context)) return;
        RoundedCorners centerCrop = new RoundedCorners(radius);
        DrawableImageTarget imageTarget = new DrawableImageTarget(target, callback);
        // Without a crop, the callback fires once the override-sized, rounded drawable is on the
        // view, or once the error drawable is shown.
        Glide.with(context).asDrawable().load(src).transform(centerCrop).skipMemoryCache(false).dontAnimate().error(com.example.mylibrary.R.drawable.bg_phone_error).placeholder(com.example.mylibrary.R.drawable.bg_phone_error).override(width, height).into(imageTarget);
    }

    public static void loadBytesCallback(Context context, byte[] src, ImageView target, int radius) { // 使用回调目标加载字节
        if (ActivityUtils.isDestroyed(context)) return; // 已销毁直接返回
        RoundedCorners centerCrop = new RoundedCorners(radius);
        DrawableImageTarget imageTarget = new DrawableImageTarget(target, null);
        // No placeholder or error drawable is set, so a failure leaves whatever Glide shows by
        // default.
        Glide.with(context).asDrawable().load(src).transform(new CenterCrop(), centerCrop).skipMemoryCache(false).dontAnimate().into(imageTarget);
    }

    public static void loadBytesRotatedCallbackAngle(Context context, byte[] src, ImageView target, int radius, float degree) { // 指定角度旋转并回调
        if (ActivityUtils.isDestroyed(context)) return; // 已销毁直接返回
        RoundedCorners centerCrop = new RoundedCorners(radius);
        DrawableImageTarget imageTarget = new DrawableImageTarget(target, null);
        // Rotation comes first, so the crop and corners work on the turned image. For example, a
        // 400x300 source becomes 300x400 before cropping.
        Glide.with(context).asDrawable().load(src).transform(new RotateTransformation(degree), new CenterCrop(), centerCrop).skipMemoryCache(false).into(imageTarget);
    }

    public static void loadRoundResource(Context context, int resId, ImageView target) { // 使用圆形占位加载资源
        loadResource(context, resId, target, com.example.mylibrary.R.drawable.bg_land_phone_error_round); // 使用圆形错误占位
    }

    public static void loadResourceSimple(Context context, int resId, ImageView target) { // 简单加载资源图
        if (ActivityUtils.isDestroyed(context)) return; // 已销毁直接返回
        RoundedCorners centerCrop = new RoundedCorners(10);
        Glide.with(context).asDrawable().load(resId).transform(new CenterCrop(), centerCrop).skipMemoryCache(false).dontAnimate().into(target);
    }

    public static void loadBytesRotatedResized(Context context, byte[] src, ImageView target, int radius, int width, int height, float degree) {
        if (ActivityUtils.isDestroyed(context)) return;
        RoundedCorners centerCrop = new RoundedCorners(radius);
        // Same order as loadBytesRotatedCallbackAngle, followed by a cross-fade and a fixed
        // override size.
        Glide.with(context).asDrawable().load(src).transform(new RotateTransformation(degree), new CenterCrop(), centerCrop).skipMemoryCache(false).dontAnimate().error(com.example.mylibrary.R.drawable.bg_phone_error).placeholder(com.example.mylibrary.R.drawable.bg_phone_error).transition(DrawableTransitionOptions.withCrossFade(500)).override(width, height).into(target);
    }

    public static void loadBytesResizedListenerAngle(Context context, byte[] src, ImageView target, int radius, int width, int height, ImageCallback callback, float degree) {
        if (ActivityUtils.isDestroyed(context)) return;
        RoundedCorners centerCrop = new RoundedCorners(radius);
        DrawableImageTarget imageTarget = new DrawableImageTarget(target, callback);
        // Here the corners are rounded before rotating, the opposite order from
        // loadBytesRotatedResized.
        Glide.with(context).asDrawable().load(src).transform(centerCrop, new RotateTransformation(degree)).skipMemoryCache(false).dontAnimate().error(com.example.mylibrary.R.drawable.bg_phone_error).placeholder(com.example.mylibrary.R.drawable.bg_phone_error).override(width, height).into(imageTarget);
    }

    /**
     * A Glide BitmapTransformation that turns the bitmap by angle degrees about its origin;
     * createBitmap then shifts the result so all of it stays visible.
     */
    public static class RotateTransformation extends BitmapTransformation { // 图像旋转变换
        /**
         * Joined with the angle in the disk cache key.
         */
        public static final String ID = "com.ld.projectcore.img.RotateTransformation"; // 用于缓存签名
        /**
         * Must not change once the transformation is handed to Glide, because equals, hashCode and
         * the cache key all read it.
         */
        public float angle; // 旋转角度

        public RotateTransformation(float angle) { // 构造
            this.angle = angle;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) { // 写入缓存标识
            // Float concatenation gives keys ending in "90.0" or "-90.0", so the two directions
            // are cached separately.
            String data = ID + angle;
            messageDigest.update(data.getBytes(Key.CHARSET));
        }

        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) { // 旋转实现
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // outWidth, outHeight and the pool are ignored. A 90-degree turn swaps the dimensions,
            // so 400x300 comes out as 300x400, and filtering smooths the result.
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public boolean equals(Object o) { // 相等判定
            // Compares floats exactly, so 90f and 90.0001f count as different transformations.
            return o instanceof RotateTransformation && ((RotateTransformation) o).angle == angle;
        }

        @Override
        public int hashCode() { // 哈希
            // The cast applies before the multiplication: 90f adds 900 and -90f subtracts 900.
            // Angles sharing an integer part share a hash but can still differ under equals.
            return -372640530 + (int) angle * 10;
        }
    }
}
