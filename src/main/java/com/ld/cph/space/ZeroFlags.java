/*
 * Holds a single int constant, NONE, whose value is zero.
 */
package com.ld.cph.space;

public class ZeroFlags {

    public static final int NONE = 0;

}
