/*
 * Static helpers that tidy image URLs, hand them to Glide and save a Bitmap to shared storage. The
 * URL loaders first run normalizeUrl, and most loaders skip the request when ActivityUtils reports
 * the view's context destroyed. All but the listener variant finish through
 * ImageLoader.applyDefaultIcon, so placeholder, error image and disk caching match ImageLoader.
 * saveBitmap picks a MediaStore write on Android 10 and later or a direct file write before that.
 * Both save paths recycle the bitmap and return either a message holding the saved path or an
 * empty string when writing fails.
 */
package app.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.example.mylibrary.R;
import util.ActivityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageHelper { // 图片加载与保存的统一工具类
    /**
     * Holds a color resource id, not a color value; it is the same id as
     * ImageLoader.placeholderColor.
     */
    public static final int placeholderColor = com.example.mylibrary.R.color.color_white; // 占位颜色

    public static String normalizeUrl(String url) { // 统一标准化URL
        if (TextUtils.isEmpty(url)) return url;
        String result = url.replace(" ", "");
        if (result.contains("http://")) {
            result = result.replace("http://", "https://");
        }
        if (result.contains("http")) {
            // 直接返回绝对路径
            return result;
        } else {
            // 去掉 "!" 与最后一个 "." 之间的部分
            int start, end;
            // Example: for "img/a!200x200.jpg", start is 5 and end is 13, so "!200x200" is
            // removed, giving "img/a.jpg". Because start must be above 0, a "!" at index 0 is left
            // alone. String.replace removes every occurrence of that piece, not only the first.
            if ((start = result.indexOf("!")) > 0 && (end = result.lastIndexOf(".")) > start) {
                result = result.replace(result.substring(start, end), "");
            }
        }
        return result;
    }

    public static void loadUrl(ImageView imageView, String uri, @DrawableRes int placeholderRes) { // 加载URL并应用默认占位错误
        // Normalization runs before the destroyed check, so the cleaned URL is what Glide
        // receives.
        uri = normalizeUrl(uri);
        // Returns with nothing loaded rather than starting a Glide request on a destroyed activity
        // context.
        if (ActivityUtils.isDestroyed(imageView.getContext())) return;
        RequestManager requestManager = Glide.with(imageView.getContext());
        RequestBuilder requestBuilder = requestManager.load(uri);
        requestBuilder = ImageLoader.applyDefaultIcon(requestBuilder); // 应用默认静态配置
        requestBuilder.into(imageView);
    }

    public static void loadUrlWithListener(ImageView imageView, String uri, RequestListener<Bitmap> listener) { // 加载URL并设置监听
        // The logo drawable serves as both placeholder and error image.
        int placeholderRes = com.example.mylibrary.R.drawable.logo;
        int errorRes = placeholderRes;
        loadUrlWithListenerAndPlaceholder(imageView, uri, listener, placeholderRes, errorRes); // 统一处理占位错误
    }

    public static void loadUrlWithListenerAndPlaceholder(ImageView imageView, String uri, RequestListener<Bitmap> listener, @DrawableRes int placeholderRes, @DrawableRes int errorRes) { // 加载URL并设置监听与自定义占位错误
        uri = normalizeUrl(uri);
        Context context = imageView.getContext();
        // asBitmap makes the decoded result a Bitmap, which matches the RequestListener<Bitmap>
        // passed in.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder = requestBuilder.listener(listener); // 设置监听
        requestBuilder = requestBuilder.load(uri); // 设置地址

        RequestOptions options = new RequestOptions(); // 配置参数
        // DATA keeps the downloaded source bytes on disk rather than the decoded result.
        options = options.diskCacheStrategy(DiskCacheStrategy.DATA); // 磁盘缓存
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the bitmap is decoded at its own
        // size instead of the view's size.
        options = options.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        options = options.placeholder(placeholderRes);
        options = options.error(errorRes);

        requestBuilder = requestBuilder.apply(options); // 绑定配置
        requestBuilder.into(imageView); // 载入目标
    }

    public static void loadUrlLogo(ImageView imageView, String uri) { // 加载URL占位logo
        loadUrl(imageView, uri, com.example.mylibrary.R.drawable.logo);
    }

    public static void loadUrlLogoFallback(ImageView imageView, String uri) { // 加载URL占位logo（别名）
        loadUrl(imageView, uri, com.example.mylibrary.R.drawable.logo);
    }

    public static void loadUrlNoOptions(ImageView imageView, String uri) { // 使用最简流程加载URL
        // The pipeline matches loadUrl, but Glide.with is reached without the destroyed-context
        // check.
        uri = normalizeUrl(uri);
        Context context = imageView.getContext();
        RequestManager requestManager = Glide.with(context);
        RequestBuilder requestBuilder = requestManager.load(uri);
        requestBuilder = ImageLoader.applyDefaultIcon(requestBuilder); // 应用默认静态配置
        requestBuilder.into(imageView);
    }

    public static void loadResourceId(ImageView imageView, int resId) { // 加载资源ID图片
        // The resource id goes to Glide as is, with no URL normalization.
        if (ActivityUtils.isDestroyed(imageView.getContext())) return;
        RequestManager requestManager = Glide.with(imageView.getContext());
        RequestBuilder requestBuilder = requestManager.load(resId);
        requestBuilder = ImageLoader.applyDefaultIcon(requestBuilder); // 应用默认静态配置
        requestBuilder.into(imageView);
    }

    public static void loadFile(ImageView imageView, File file) { // 加载本地文件
        if (ActivityUtils.isDestroyed(imageView.getContext())) return;
        RequestManager requestManager = Glide.with(imageView.getContext());
        RequestBuilder requestBuilder = requestManager.load(file);
        requestBuilder = ImageLoader.applyDefaultIcon(requestBuilder); // 应用默认静态配置
        requestBuilder.into(imageView);
    }

    /**
     * Normalizes and checks the context, then delegates to loadWithRequestManager, which callers
     * holding their own RequestManager can also call directly.
     */
    public static void loadUrlWithRequest(ImageView imageView, String url) { // 加载网络图片
        url = normalizeUrl(url);
        if (ActivityUtils.isDestroyed(imageView.getContext())) return;
        RequestManager request = Glide.with(imageView.getContext());
        loadWithRequestManager(request, imageView, url);
    }

    public static void loadWithRequestManager(RequestManager request, ImageView imageView, String url) { // 通过 RequestManager 加载
        // The url is used unchanged, so a caller coming here directly must normalize it first.
        RequestBuilder requestBuilder = request.load(url);
        requestBuilder = ImageLoader.applyDefaultIcon(requestBuilder); // 应用默认静态配置
        requestBuilder.into(imageView);
    }

    /**
     * Returns null for an empty url or a zero width or height, and returns any "http" address
     * untouched. The http test runs first, so an absolute address with a zero size still comes
     * back unchanged. For a relative path, the text between the first "!" and the first "." is
     * replaced with "WxH".
     */
    public static String resizeUrl(int width, int height, String url) { // 根据尺寸调整URL中的缩略参数
        if (TextUtils.isEmpty(url)) return null;
        if (url.contains("http")) return url;
        if (width == 0 || height == 0) return null;
        int start, end;
        start = url.indexOf("!") + 1;
        end = url.indexOf(".");
        // Covers a missing "!" (start is 0), a missing "." (end is -1) or a "." before the "!".
        if (start == 0 || end <= start) return url;
        String urlSize = width + "x" + height;
        // Example: width 200, height 300 and "a!100x100.jpg" give start 2 and end 9, so "100x100"
        // becomes "200x300" and the result is "a!200x300.jpg". String.replace swaps every
        // occurrence of the old size text.
        url = url.replace(url.substring(start, end), "" + urlSize);
        if (url.contains("http")) {
            return url;
        }
        return url;
    }

    //保存图片
    public static String saveBitmap(Bitmap bitmap, String fileName, Context context) {
        // Q is Android 10. Either path recycles the bitmap, so the caller must not draw or reuse
        // it after this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveBitmapToMediaStore(bitmap, fileName, context);
        } else {
            return saveBitmapLegacy(bitmap, fileName, context);
        }
    }

    // 旧API保存图片
    public static String saveBitmapLegacy(Bitmap bitmap, String fileName, Context context) {
        // Writes into a "yunScreenshot" folder at the external storage root, creating the folder
        // if it is absent.
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File appDir = new File(sdDir, "yunScreenshot");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes JPEG at quality 100 whatever extension fileName carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // 发送广播通知系统相册更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(file.getPath()))));
            // The localized prefix is followed by the full file path.
            return context.getString(R.string.toast_save_picture_to) + " " + appDir.getAbsolutePath() + "/" + fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the bitmap is recycled before the stream is
            // closed.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the caught exceptions.
        return "";
    }

    // Android 10+ 保存图片
    public static String saveBitmapToMediaStore(Bitmap bitmap, String fileName, Context context) {
        ContentValues values = new ContentValues();
        // RELATIVE_PATH places the image under DCIM/yunScreenshot on shared storage.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "yunScreenshot");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        // A pending row is hidden from other apps while its bytes are still being written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        OutputStream output = null;
        try {
            output = resolver.openOutputStream(uri);
            // Writes PNG at quality 100. A false return from compress is turned into an
            // IOException, so the same cleanup path runs.
            if (!(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output))) {
                throw new IOException("Failed to compress");
            }
            // 取消挂起状态
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            // Clearing DATE_EXPIRES together with IS_PENDING keeps the finished item from being
            // dropped as an expired pending entry.
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            // Deletes the half-written row so that no empty entry is left in the gallery.
            resolver.delete(uri, null, null);
            return "";
        } finally {
            bitmap.recycle();
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returned only after a successful write; the path is assembled from
        // strings, not read from uri.
        return context.getString(R.string.toast_save_picture_to) + " " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/yunScreenshot" + "/" + fileName;
    }
}
