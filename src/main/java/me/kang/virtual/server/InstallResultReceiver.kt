/*
 * Receives an install outcome, stores it in the shared one-slot array and opens the condition
 * variable so a waiting thread can read it.
 */
package me.kang.virtual.server

import android.os.Bundle
import android.os.ConditionVariable
import android.os.ResultReceiver
import me.kang.virtual.remote.InstallResult

internal class InstallResultReceiver(
    private val results: Array<InstallResult>,
    private val latch: ConditionVariable,
) : ResultReceiver(null) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // The class loader is set so the Bundle can unmarshal InstallResult.
        resultData?.classLoader = InstallResult::class.java.classLoader
        val installResult = resultData?.getParcelable<InstallResult>("result")
        results[0] = installResult!!
        latch.open()
    }
}
