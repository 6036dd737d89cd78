/*
 * Holds one launched activity: the intent and ActivityInfo it started with, the component it
 * resolves to, the binder to send a result to, and the user, task and process it belongs to.
 */
package app.bridge;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.IBinder;

public final class ActivityRecord extends Binder {
    public TaskRecord task;
    public final Intent intent;

    public final IBinder resultTo;
    public final int userId;
    public ProcessRecord process;
    /**
     * TaskRecord.topActivity passes over marked records unless asked to include them.
     */
    public boolean marked;
    public final ComponentName component;
    public final ActivityInfo info;
    public IBinder token;
    public int vpid = -1;

    public ActivityRecord(Intent intent, ActivityInfo activityInfo, IBinder resultTo, int userId) {
        this.intent = intent;
        this.info = activityInfo;
        // For an activity alias, targetActivity names the real activity, so the component points
        // there instead of at the alias name.
        this.component = activityInfo.targetActivity != null ? new ComponentName(activityInfo.packageName, activityInfo.targetActivity) : new ComponentName(activityInfo.packageName, activityInfo.name);
        this.resultTo = resultTo;
        this.userId = userId;
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder("ActivityRecord{task=");
        TaskRecord task = this.task;
        // Prints the task only by hash code, because TaskRecord.toString prints its activities,
        // and printing the whole task here would recurse without end.
        return append.append(task == null ? null : Integer.valueOf(task.hashCode())).append(", info=").append(info).append(", component=").append(component).append(", intent=").append(intent).append(", token=").append(token).append(", resultTo=").append(resultTo).append(", userId=").append(userId).append(", process=").append(process).append(", marked=").append(marked).append(", vpid=").append(vpid).append('}').toString();
    }
}
