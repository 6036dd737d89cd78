package mirror.android.content.pm;

import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefMethod;

/** android.content.pm.ParceledListSlice before it took a list: the empty constructor, append, setLastSlice. */
public final class ParceledListSlice {
    public static final Class<?> TYPE = RefClass.load("android.content.pm.ParceledListSlice");
    public static final RefConstructor<Object> ctor = RefClass.constructor(TYPE);
    public static final RefMethod<Boolean> append = RefClass.method(TYPE, "append");
    public static final RefMethod<Void> setLastSlice = RefClass.method(TYPE, "setLastSlice");

    private ParceledListSlice() {
    }
}
