/*
 * Keeps the app credentials and a per-event whitelist of property keys downloaded from a remote
 * collection service. fetchConfig stores the credentials and then issues a GET on a new background
 * thread, with the region chosen by AnalyticsManager.isOverseas(). A 200 response replaces the
 * whole whitelist map, while other status codes re-run fetchConfig up to five times.
 * isEventAllowed and filterEvent read the same map under its own lock. While the map is empty
 * every event passes unfiltered; once filled, only listed events pass, and only with their listed
 * property keys.
 */
package app.analytics;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.update.model.UpdateResponse;

import org.json.JSONObject;

public class RemoteConfigManager {
    public static final String CN_DATAHUB_URL = "https://cn-datahub.example";//国内地址
    public static final String SG_DATAHUB_URL = "https://sg-datahub.example";//国外地址
    public static final String CN_UPLOAD_URL = CN_DATAHUB_URL + "/collection/upload";
    public static final String SG_UPLOAD_URL = SG_DATAHUB_URL + "/collection/upload";

    public String distinctId = "";

    public String appId = "";

    public String appKey = "";

    public String appSecret = "";

    public String channelName = "";
    /**
     * Maps an event name to its allowed property keys. The fetch thread writes it and other
     * threads read it, all while holding the map's own lock.
     */
    public final Map<String, List<String>> eventFilters = new HashMap<>();

    public int retryCount = 0;

    public static RemoteConfigManager instance;

    /**
     * This uses double-checked locking on the class object, so the lock is taken only while the
     * instance is still null.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Events absent from the map, or mapped to a null list, leave extras untouched. Otherwise
     * every key not on that event's list is removed in place.
     */
    public void filterEvent(String eventName, JSONObject extras){
        synchronized (eventFilters) {
            if (eventFilters.containsKey(eventName)) {
                List<String> whiteList = eventFilters.get(eventName);
                if (whiteList != null) {
                    removeDisallowedKeys(extras, whiteList);
                }
            }
        }
    }


    /**
     * 获取应用ID
     *
     * @return 应用ID
     */
    public String getAppId() {
        return appId;
    }

    public String getUploadUrl(){
        return AnalyticsManager.getInstance().isOverseas() ? SG_UPLOAD_URL : CN_UPLOAD_URL;
    }

    /**
     * @return appKey
     */
    public String getAppKey() {
        return appKey;
    }
    /**
     * 获取渠道名
     *
     * @return 渠道名
     */
    public String getChannelName() {
        return channelName;
    }
    /**
     * 通过环境标记获取配置
     */
    public void fetchConfig(final String appId,
                            final String appKey,
                            final String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        // Each call, including every retry, starts a new thread. The caller returns immediately
        // and does not wait for the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String baseUrl = AnalyticsManager.getInstance().isOverseas() ? SG_DATAHUB_URL : CN_DATAHUB_URL;
                    URL url = new URL(baseUrl + "/collection/config?appId=" + getAppId());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Connect and read are each limited to 1000 ms. A timeout throws into the
                    // catch below, which logs it and does not retry; only non-200 status codes
                    // retry.
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(1000);
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // 读取响应内容
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder responseBuilder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            responseBuilder.append(line);
                        }
                        reader.close();
                        inputStream.close();
                        String responseBody = responseBuilder.toString();
                        // Clearing and refilling inside one lock means readers never see a
                        // half-built map. If Gson throws after clear, the map stays empty and
                        // every event is allowed again.
                        synchronized (eventFilters) {
                            eventFilters.clear();
                            Gson gson = new Gson();
                            UpdateResponse response = gson.fromJson(responseBody, UpdateResponse.class);
                            for (UpdateResponse.UpdateItem item : response.data){
                                eventFilters.put(item.name, item.urls);
                            }
                        }
                    } else {
                        // 请求失败
                        if (retryCount < 5) {
                            retryCount++;
                            fetchConfig(getAppId(), getAppKey(), getAppSecret());
                        } else {
                            retryCount = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * 获取用户标识
     *
     * @return distinctId
     */
    public String getDistinctId() {
        return distinctId;
    }

    public boolean isEventAllowed(String eventName) {
        synchronized (eventFilters) {
            // An empty map, whether before the first successful fetch or after a failed parse,
            // lets every event name through.
            return eventFilters.size() == 0 || eventFilters.containsKey(eventName);
        }
    }

    /**
     * Keys are dropped through the key iterator as it walks the object. For example, a whitelist
     * [a, b] applied to {a, b, c} leaves {a, b}.
     */
    public final void removeDisallowedKeys(JSONObject jsonObject, List<String> whiteList) {
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!whiteList.contains(key)) {
                SdkLog.log("remove key = " + key);
                iterator.remove();
            }
        }
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }
}
