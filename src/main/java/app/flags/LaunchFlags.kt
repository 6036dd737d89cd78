/*
 * Holds three integer mode constants in a companion object, with the values 0, 1 and 3.
 */
package app.flags

class LaunchFlags {
    companion object {
        const val MODE_DEFAULT: Int = 0
        const val MODE_SINGLE: Int = 1
        const val MODE_MULTI: Int = 3
    }
}
