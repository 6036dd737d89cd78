package app.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.c
import com.bumptech.glide.i_2
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.h_2
import com.bumptech.glide.load.resource.bitmap.h0_2
import com.bumptech.glide.load.resource.bitmap.y_2
import com.bumptech.glide.request.g_2
import r0.p_2

object ImageLoader {

    /**
     * Returns the configured builder without starting it; the caller adds options and calls k1.
     * Placeholder and error are applied only when non-null.
     */
    @SuppressLint("CheckResult")
    fun loadDrawable(
        view: ImageView,
        url: String,
        @DrawableRes placeHolder: Int?,
        @DrawableRes error: Int?,
        circleCrop: Boolean = false
    ): i_2<Drawable> {
        return c.F(view)
            .q(url)
            .apply {
                placeHolder?.let {
                    w0(it)
                }
                error?.let {
                    x(it)
                }
                // The flag only chooses which h_2 value goes to r.
                val createFrom = if (circleCrop) {
                    h_2.e
                } else {
                    h_2.b
                }
                r(createFrom)
            }
    }

    /**
     * Same as loadDrawable but calls u() before q. Here circleCrop chooses h_2.a instead of h_2.e.
     */
    @SuppressLint("CheckResult")
    fun loadBitmap(
        view: ImageView,
        url: String,
        @DrawableRes placeHolder: Int?,
        @DrawableRes error: Int?,
        circleCrop: Boolean = false
    ): i_2<Bitmap> {
        return c.F(view)
            .u()
            .q(url)
            .apply {
                placeHolder?.let {
                    w0(it)
                }
                error?.let {
                    x(it)
                }
                val createFrom = if (circleCrop) {
                    h_2.a
                } else {
                    h_2.b
                }
                r(createFrom)
            }
    }

    /**
     * error defaults to placeHolder, so one resource covers both unless given separately. radius
     * -1 or 0 adds no transform.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadImage(
        url: String,
        view: ImageView,
        @DrawableRes placeHolder: Int? = null,
        @DrawableRes error: Int? = placeHolder,
        radius: Int = -1,
    ) {
        loadDrawable(view, url, placeHolder, error, true)
            .apply {
                if (radius > 0) {
                    J0(h0_2(radius))
                }
            }
            .k1(view)
    }

    fun clear(view: ImageView) {
        c.F(view).y(view)
    }

    fun setBitmap(imageView: ImageView, bitmap: Bitmap) {
        c.F(imageView)
            .g(bitmap)
            .k1(imageView)
    }

    fun setDrawable(imageView: ImageView, drawable: Drawable) {
        c.F(imageView)
            .f(drawable)
            .k1(imageView)
    }

    @JvmStatic
    fun loadDrawableRes(@DrawableRes resId: Int, view: ImageView) {
        c.F(view).x()
            .n(resId)
            .k1(view)
    }

    /**
     * The .gif test ignores case, so "photo.GIF" takes the x() branch. radiusDP of 0 or less adds
     * nothing.
     */
    @SuppressLint("CheckResult")
    fun loadSized(
        url: String,
        view: ImageView,
        radiusDP: Int = 0,
        width: Int,
        height: Int
    ) {
        if (url.endsWith(".gif", true)) {
            c.F(view).x()
        } else {
            c.F(view).v()
        }.run {
            // The override size is set on the builder before the url, and it applies to both
            // branches.
            v0(width, height)
            apply {
                if (radiusDP > 0) {
                    if (url.endsWith(".gif", true)) {
                        // For GIFs, y_2 and h0_2 are passed together through O0. Other images get
                        // only h0_2 through J0.
                        O0(y_2(), h0_2(radiusDP))
                    } else {
                        J0(h0_2(radiusDP))
                    }
                }

            }
            q(url).k1(view)
        }
    }

    /**
     * onSizeReady receives the loaded bitmap's width and height, or nulls if the bitmap is null.
     * Nothing is called on failure.
     */
    fun loadWithCallback(
        url: String,
        view: ImageView,
        @DrawableRes placeHolder: Int? = null,
        @DrawableRes error: Int? = placeHolder,
        onSizeReady: ((Int?, Int?) -> Unit)? = null,
    ) {
        loadBitmap(view, url, placeHolder, error, circleCrop = true)
            .S0(BitmapSizeListener(onSizeReady))
            .k1(view)
    }

