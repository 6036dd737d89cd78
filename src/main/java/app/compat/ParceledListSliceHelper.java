/*
 * Detects hidden ParceledListSlice return types and builds ParceledListSlice instances from a
 * plain list, choosing between the list constructor and the older append-based API.
 */
package app.compat;

import java.lang.reflect.Method;
import java.util.List;

import mirror.android.content.pm.ParceledListSlice;
import mirror.android.content.pm.ParceledListSliceJBMR2;

public abstract class ParceledListSliceHelper {

    /**
     * A null method gives false. Otherwise the return type is compared by identity with the
     * mirrored ParceledListSlice class.
     */
    public static boolean returnsParceledListSlice(Method method) {
        Class<?> returnType = method == null? null : method.getReturnType();
        return method != null && (returnType == ParceledListSlice.TYPE);
    }

    public static Object newParceledListSlice(List list) {
        // A non-null JBMR2 constructor means the list-taking constructor exists, so the list is
        // wrapped in one step.
        if (ParceledListSliceJBMR2.ctor != null) {
            return ParceledListSliceJBMR2.ctor.newInstance(list);
        }
        Object sliceObj = ParceledListSlice.ctor.newInstance();
        for (Object o : list) {
            ParceledListSlice.append.call(sliceObj, o);
        }
        // Setting the last-slice flag marks the appended items as the complete list.
        ParceledListSlice.setLastSlice.call(sliceObj, true);
        return sliceObj;
    }
}
