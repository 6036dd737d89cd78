/*
 * Holds client network, batching, storage and feature settings as public fields, each paired with
 * a plain accessor. Because the fields are public, callers can write them directly, and the
 * accessors return whatever was last stored. Every accessor except enableAppEnd and useKv returns
 * its field unchanged.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import cache.CacheStrategy;
import config.CustomProperty;
import config.HttpConfig;
import intercept.Interceptor2;
import json.JsonConverter;
import filter.EventFilter;

public abstract class ClientConfig {
    public boolean useProxy = false;

    public String appId;

    public boolean encrypted;

    public String host;
    public int port;
    public int mode;

    public CacheStrategy cacheStrategy;

    public List<CustomProperty> customProperties = new ArrayList<>();

    /**
     * The default batch bounds are 24 (minimum) to 48 (maximum); keep minBatchSize at or below
     * maxBatchSize when changing either.
     */
    public int maxBatchSize = 48;
    public int maxCacheSize;
    /**
     * 32 × 1024 × 1024 = 33,554,432 bytes, so 32 MiB of stored data by default.
     */
    public long maxStorageBytes = 32 * 1024 * 1024L;
    public int logLevel = 31;
    public boolean debug;
    public boolean enableWebViewBridge = false;

    public int retryCount;

    public int minBatchSize = 24;

    public String baseUrl;

    public boolean dryRun = false;
    public boolean enableGzip = false;
    public Map<String, String> headers;

    public boolean enableNetwork;
    public boolean enableLocation = false;
    public boolean enableReport;
    public boolean compressed = false;
    public boolean enableCookies;


    public boolean enableSensors = false;
    public boolean enableAutoTrack;
    public boolean enableHeatMap;
    public boolean enableCrash;
    public boolean enableLog;

    public boolean enableAnalytics;
    public SSLSocketFactory sslSocketFactory;
    public String[] certificatePins;
    public String userAgent;
    public boolean enableAppStart = false;
    public boolean enableAppEnd = false;
    public boolean webViewEnabled = false;
    /**
     * The list fields (interceptors, networkInterceptors, ignoredClasses, allowedHosts) and
     * headers start as null, unlike customProperties, so readers must handle null until a value is
     * assigned.
     */
    public List<Interceptor2> interceptors;
    public List<EventFilter> networkInterceptors;
    public List<Class<?>> ignoredClasses;
    public List<String> allowedHosts;
    public JsonConverter converter;
    public HttpConfig connectionConfig;

    public boolean useHttps;

    public String appId(){
        return appId;
    }

    public int port(){
        return port;
    }
    public String userAgent(){
        return userAgent;
    }

    public CacheStrategy cacheStrategy(){
        return cacheStrategy;
    }

    public List<CustomProperty> customProperty(){
        return customProperties;
    }

    public int retryCount(){
        return retryCount;
    }

    public int maxCacheSize(){
        return maxCacheSize;
    }

    public List<Class<?>> getBlacklist(){
        return ignoredClasses;
    }

    public List<String> allowedHosts(){
        return allowedHosts;
    }

    public Map<String, String> headers(){
        return headers;
    }

    public int maxBatchSize(){
        return maxBatchSize;
    }

    public int minBatchSize(){
        return minBatchSize;
    }

    public HttpConfig connectionConfig(){
        return connectionConfig;
    }

    public List<EventFilter> networkInterceptors(){
        return networkInterceptors;
    }

    public String baseUrl(){
        return baseUrl;
    }

    public SSLSocketFactory sslSocketFactory(){
        return sslSocketFactory;
    }

    public String host(){
        return host;
    }
    public List<Interceptor2> interceptors(){
        return interceptors;
    }

    public boolean useHttps(){
        return useHttps;
    }

    public boolean enableCookies(){
        return enableCookies;
    }

    /**
     * Returns true whatever the field values are.
     */
    @Deprecated()
    public boolean useKv(){
        return true;
    }


    public boolean encrypted() {
        return encrypted;
    }

    public boolean enableWebViewBridge(){
        return enableWebViewBridge;
    }

    public boolean debug(){
        return debug;
    }

    public boolean enableGzip(){
        return enableGzip;
    }

    public boolean enableLocation(){
        return enableLocation;
    }

    public boolean compressed(){
        return compressed;
    }

    public boolean enableSensors(){
        return enableSensors;
    }

    public boolean dryRun(){
        return dryRun;
    }

    /**
     * App-end reporting counts as enabled only when app-start reporting is enabled too. For
     * example, enableAppEnd=true with enableAppStart=false gives false.
     */
    public boolean enableAppEnd(){
        return enableAppStart && enableAppEnd;
    }
    public boolean enableAppStart(){
        return enableAppStart;
    }

    public boolean webViewEnabled(){
        return webViewEnabled;
    }
    public boolean useProxy(){
        return useProxy;
    }


    public boolean enableAnalytics(){
        return enableAnalytics;
    }

    public boolean enableCrash() {
        return enableCrash;
    }
}
