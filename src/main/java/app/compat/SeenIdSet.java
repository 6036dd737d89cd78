/*
 * Records integer ids in a SparseBooleanArray so that each id is reported as new only the first
 * time it is marked.
 */
package app.compat;

import android.util.SparseBooleanArray;

public final class SeenIdSet {

	public final SparseBooleanArray flags;

	public SeenIdSet() {
		// The initial capacity is 7, and the array grows as needed.
		flags = new SparseBooleanArray(7);
	}

	/**
	 * Returns true and records the id on first sight, and false afterwards. For example,
	 * markIfNew(5) gives true, and a second markIfNew(5) gives false.
	 */
	public boolean markIfNew(int id) {
		if (flags.get(id)) {
			return false;
		}
		flags.put(id, true);
		return true;
	}

	// The argument only selects the larger initial capacity.
	public SeenIdSet(int variant) {
		flags = new SparseBooleanArray(25);
	}

}
