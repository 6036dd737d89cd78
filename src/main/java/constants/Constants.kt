/*
 * Defines integer state codes as compile-time constants, and none of them has the value 2.
 */
package constants

/**
 * Constants
 *
 * 类注释: 通用常量
 */
class Constants {

    companion object {

        const val STATE_IDLE = 0

        const val STATE_ACTIVE = 1

        const val STATE_STOPPED = 3

    }
}
