/*
 * Declares an empty final class with no fields or methods.
 */
package com.android.accountmanager;

public final class PlaceholderMarker {
}
