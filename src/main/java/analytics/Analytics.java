package analytics;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.net.HttpClient;
import app.net.HttpRequest;
import app.net.HttpResponse;
import app.net.IoUtils;

public class Analytics {
    /**
     * app_name and is_test are left out when absent. trace_time is taken when the map is built,
     * not when it is sent.
     */
    public static Map<String, Object> buildEvent(String event, Integer appName, boolean isTest) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("event", event);
        if (appName != null) {
            eventMap.put("app_name", appName);
        }
        eventMap.put("system", 2);
        eventMap.put("trace_time", System.currentTimeMillis());
        if (isTest) {
            eventMap.put("is_test", "1");
        }
        return eventMap;
    }

    /**
     * Returns 1 to 8 for eight listed package names. Returns null for a null app, an empty name,
     * or any other package.
     */
    public static Integer getAppId(Application app) {
        if (app == null) {
            return null;
        }

        final String packageName = app.getPackageName();
        if (IoUtils.isNullOrEmpty(packageName)) {
            return null;
        }

        if ("com.ld.dianquan".equals(packageName)) {
            return 1;
        } else if ("com.ld.xdcloudphone".equals(packageName)) {
            return 2;
        } else if ("com.ld.cph.gl".equals(packageName)) {
            return 3;
        } else if ("com.ldy.funpass".equals(packageName)) {
            return 4;
        } else if ("com.ld.yunservice".equals(packageName)) {
            return 5;
        } else if ("com.ld.apyun".equals(packageName)) {
            return 6;
        } else if ("com.ld.cph.space".equals(packageName)) {
            return 7;
        } else if ("com.ld.cpc".equals(packageName)) {
            return 8;
        }

        return null;
    }

    public static String buildTraceProperties(Map<String, Object> properties
            , String channelName
            , String channelId
            , String channelSubId
            , String userId
            , String version
            , String androidId) {
        // A non-null map is modified in place, so the caller's map gains these keys.
        if (properties == null) {
            properties = new HashMap<>();
        }

        // Null or empty values are skipped. A present value overwrites a key of the same name
        // already in properties.
        if (!TextUtils.isEmpty(channelName)) {
            properties.put("channel", channelName);
        }
        if (!TextUtils.isEmpty(channelId)) {
            properties.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(channelSubId)) {
            properties.put("sub_channel_id", channelSubId);
        }
        if (!TextUtils.isEmpty(userId)) {
            properties.put("uid", userId);
        }
        if (!TextUtils.isEmpty(version)) {
            properties.put("version", version);
        }
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            properties.put("model", model);
        }
        if (!TextUtils.isEmpty(androidId)) {
            properties.put("android_id", androidId);
        }
        String sysVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(sysVersion)) {
            properties.put("system_version", sysVersion);
        }

        // The properties travel as a single JSON string under trace_properties, not as separate
        // params.
        JSONObject json = new JSONObject(properties);
        return json.toString();
    }

    public static void report(String event
            , Map<String, Object> properties
            , Integer appName
            , String channelName
            , String channelId
            , String channelSubId
            , String userId
            , String version
            , String androidId
            , boolean isTest) {
        try {
            Map<String, Object> map = buildEvent(event, appName, isTest);

            // properties是业务方传入的参数；另外也要加上自己的参数，比如：渠道等
            String temp = buildTraceProperties(properties
                    , channelName
                    , channelId
                    , channelSubId
                    , userId
                    , version
                    , androidId);
            if (!TextUtils.isEmpty(temp)) {
                map.put("trace_properties", temp);
            }

            // appName is an Integer. The null check must come first, because == 4 unboxes it. Ids
            // 3 and 4 use the first endpoint, and all others, including null, use the second.
            String url = (appName != null && (appName == 4 || appName == 3)) ?
                    "https://cdnevent.tracking.example/" :
                    "https://event.tracking.example/";
            final HttpRequest request = new HttpRequest(url + "trace");
            request.setParams(map);
            // The callback runs after report returns. It only logs, and it logs only when
            // AnalyticsLog.enabled is true.
            HttpClient.sendAsync(request, new HttpClient.ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    if (response == null) {
                        AnalyticsLog.infoTagged("LdAnalytics", "report failed:response is null");
                        return;
                    }

                    if (response.getStatusCode() != 200) {
                        AnalyticsLog.infoTagged("LdAnalytics", "report failed code:"
                                + response.getStatusCode());
                        return;
                    }

                    AnalyticsLog.infoTagged("LdAnalytics", "" + response.getBody());
                }
            });
        } catch (Exception e) {
            // Exceptions from building or queueing the request are swallowed, so reporting never
            // throws to the caller.
            e.printStackTrace();
            AnalyticsLog.infoTagged("LdAnalytics", "report failed:" + e.getMessage());
        }
    }
}
