package app.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Channel and environment of this install: the channel ids come from the manifest's meta-data
 * (CHANNEL, CHANNEL_CODE, CHANNEL_ID, SUB_CHANNEL_ID), the environment from the device region
 * that SystemPropUtil reads ("pc" on a cloud PC, "phone" on a cloud phone).
 */
public class ApkFileUtils {

    public static boolean isPcEnv;
    public static boolean isPhoneEnv;
    private static int channel;
    private static int channelCode;
    private static int channelId;
    private static int subChannelId;

    public static void init() {
        Application app = Utils.getApp();
        String region = SystemPropUtil.readDeviceRegion(app);
        isPcEnv = "pc".equalsIgnoreCase(region);
        isPhoneEnv = "phone".equalsIgnoreCase(region);
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData != null ? info.metaData : new Bundle();
            channel = meta.getInt("CHANNEL");
            channelCode = meta.getInt("CHANNEL_CODE");
            channelId = meta.getInt("CHANNEL_ID");
            subChannelId = meta.getInt("SUB_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static int getChannel() {
        return channel;
    }

    public static int getChannelCode() {
        return channelCode;
    }

    public static Integer getChannelId() {
        return channelId;
    }

    public static Integer getSubChannelId() {
        return subChannelId;
    }

    /** Cloud devices come with their own Google services, so the add-app page hides the option. */
    public static boolean isGmsOptionHidden() {
        return isPcEnv || isPhoneEnv;
    }

    public static boolean isShowSystemApp() {
        return isPcEnv || isPhoneEnv;
    }

    /**
     * Google services go into the virtual space where the device has none of its own and this
     * build bundles their packages (assets gms.apk, gsf.apk, vending.apk).
     */
    public static boolean needInstallGms() {
        if (isGmsOptionHidden() || !bundlesGms()) {
            return false;
        }
        try {
            Utils.getApp().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    private static boolean bundlesGms() {
        try {
            return java.util.Arrays.asList(Utils.getApp().getAssets().list("")).contains("gms.apk");
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }
}