    /**
     * 监听是否加载成功
     */
    @SuppressLint("CheckResult")
    fun loadWithListeners(
        url: String,
        img: ImageView,
        onFailed: () -> Unit,
        onSuccess: () -> Unit
    ) {
        // Options come from a fresh h_2 request object merged in with a. The listener is attached
        // with m1, not S0.
        c.F(img)
            .q(url)
            .m1(DrawableLoadListener(onFailed, onSuccess))
            .a(
                com.bumptech.glide.request.h_2().r(h_2.c)
                    .G0(true)
                    .p()
            )
            .k1(img)
    }

    /**
     * 加载并强制重写宽高
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun loadWithOverride(
        url: String,
        view: ImageView,
        @DrawableRes placeHolder: Int? = null,
        @DrawableRes error: Int? = placeHolder,
        width: Int,
        height: Int,
        radius: Int = 0,
        showLog: Boolean = false,
    ) {
        // Built once before the chain; null when radius is 0 or less.
        val transform = if (radius > 0) {
            h0_2(radius)
        } else null
        loadDrawable(view, url, placeHolder, error, circleCrop = true)
            .v0(width, height)
            .apply {
                if (showLog) {
                    // Captured while configuring, so the printed figure spans the whole wait.
                    // Configured at 1000 ms and finished at 1250 ms prints 250.
                    val time = System.currentTimeMillis()
                    S0(object : g_2<Drawable> {
                        override fun c(
                            resource: Drawable?,
                            model: Any?,
                            target: p_2<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            println("ldap: loadWithOverride img-success-time: ${System.currentTimeMillis() - time}, url:${url}")
                            return false
                        }

                        override fun b(
                            e: GlideException?,
                            model: Any?,
                            target: p_2<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            println("ldap: loadWithOverride img-failed-time: ${System.currentTimeMillis() - time}, url: ${url}")
                            return false
                        }
                    })
                }
                transform?.let {
                    J0(transform)
                }
            }.k1(view)
    }

    /**
     * 预加载，监听图片加载状态
     */
    @JvmStatic
    fun preloadImage(context: Context, url: String, onPreFailed: () -> Unit, onPreSuccess: () -> Unit) {
        // There is no target view here, so the outcome is reported only through the two callbacks.
        c.E(context)
            .q(url)
            .m1(object : g_2<Drawable> {
                override fun b(
                    e: GlideException?,
                    p1: Any?,
                    p2: p_2<Drawable>?,
                    p3: Boolean
                ): Boolean {
                    onPreFailed.invoke()
                    return false
                }

                override fun c(
                    resource: Drawable?,
                    p1: Any?,
                    p2: p_2<Drawable>?,
                    dataSource: DataSource?,
                    p4: Boolean
                ): Boolean {
                    onPreSuccess.invoke()
                    return false
                }
            })
            .y1()
    }

    /**
     * Both callbacks return false. Only c reports anything.
     */
    class BitmapSizeListener(private val callback: ((Int?, Int?) -> Unit)?
    ) : g_2<Bitmap> {
        override fun b(
            p0: GlideException?,
            p1: Any?,
            p2: p_2<Bitmap>?,
            p3: Boolean
        ): Boolean {
            return false
        }

        override fun c(
            p0: Bitmap?,
            p1: Any?,
            p2: p_2<Bitmap>?,
            p3: DataSource?,
            p4: Boolean
        ): Boolean {
            callback?.invoke(p0?.width, p0?.height)
            return false
        }

    }

    /**
     * Each outcome runs its own callback. Neither passes on the exception or the resource.
     */
    class DrawableLoadListener(
        private val onFailed: () -> Unit,
        private val onSuccess: () -> Unit
    ) : g_2<Drawable> {
        override fun b(
            e: GlideException?,
            model: Any?,
            strict: p_2<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            onFailed.invoke()
            return false
        }

        override fun c(
            resource: Drawable?,
            model: Any?,
            target: p_2<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            onSuccess.invoke()
            return false
        }

    }

}
