/*
 * Configures the app-wide Glide instance. Images decode at a lower quality while the device
 * reports low memory, the in-memory cache is capped, and URL loads go through OkHttp.
 */
package com.example.common_moudle.util.img;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

/**
 * 配置GlideModule
 */
@GlideModule
public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service, both the decode format and the cache size keep Glide's defaults.
        if (am == null) return;
        //根据手机内存状态动态调整图片质量
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // When lowMemory is true, RGB_565 is used at 2 bytes per pixel instead of ARGB_8888's 4,
        // which halves bitmap memory.
        builder.setDefaultRequestOptions(new RequestOptions().format(info.lowMemory ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888));
        // 52428800 = 50 × 1024 × 1024 bytes.
        builder.setMemoryCache(new LruResourceCache(52428800));// 50MB
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops the default loader for GlideUrl, so network fetches use OkHttp.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
