/*
 * One task: its id, user, affinity, root intent and its activities, stored bottom to top so that
 * the last element is the top.
 */
package app.bridge;

import android.content.Intent;

import java.util.ArrayList;

public final class TaskRecord {

    public final ArrayList<ActivityRecord> activities = new ArrayList<>();
    public final String affinity;
    public final int taskId;
    public final Intent taskRoot;
    public final int userId;

    public TaskRecord(int taskId, int userId, String affinity, Intent taskRoot) {
        this.taskId = taskId;
        this.userId = userId;
        this.affinity = affinity;
        this.taskRoot = taskRoot;
    }

    /**
     * Scans from the end of the list. Without includeMarked it returns the first unmarked record;
     * with it, the last element. It returns null when the list is empty or every record is marked.
     * Example: for [A, B marked], false gives A and true gives B.
     */
    public ActivityRecord topActivity(boolean includeMarked) {
        synchronized (activities) {
            if (activities.isEmpty()) {
                return null;
            }
            for (int size = activities.size() - 1; size >= 0; size--) {
                ActivityRecord activityRecord = activities.get(size);
                if (includeMarked || !activityRecord.marked) {
                    return activityRecord;
                }
            }
            return null;
        }
    }

    @Override
    public String toString() {
        return "TaskRecord{activities=" + activities + ", taskId=" + taskId + ", userId=" + userId + ", affinity='" + affinity + '\'' + ", taskRoot=" + taskRoot + '}';
    }
}
