/*
 * A continuation frame for VirtualBoxCore.installPluginEngine that stores the resumed result and
 * the progress label, then calls that function again, passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package me.kang.virtual.export

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the suspended state of VirtualBoxCore.installPluginEngine and resumes it
class InstallPluginEngineContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var protectedCompletion: Result<Any?> = Result.success(null)
    var label: Int = 0
    var appContext: Context? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.protectedCompletion = result
        // Or-ing in the sign bit marks the frame as resumed while keeping the lower label bits
        // intact.
        this.label = this.label or Int.MIN_VALUE
        return (VirtualBoxCore::installPluginEngine as (Continuation<Any?>) -> Any?).invoke(this)
    }
}
