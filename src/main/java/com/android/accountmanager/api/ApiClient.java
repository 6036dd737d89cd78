/*
 * Builds signed requests for a login service and fetches a support URL, all through one shared
 * instance. Values stored by setGameId feed getMap and mapHandler, and setGameId also picks the
 * service that the call goes to. getWxScanToken gathers device fields with getMap, adds appid, and
 * signs the fields through mapHandler and getParamsSign. newApiCall then hands the response text
 * to the callback, or an empty string on failure. getKeFuUrl caches the first URL it reads and
 * falls back to a fixed default when the fetch fails.
 */
package com.android.accountmanager.api;

import android.content.Context;

import com.android.accountmanager.QQWXLoginMgr;
import com.android.accountmanager.listener.ApiCallBack;
import com.android.accountmanager.net.LoginApiService;
import com.android.accountmanager.net.NetApi;
import com.android.accountmanager.utils.CommonParamsUtils;
import com.android.accountmanager.utils.HashUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton that builds signed login requests. setGameId must run first: it picks the login
 * service and stores the signing secret, and without it getWxScanToken fails inside its own catch
 * and calls back with an empty result.
 */
public class ApiClient {
    private String mDefaultKefuUrl = "https://www.ldmnq.com";
    private String mKefuUrl;
    /**
     * Scratch copy that mapHandler clears and refills on every call. Being a TreeMap, it orders
     * keys alphabetically, so the same fields always give the same signed string.
     */
    private SortedMap<String, String> stringSortedMap = new TreeMap<>();
    private LoginApiService mLoginApiService;

    private static ApiClient appClient;

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static ApiClient getInstance() {
        if (appClient == null) {
            appClient = new ApiClient();
        }
        return appClient;

    }


    /**
     * Device and channel fields sent with each request. deviceid joins the device id, brand, model
     * and cmid with commas, e.g. "123,Acme,X1,abc". gameid, channelid and pchannelid stay null
     * until setGameId has run.
     */
    private Map<String, String> getMap() {

        Context context = QQWXLoginMgr.getInstance().getContext();
        Map<String, String> map = new HashMap<>();
        String imei = DeviceInfo.getDeviceId(context);
        String brand = DeviceInfo.getBrand();
        String model = DeviceInfo.getModel();
        String mCid = DeviceInfo.getEmCmid(context);
        map.put("deviceid", imei + "," + brand + "," + model + "," + mCid);
        map.put("gameid", gameId);
        map.put("channelid", channelId);
        map.put("pchannelid", sunChannelId);
        map.put("openid", DeviceInfo.getEmOpenId(context));
        map.put("ismnq", String.valueOf(DeviceInfo.isEmulator()));
        map.put("sv", "10");
        map.put("mnqver", DeviceInfo.getEmVersion());
        String deviceMac = DeviceInfo.getMacAddress(context);
        // Same preferences key that DeviceInfo.getDeviceId uses as its second fallback; a missing
        // value gives an empty string.
        String oaid = context.getSharedPreferences("SpUtil",
                Context.MODE_PRIVATE).getString(
                "oaid", "");
        map.put("deviceMac", deviceMac);
        map.put("deviceOaid", oaid);
        map.put("deviceUuid", "");
        map.put("deviceImei", imei);
        map.put("deviceAndroid", DeviceInfo.getAndroidId(context));
        map.put("deviceBrand", brand);
        map.put("deviceModel", model);

        return map;

    }

    /**
     * Drops any old sign entry so it is not hashed into the new one. It then writes the sorted map
     * as JSON and strips every backslash, so a value escaped as a\/b is hashed as a/b. The result
     * is hashed and uppercased, and a null hash yields an empty string.
     */
    private String getParamsSign(SortedMap<String, String> map) {
        map.remove("sign");
        JSONObject jsonObject = new JSONObject(map);
        String s = jsonObject.toString();
        while (true) {
            if (!s.contains("\\")) break;
            s = s.replace("\\", "");
        }
        String st = HashUtils.hash(s);
        if (st != null) {
            return st.toUpperCase();
        }
        return "";
    }

    /**
     * Adds the common fields and a millisecond timestamp, then signs. Null values become empty
     * strings in the sorted copy. appkey holds the secret only in that copy, so the secret enters
     * the hash but is never put into map; the caller's map gains just the sign entry. Any field
     * that should be signed must be in map before this runs.
     */
    private void mapHandler(Map<String, String> map) {
        CommonParamsUtils.addCommonParams(map);
        map.put("timestamp", "" + System.currentTimeMillis());

        this.stringSortedMap.clear();
        //map 排序
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String s = entry.getValue() == null ? "" : entry.getValue().toString();
            stringSortedMap.put(key, s);
        }
        stringSortedMap.put("appkey", appSecret);
        String paramsSign = getParamsSign(stringSortedMap);
        map.put("sign", paramsSign);
    }

    /**
     * Passes the body text to callBack. It passes an empty string instead when the call fails, the
     * status is unsuccessful, the body is missing or reading it throws. Exceptions thrown by the
     * callback itself are printed and swallowed.
     */
    private void newApiCall(Call<ResponseBody> call, String tag, Map<String, String> map, ApiCallBack callBack) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onFinish("");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = "";
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        result = response.body().string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
                try {
                    if (callBack != null) {
                        callBack.onFinish(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A non-empty cached URL is returned at once; an empty or null one triggers a fetch.
     */
    public void getKeFuUrl(ApiCallBack callBack) {
        if (mKefuUrl != null && !mKefuUrl.isEmpty()) {
            callBack.onFinish(mKefuUrl);
            return;
        }

        NetApi.getInstance().getApiService("huawei_host").fetchKefuUrl().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onFinish(mDefaultKefuUrl);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body throws here and is caught, so the caller gets the default
                    // URL, and nothing is cached.
                    mKefuUrl = response.body().string();
                    callBack.onFinish(mKefuUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onFinish(mDefaultKefuUrl);
                }
            }
        });
    }


    /**
     * Sends appid and the signed common fields as a JSON body. An exception while building the
     * request is printed, and callBack gets an empty result, as a failed call gives.
     */
    public void getWxScanToken(String id, ApiCallBack callBack) {
        try {

            Map<String, String> map = getMap();
            // Put in before mapHandler so that appid is covered by the signature.
            map.put("appid", id);
            mapHandler(map);

            // The body carries the sign entry but not appkey.
            String json = new JSONObject(map).toString();
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json);
            newApiCall(mLoginApiService.wxScanToken(body), id, null, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFinish("");
            }
        }
    }

    /**
     * Set by setGameId and read by getMap and mapHandler; appSecret is only used for signing.
     */
    private String gameId;
    private String channelId;
    private String sunChannelId;
    private String appSecret;

    /**
     * dd picks the service: either of the two listed package names uses the app login host, and
     * any other value uses the general login host. dd must not be null.
     */
    public void setGameId(String id, String qcid, String sunChannel, String dd, String appSecret) {
        this.gameId = id;
        this.channelId = qcid;
        this.sunChannelId = sunChannel;
        this.appSecret = appSecret;

        if (dd.equals("com.ld.dianquan") || dd.equals("com.ld.xdcloudphone")) {
            mLoginApiService = NetApi.getInstance().getApiService("new_app_login_host");
        } else {
            mLoginApiService = NetApi.getInstance().getApiService("new_login_host");
        }
    }


}
