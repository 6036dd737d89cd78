/*
 * Gives lazy, single-creation access to the shared JobPolicy instance. The unlocked null check
 * skips the lock once the instance exists. The second check, made under the class lock, keeps two
 * threads from both creating one.
 */
package ipc

abstract class VClientHolder {
    companion object {
        @JvmStatic
        fun getInstance(): JobPolicy {
            if (JobPolicy.instance == null) {
                synchronized(JobPolicy::class.java) {
                    if (JobPolicy.instance == null) {
                        JobPolicy.instance = JobPolicy()
                    }
                }
            }
            return JobPolicy.instance!!
        }
    }
}
