/*
 * Declares the whole public surface of the analytics client as one interface, built by extending
 * four tracker interfaces and adding methods for identity, super and profile properties, flushing,
 * sessions, WebView bridging, auto-track exclusions and event filtering. No method here has a
 * body, so behaviour, threading and the order in which calls must be made all belong to the
 * implementing class. Members marked @Override are declared again from the extended interfaces, so
 * each of them must also exist in one of those four parents.
 */
package app.analytics;

import android.webkit.WebView;

import autotrack.AutoTracker;
import analytics2.AutoTrackCallbacks;
import filter.EventFilter;
import profile.ProfileTracker;
import tracker.AnalyticsTracker;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * An implementing class must supply every method of all four parent interfaces as well as those
 * listed here.
 */
public interface AnalyticsApi extends AnalyticsTracker, ProfileTracker, AutoTrackCallbacks, AutoTracker {
    void resetAnonymousId();

    long getSessionTime();

    /**
     * The parameter name gives milliseconds here, while setMinFlushTime and setSessionIdleTime
     * take seconds, so callers must convert units for each method separately.
     */
    void setFlushInterval(int milliseconds);

    void setServerUrl(String url);

    void setSuperProperties(JSONObject superProperties);

    void setLoginId(final String loginId);

    void setNumericProperties(Map<String, ? extends Number> properties);

    void trackAppEnd();

    boolean isNetworkAvailable();


    void setDeviceId(String deviceId);

    void setLocation(double latitude, double longitude);

    void setEventListener(EventListener eventListener);

    @Deprecated
    void trackWithOptions(Object item, JSONObject properties, boolean useAutoTime, boolean useCustomTag);

    void setNumberProperty(String key, Number property);

    void flushAll();

    void setProfile(JSONObject properties);

    void ignoreAutoTrackActivity(Class<?> activitiesList);


    void pauseTracking();

    JSONObject getSuperProperties();

    void setMinFlushTime(long seconds);

    int getFlushBulkSize();

    void setIgnoredProperties(String key, Set<String> properties);

    void enableWebViewBridge(WebView webView, boolean enabled);

    void stopTracking();

    void resumeTracking();

    void setDebugMode(boolean enabled);


    void setDynamicSuperProperties(Map<String, String> dynamicSuperProperties);

    void trackEvent(String eventName, JSONObject properties);

    void setDebugLevel(int level);

    boolean isTrackingEnabled();

    void setCustomProperty(String key, String value);

    int getEventCount();

    void trackItem(String item, String itemId, JSONObject properties);

    void setPropertyFilter(EventFilter eventFilter);

    /**
     * Three separate methods take classes to exclude from auto-tracking: this one,
     * setIgnoredActivities and ignoreAutoTrackActivity. They are distinct declarations, so an
     * implementation has to handle each of them.
     */
    void ignoreAutoTrackClasses(List<Class<?>> activitiesList);

    void setBooleanProperty(String key, boolean property);

    String getDistinctId();

    boolean isActivityIgnored2(Class<?> clazz);

    void setObjectProperty(String key, Object object);

    void setGeoLocation(double latitude, double longitude, String bizContent);

    @Override
    void start();

    void clearSuperProperties();

    void setBooleanOnce(String property, boolean value);

    @Override
    @Deprecated
    void reset();

    void profileAppend(JSONObject properties);

    void setUserName(String userName);

    @Override
    void setEventTag(String eventName, String events);

    @Override
    String getSessionId();

    void resetProfile();

    void deleteAll();

    @Override
    void setScheme(String scheme);

    @Override
    void setEnabled(boolean enabled);

    void setDataCallback(DataCallback callback);

    void flush();

    @Override
    void trackCustomEvent(String eventName, JSONObject properties);

    String getLoginId();

    @Override
    void login(final String loginId);

    void setEventFilter(EventFilter eventFilter);

    @Override
    String getSource();

    void setChannel(String channel);

    void setNetworkTracking(boolean enabled);

    @Override
    void setName(String name);

    void setEnableLog(boolean enabled);

    JSONObject getProfile();

    @Override
    String getVersion();

    void setIgnoredActivities(List<Class<?>> activitiesList);

    void setProfileProperty(String property, String value);

    String getSuperProperty(String s);

    void setSessionIdleTime(int seconds);

    void setFlushCount(int count);

    void setAccountName(String id);

    @Deprecated
    void injectWebView(WebView webView, JSONObject properties, boolean isTriggerEvent, boolean isTriggerProperties);

    void removeSuperProperty(String name);

    String getAnonymousId(boolean anonymousId);

    void trackObject(Object object, boolean isBeginner);

    void setSessionKey(String key, String oTag);

    void bindWebView(WebView webView, boolean enabled, boolean isWhitelist);

    void setExtraInfo(Object extraInfo);

    void initialize();

    void setSuperProperty(String s, Object value);

    void removeProfileKey(String key);

    boolean isInitialized();

    void addIgnoredClass(Class<?> activity);

    void trackEventWithProps(String event, JSONObject props);

    boolean isClassIgnored2(Class<?> clazz);

    void clearProfile();

    @Deprecated
    void bindWebViewWithProps(WebView webView, boolean enabled, JSONObject properties);

    @Deprecated
    void trackTimer(String eventName, TimeUnit timeUnit);

    boolean isAutoTracking();

    int getSessionIndex();

    void setTrackId(String trackObject);
}
