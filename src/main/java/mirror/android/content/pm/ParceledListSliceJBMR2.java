package mirror.android.content.pm;

import java.util.List;

import mirror.RefClass;
import mirror.RefConstructor;

/** android.content.pm.ParceledListSlice from Android 4.3: the constructor that takes the list. */
public final class ParceledListSliceJBMR2 {
    public static final RefConstructor<Object> ctor = RefClass.constructor(ParceledListSlice.TYPE, List.class);

    private ParceledListSliceJBMR2() {
    }
}
