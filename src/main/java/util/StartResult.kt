package util

/** Results of a start-activity request that never reached the server. */
object StartResult {
    /** No activity resolves for the intent (ActivityManager.START_INTENT_NOT_RESOLVED). */
    const val NO_ACTIVITY = -1

    /** The user id is not valid. */
    const val INVALID_USER = -2
}
