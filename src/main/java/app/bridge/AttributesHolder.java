/*
 * Wraps one TypedArray so it can be stored as a value in the cache of ResourcesCache.
 */
package app.bridge;

import android.content.res.TypedArray;

public final class AttributesHolder {
	public final TypedArray attributes;

	public AttributesHolder(TypedArray array) {
		this.attributes = array;
	}
}
