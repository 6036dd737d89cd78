/*
 * Holds one empty static method, noop, marked as available since Kotlin 1.9.
 */
package kotlin.compat;

import kotlin.SinceKotlin;

public final class ApiHelper {
    @SinceKotlin(version = "1.9")
    public static void noop() {
    }
}
