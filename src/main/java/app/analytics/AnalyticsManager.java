/*
 * Provides a process-wide entry point that sets up the underlying SensorsDataAPI tracker and
 * forwards named events to it. init copies the caller's flags and builds a flush configuration
 * (3000 ms interval, bulk size 5) before initialising the SDK. It then starts the remote
 * event-filter fetch and records the package name and debuggable flag. Only after that can it fire
 * the launch event, because trackLaunch reads packageName. Every track method drops null or empty
 * event names and catches all exceptions, so a failed send never reaches the caller. The
 * activeSent flag is kept on the singleton so the launch event is sent at most once per process.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ld.analytics.sdk.SensorsDataAPI;
import com.ld.analytics.sdk.util.DeviceUtils;

import java.util.UUID;

import org.json.JSONObject;

public class AnalyticsManager {
    public static final String BASE_URL = "https://www.vendor.example";
    public static AnalyticsManager instance;
    public Context context;
    public String packageName;
    public boolean debuggable;
    public boolean logEnabled;
    public boolean enableTrack;
    public boolean autoStart;
    public boolean overseas;
    public boolean activeSent = false;
    public String channel = null;

    public String userId = null;

    /**
     * The method is synchronized so that concurrent first calls still produce a single shared
     * instance.
     */
    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * 检查key是否有效
     *
     * @param key key
     * @return true表示有效，false表示无效
     */
    public final boolean isValidKey(String key){
        // Only null and "" are rejected; a whitespace-only name such as " " passes.
        return key != null && !key.isEmpty();
    }

    public String getChannel() {
        return channel;
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return userId;
    }

    public void init(Application app, InitConfig initConfig) {
        overseas = initConfig.overseas;
        enableTrack = initConfig.enableTrack;
        autoStart = initConfig.enableAutoStart;
        FileUtils config = new FileUtils(BASE_URL);
        config.setTrackTypes(3);
        config.applyDefaults();
        config.setFlushInterval(3000);
        config.setFlushBulkSize(5);

        SensorsDataAPI.init(app, config);

        this.context = app.getApplicationContext();
        // This runs after overseas is assigned, because the fetch thread picks its region from
        // isOverseas().
        RemoteConfigManager.getInstance().fetchConfig(initConfig.accountId, initConfig.appId, initConfig.appKey);

        packageName = app.getPackageName();
        try {
            // The bitwise test reads the app's debuggable manifest flag; SdkLog prints nothing
            // unless this is true.
            debuggable =
                    (0 != (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only one hard-coded package name skips the launch event; every other host app sends it
        // when sendDesktopIconEvent is true, which is the InitConfig default.
        if (!packageName.equals("com.android.flysilkworm")) {
            if (initConfig.sendDesktopIconEvent) {
                trackLaunch("桌面图标启动");
            }
        }
    }

    public boolean isOverseas() {
        return overseas;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * 打开或关闭 log 输出
     *
     * @param logEnabled boolean
     */
    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    /**
     * 判断 log 输出是否打开
     *
     * @return boolean
     */
    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * 判断是否开启数据采集
     *
     * @return boolean
     */
    public boolean isTrackEnabled() {
        return enableTrack;
    }

    public void track(String key, JSONObject extension) {
        try {
            if (isValidKey(key)) {
                SensorsDataAPI.sharedInstance().trackEventWithProps(key, extension);
            } else {
                Log.d("LdAnalyticsSDK", "KEY IS NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackRaw(String eventName, JSONObject extras) {
        try {
            if (isValidKey(eventName)) {
                SensorsDataAPI.sharedInstance().trackEventWithProps(eventName, extras);
            } else {
                Log.d("LdAnalyticsSDK", "KEY IS NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an app_active event tagged with the given source, at most once per instance. On an
     * emulator it first sends a broadcast to the host app's receiver and waits 1500 ms on the main
     * looper before sending.
     */
    public void trackLaunch(String source) {
        // activeSent becomes true in the delayed emulator branch, or as soon as the event is sent
        // on other devices.
        if (!activeSent) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("active_source", source);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((DeviceUtils.isEmulator())) {
                String action = "com.ld.get_current_multi_count";
                DeviceUtils.sendBroadcast(action, packageName + "/com.ld.analytics.sdk.MnqCommReceiver");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        activeSent = true;
                        trackWithUuid("app_active", properties);
                    }
                }, 1500);
            } else {
                activeSent = true;
                trackWithUuid("app_active", properties);
            }
        }
    }
    public void trackKey(String activeSource) {
        try {
            if (isValidKey(activeSource)) {
                SensorsDataAPI.sharedInstance().trackEventWithProps(activeSource, null);
            } else {
                Log.d("LdAnalyticsSDK", "KEY IS NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The properties object must be non-null: put would throw on null, the catch would swallow it,
     * and the event would be dropped. Each call adds a fresh random UUID under _identifier, so two
     * sends of the same event never carry the same identifier.
     */
    public void trackWithUuid(String activeSource, JSONObject properties) {
        try {
            if (isValidKey(activeSource)) {
                if (activeSource != null) {
                    properties.put("_identifier", UUID.randomUUID());
                }
                SensorsDataAPI.sharedInstance().trackEventWithProps(activeSource, properties);
            } else {
                Log.d("LdAnalyticsSDK", "KEY IS NULL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The id goes to RemoteConfigManager's distinctId, not to the userId field that setUserId
     * stores.
     */
    public void setReportUserId(String userId) {
        RemoteConfigManager.getInstance().setDistinctId(userId);
    }

    /**
     * A random UUID is 36 characters with four hyphens; stripping them leaves a 32-character hex
     * string. The empty-string return is reached only if the UUID call throws.
     */
    public String generateId() {
        try {
            return UUID.randomUUID().toString().replace("-", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
