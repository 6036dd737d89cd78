/*
 * Gives reflective access to four private fields of android.app.Activity: the parent activity, the
 * pending result code and data, and the finished flag. Each handle is null when the running
 * framework lacks that field, so check it before calling get or set.
 */
package mirror.android.app;

import android.content.Intent;
import mirror.RefClass;
import mirror.RefObject;

/** android.app.Activity, the fields that finishing an activity reads and sets. */
public final class Activity {
    public static final Class<?> Class = RefClass.load("android.app.Activity");
    public static final RefObject<android.app.Activity> mParent = RefClass.object(Class, "mParent");
    public static final RefObject<Integer> mResultCode = RefClass.object(Class, "mResultCode");
    public static final RefObject<Intent> mResultData = RefClass.object(Class, "mResultData");
    public static final RefObject<Boolean> mFinished = RefClass.object(Class, "mFinished");

    private Activity() {
    }
}
