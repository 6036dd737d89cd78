/*
 * Stand-in for the app-usage analytics reporter (an outside analytics service, not rebuilt): it
 * records each event in logcat instead of sending it.
 */
package analytics3;

import android.app.Application;
import android.util.Log;
import com.example.common_moudle.bean.UploadFileInfo;

public class SpaceReporter {
    public static final SpaceReporter events = new SpaceReporter();

    public void init(Application application) {
        Log.i("SpaceReporter", "init");
    }

    public void reportFirstInstall() {
        Log.i("SpaceReporter", "first install");
    }

    public void reportSession() {
        Log.i("SpaceReporter", "session");
    }

    public void reportLoadAppError(String appName, String packageName, String msg) {
        Log.i("SpaceReporter", "load error " + packageName + " " + appName + " " + msg);
    }

    public void reportAddError(String appName, String packageName, String msg) {
        Log.i("SpaceReporter", "add error " + packageName + " " + appName + " " + msg);
    }

    public void reportEvent(String packageName, String appName, boolean isSuccess, String msg,
                            boolean isLaunch, int eventType) {
        Log.i("SpaceReporter", "event " + eventType + " " + packageName + " " + appName + " "
                + isSuccess + " " + isLaunch + " " + msg);
    }

    /** An add or install event with how many copies were made and whether it updated an app. */
    public void reportEvent(String packageName, String appName, boolean isSuccess, String msg,
                            boolean isLaunch, int eventType, int count, boolean isUpdate) {
        reportEvent(packageName, appName, isSuccess, msg + " count=" + count + " update=" + isUpdate, isLaunch, eventType);
    }

    public void reportUpload(UploadFileInfo info, String msg) {
        Log.i("SpaceReporter", "upload " + info.getPackageName() + " " + msg);
    }
}
