/*
 * Stand-in for the HTTP logging library's Level (not served by the registry): how much of an
 * exchange LoggingInterceptor writes.
 */
package com.ld.network.logging;

public enum Level {
    NONE, BASIC
}
