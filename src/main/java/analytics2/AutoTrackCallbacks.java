/*
 * Declares the auto-tracking side of an analytics callback contract, on top of the class-ignoring
 * calls inherited from TrackCallbacks. It covers recording click, dialog, view, object and custom
 * events, switching event types on or off, keeping ignore lists for activity and fragment classes,
 * and flushing or resetting tracked state.
 */
package analytics2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ld.analytics.sdk.SensorsDataAPI;

import java.util.List;

import org.json.JSONObject;

public interface AutoTrackCallbacks extends TrackCallbacks {
    void setViewIgnored(View view, boolean isIgnored);

    void trackCustomEvent(String eventName, JSONObject properties);

    void trackViewClick(View view, String eventName);

    void trackViewClickEvent(View view);

    void trackDialogEvent(Dialog dialog, String eventName);

    void addAutoTrackEventType(SensorsDataAPI.AutoTrackEventType eventType);

    void trackViewEventByName(View view, String eventName);

    void flushEvents();

    void resetState();

    void trackViewEvent(View view, JSONObject properties);

    void trackViewProperties(View view, JSONObject properties);

    void trackObject(Object obj);

    void trackObjectEvent(Object obj, String eventName);

    JSONObject getAutoTrackProperties();

    boolean isAutoTrackEnabled();

    boolean isEventTypeEnabled(SensorsDataAPI.AutoTrackEventType eventType);

    void ignoreView(View view);

    /**
     * Ignoring is keyed on a Class object, so it covers every instance of that activity or
     * fragment type rather than a single instance.
     */
    boolean isActivityIgnored(Class<?> cls);

    boolean isFragmentIgnored(Class<?> cls);

    boolean isTypeEnabled(int i);

    void trackViewInActivity(View view, Activity activity);

    void ignoreActivity(Class<?> cls);

    /**
     * The list form sits beside the single-class ignoreActivity so several activity types can be
     * added in one call.
     */
    void ignoreActivities(List<Class<?>> list);

    void ignoreFragment(Class<?> cls);

    void ignoreFragments(List<Class<?>> list);

    void removeIgnoredActivity(Class<?> cls);

    void onActivityPaused(Activity activity);

    void setAutoTrackEventTypes(List<SensorsDataAPI.AutoTrackEventType> list);

    void setAutoTrackTypes(List<SensorsDataAPI.AutoTrackEventType> list);

    List<Class<?>> getIgnoredActivities();

    String getDataDescription();
}
