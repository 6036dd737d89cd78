/*
 * Adapts Android P's ImageDecoder to Glide's decoder contract. decode reads Glide's format,
 * downsample, hardware and colour-space options, then wraps them in a header listener that
 * configures the platform decoder once the source's size and colour space are known. The listener
 * is handed to the subclass's decodeResource, which performs the actual decode and wraps the
 * result. Every option is captured in a local before the listener is built, so the listener uses
 * only those captured values and the shared hardware-config helper.
 */
package app.base;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

@RequiresApi(api = Build.VERSION_CODES.P)
public abstract class AbstractImageDecoder<T> implements ResourceDecoder<ImageDecoder.Source, T> {
    public static final String TAG = "ImageDecoder";

    /**
     * HardwareConfigState is a shared singleton, so the hardware-bitmap checks here use the same
     * state as the rest of Glide.
     */
    public final HardwareConfigState downsampler = HardwareConfigState.getInstance();

    @Override
    public final boolean handles(
            @NonNull ImageDecoder.Source source, @NonNull Options options) {
        // This decoder claims every source; Glide will route each ImageDecoder.Source it is
        // offered here.
        return true;
    }

    @Override
    @Nullable
    public final Resource<T> decode(
            @NonNull ImageDecoder.Source source, final int width, final int height, @NonNull Options options)
            throws IOException {
        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        // A missing option is read as false, so hardware bitmaps are used only when the option is
        // explicitly true.
        final boolean allowHardwareConfig =
                options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);
        final PreferredColorSpace preferredColorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);

        return decodeResource(
                source,
                width,
                height,
                new ImageDecoder.OnHeaderDecodedListener() {
                    @SuppressLint("Override")
                    @Override
                    public void onHeaderDecoded(
                            @NonNull ImageDecoder decoder,
                            @NonNull ImageDecoder.ImageInfo info,
                            @NonNull ImageDecoder.Source source) {
                        // The requested width and height go to the hardware check, not the
                        // source's real size. Without a hardware allocation, pixels are allocated
                        // in ordinary memory.
                        if (downsampler.isHardwareConfigAllowed(width, height, allowHardwareConfig, false)) {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                        } else {
                            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                        }
                        // Only PREFER_RGB_565 asks for the low-RAM memory policy; other formats
                        // leave the platform default in place.
                        if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                        }
                        decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
                            @Override
                            public boolean onPartialImage(@NonNull ImageDecoder.DecodeException e) {
                                // Returning false makes ImageDecoder throw on a truncated or
                                // corrupt image instead of returning a partly decoded one.
                                return false;
                            }
                        });

                        Size size = info.getSize();

                        // Integer.MIN_VALUE is Glide's original-size marker: that dimension falls
                        // back to the source's own size before scaling.
                        int targetWidth = width == Integer.MIN_VALUE ? size.getWidth() : width;
                        int targetHeight = height == Integer.MIN_VALUE ? size.getHeight() : height;

                        // The strategy's factor scales both source dimensions, so the aspect ratio
                        // is kept. For example, a 2000×1000 source with a factor of 0.25 gives
                        // 500×250. Math.round then turns each product into whole pixels.
                        float scalingMultiplier = downsampleStrategy.getScaleFactor(size.getWidth(), size.getHeight(),
                                targetWidth, targetHeight);
                        int outWidth = Math.round(size.getWidth() * scalingMultiplier);
                        int outHeight = Math.round(size.getHeight() * scalingMultiplier);

                        if (Log.isLoggable(TAG, Log.VERBOSE)) {
                            Log.v(
                                    TAG,
                                    "Resizing from ["
                                            + size.getWidth()
                                            + "x"
                                            + size.getHeight()
                                            + "]"
                                            + " to ["
                                            + outWidth
                                            + "x"
                                            + outHeight
                                            + "]"
                                            + " scaleFactor: "
                                            + scalingMultiplier);
                        }
                        decoder.setTargetSize(outWidth, outHeight);

                        // Display P3 is chosen only when the caller prefers it and the source
                        // reports a wide-gamut colour space; a null colour space or a narrow gamut
                        // falls back to sRGB.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            final boolean isP3Eligible =
                                    preferredColorSpace == PreferredColorSpace.DISPLAY_P3
                                            && info.getColorSpace() != null
                                            && info.getColorSpace().isWideGamut();
                            decoder.setTargetColorSpace(
                                    ColorSpace.get(
                                            isP3Eligible
                                                    ? ColorSpace.Named.DISPLAY_P3
                                                    : ColorSpace.Named.SRGB));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                        }
                    }
                });
    }

    /**
     * Subclasses must pass the listener to the platform decode so that the settings above take
     * effect. They return the decoded object wrapped as a Glide Resource.
     */
    public abstract Resource<T> decodeResource(
            ImageDecoder.Source source,
            int width,
            int height,
            ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;
}
