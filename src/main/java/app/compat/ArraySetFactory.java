/*
 * Creates a new, empty, raw-typed android.util.ArraySet on each call.
 */
package app.compat;

import android.util.ArraySet;

public final class ArraySetFactory {

	public static ArraySet newArraySet() {
		return new ArraySet();
	}

}
