/*
 * Holds a single constant, defaultId, whose value is 0.
 */
package com.example.moudle_home;

public class HomeConstants {

    public static final int defaultId = 0;
}
