/*
 * Wraps Glide to load URLs, resources, bitmaps and drawables into an ImageView, with optional
 * placeholders, rounded corners, fixed sizes and result callbacks. The two build methods start a
 * request bound to the view, then apply the placeholder, error and disk-cache options to that same
 * builder and return it. The load methods then add transforms, size overrides or listeners and
 * finish with into(view). The private listener classes each return false, so Glide still sets the
 * result or error drawable on the view after the callback runs. preloadUrl instead binds to a
 * Context and fills the cache without a view.
 */
package app.imagepicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * Glide 封装工具类
 */
object GlideImageLoader {

    /** 创建基础 Drawable 请求 */
    @SuppressLint("CheckResult")
    fun buildDrawableRequest(
        view: ImageView,
        url: String?,
        placeholder: Int?,
        error: Int?,
        cacheAll: Boolean = false
    ): RequestBuilder<Drawable> {
        // The options below are set on this builder in place and their return values are ignored,
        // which is why CheckResult lint is suppressed. A null placeholder or error id leaves
        // Glide's default.
        val request = Glide.with(view).load(url)
        placeholder?.let { request.placeholder(it) }
        error?.let { request.error(it) }
        // With cacheAll, the Drawable request lets Glide choose what to cache (AUTOMATIC).
        // Otherwise nothing is read from or written to the disk cache.
        request.diskCacheStrategy(if (cacheAll) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.NONE)
        return request
    }

