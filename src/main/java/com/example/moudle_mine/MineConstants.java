/*
 * Holds a single constant, defaultId, whose value is 0.
 */
package com.example.moudle_mine;

public class MineConstants {
    public static final int defaultId = 0;
}