    /** 创建基础 Bitmap 请求 */
    @SuppressLint("CheckResult")
    fun buildBitmapRequest(
        view: ImageView,
        url: String?,
        placeholder: Int?,
        error: Int?,
        cacheAll: Boolean = false
    ): RequestBuilder<Bitmap> {
        val request = Glide.with(view).asBitmap().load(url)
        placeholder?.let { request.placeholder(it) }
        error?.let { request.error(it) }
        // Unlike the Drawable builder, cacheAll here selects ALL, which caches both the source
        // data and the decoded, transformed result.
        request.diskCacheStrategy(if (cacheAll) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
        return request
    }

    /** 加载 URL 图片（可设置占位图） */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadUrl(
        url: String,
        view: ImageView,
        placeholder: Int? = null,
        error: Int? = placeholder,
        radius: Int = -1
    ) {
        // This always caches to disk. error defaults to the placeholder id, so one id serves both
        // unless error is passed separately.
        val request = buildDrawableRequest(view, url, placeholder, error, cacheAll = true)
        // The default radius of -1, like 0, skips rounding. For example, a radius of 12 clips
        // 12-pixel corners after decoding.
        if (radius > 0) request.transform(RoundedCorners(radius))
        request.into(view)
    }

    /** 加载本地资源 */
    @JvmStatic
    fun loadResource(resId: Int, view: ImageView) {
        // Decodes the resource as a GIF, without any of the placeholder, error or cache options
        // that the builders apply.
        Glide.with(view).asGif().load(resId).into(view)
    }

    /** 加载 URL 图片并返回尺寸 */
    fun loadBitmapWithSize(
        url: String,
        view: ImageView,
        placeholder: Int? = null,
        error: Int? = placeholder,
        onSize: ((Int?, Int?) -> Unit)? = null
    ) {
        // The listener reports the width and height of the Bitmap Glide delivers to the view,
        // which can differ from the source size. It reports two nulls if the resource is null, and
        // calls nothing on failure.
        buildBitmapRequest(view, url, placeholder, error, cacheAll = true)
            .addListener(BitmapSizeListener(onSize))
            .into(view)
    }

    /** 加载指定尺寸图片（支持圆角） */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadWithOverride(
        url: String,
        view: ImageView,
        placeholder: Int? = null,
        error: Int? = placeholder,
        width: Int,
        height: Int,
        radius: Int = 0,
        logTiming: Boolean = false
    ) {
        // A radius of 0 or less yields no transform. The rounding is added after the listener, but
        // all options are set before into(), so the order has no effect.
        val roundedCorners = if (radius > 0) RoundedCorners(radius) else null
        // override fixes the decoded size to width by height instead of the view's measured size,
        // for example 300 by 200 whatever the layout.
        val request = buildDrawableRequest(view, url, placeholder, error, cacheAll = true).override(width, height)
        if (logTiming) {
            // Captured when the request is built, so the logged time covers queueing, fetching and
            // decoding up to the callback.
            val startTime = System.currentTimeMillis()
            request.addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                    println("ldap: loadWithOverride img-failed-time: ${System.currentTimeMillis() - startTime}, url: $url")
                    // Returning false lets Glide go on to show the error drawable.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    println("ldap: loadWithOverride img-success-time: ${System.currentTimeMillis() - startTime}, url:$url")
                    // Returning false lets Glide still put the drawable into the view.
                    return false
                }
            })
        }
        roundedCorners?.let { request.transform(it) }
        request.into(view)
    }

    /** 预加载 URL 图片 */
    @JvmStatic
    fun preloadUrl(
        context: Context,
        url: String,
        onPreFailed: () -> Unit,
        onPreSuccess: () -> Unit
    ) {
        // Bound to the context rather than a view, so the request follows that context's
        // lifecycle. preload() fills Glide's caches without a target, using the default disk cache
        // strategy.
        Glide.with(context)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                    // The outcome is signalled only through these two callbacks, because nothing
                    // is displayed.
                    onPreFailed.invoke()
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    onPreSuccess.invoke()
                    return false
                }
            })
            .preload()
    }

    /** 带尺寸和可选圆角的加载 */
    @SuppressLint("CheckResult")
    fun loadSized(
        url: String,
        view: ImageView,
        radius: Int = 0,
        width: Int,
        height: Int
    ) {
        // Picks the decoder from the URL suffix alone, ignoring case: "a.GIF" loads as a GIF, but
        // "a.gif?x=1" does not.
        val isGif = url.endsWith(".gif", ignoreCase = true)
        val requestManager = Glide.with(view)
        // The size and transforms below are set on this builder before load(), and load() on the
        // same builder keeps them.
        val request = if (isGif) requestManager.asGif() else requestManager.asDrawable()
        request.override(width, height)
        if (radius > 0) {
            if (isGif) {
                // For GIFs, CenterCrop runs first and then the corners are rounded; other images
                // get only the rounding.
                request.transform(CenterCrop(), RoundedCorners(radius))
            } else {
                request.transform(RoundedCorners(radius))
            }
        }
        request.load(url).into(view)
    }

    /** 加载 Bitmap */
    fun loadImage(view: ImageView, bitmap: Bitmap) {
        Glide.with(view).load(bitmap).into(view)
    }

    /** 加载 Drawable */
    fun loadDrawable(view: ImageView, drawable: Drawable) {
        Glide.with(view).load(drawable).into(view)
    }

    /** 清除 ImageView 图片 */
    fun clear(view: ImageView) {
        // Cancels any pending Glide request for the view and releases what Glide set on it.
        Glide.with(view).clear(view)
    }

    /** 加载统一回调 */
    @SuppressLint("CheckResult")
    fun loadWithCallbacks(
        url: String,
        img: ImageView,
        onFailed: () -> Unit,
        onSuccess: () -> Unit
    ) {
        // Unlike the other loaders, this request writes only the fetched source data to disk and
        // skips the memory cache, so each call decodes again. disallowHardwareConfig keeps the
        // Bitmap out of the hardware config.
        val request = Glide.with(img).load(url).listener(LoadCallbackListener(onFailed, onSuccess))
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .skipMemoryCache(true)
            .disallowHardwareConfig()
        // apply merges these options into the request that already carries the listener.
        request.apply(requestOptions).into(img)
    }

    /** Bitmap 尺寸监听器 */
    private class BitmapSizeListener(private val onSize: ((Int?, Int?) -> Unit)?) : RequestListener<Bitmap> {
        /**
         * Failures are ignored, and returning false lets Glide show the error drawable.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean = false
        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            onSize?.invoke(resource?.width, resource?.height)
            return false
        }
    }

    /** 加载回调 */
    private class LoadCallbackListener(
        private val onFailed: () -> Unit,
        private val onSuccess: () -> Unit
    ) : RequestListener<Drawable> {
        /**
         * Both methods return false after running the callback, so the view still receives the
         * drawable or the error drawable.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
            onFailed.invoke()
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            onSuccess.invoke()
            return false
        }
    }
}
