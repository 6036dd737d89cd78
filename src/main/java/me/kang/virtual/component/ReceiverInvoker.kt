/*
 * Delivers one broadcast held in a ReceiverData record to a fresh instance of the named receiver
 * class, loaded through the host application's class loader. After onReceive it reports the
 * pending result as finished, unless the receiver took the result over. A failure in any of these
 * steps falls through to a path that prints the errors and still finishes the pending result by
 * its token.
 */
package me.kang.virtual.component

import android.content.BroadcastReceiver
import ipc.JobPolicy
import ipc.ReceiverData
import mirror.android.app.ContextImpl
import mirror.android.app.LoadedApk
import proxy.IntentFixer
import app.runtime.ActivityManagerCaller

class ReceiverInvoker(private val hostRecord: JobPolicy, private val receiverRecord: ReceiverData) : () -> Unit {

    override fun invoke() {
        runCatching {
            val context = hostRecord.application!!.baseContext
            // The receiver is handed the restricted receiver context made from the application's
            // base context, not the base context itself.
            val receivedContext = ContextImpl.getReceiverRestrictedContext.call(context)
            val component = receiverRecord.component
            val className = component!!.className
            val pendingResult = receiverRecord.pendingResult
            val classLoader = LoadedApk.getClassLoader.call(hostRecord.boundApplication!!.info)
            // A new instance is created for each delivery, so the class needs a public no-argument
            // constructor.
            val receiver = classLoader!!.loadClass(className).newInstance() as BroadcastReceiver
            // Attaching the pending result before onReceive lets the receiver call goAsync or set
            // result data on it.
            mirror.android.content.BroadcastReceiver.setPendingResult.call(receiver, pendingResult)
            receiverRecord.intent?.setExtrasClassLoader(context.classLoader)
            IntentFixer.fixClassLoader(receiverRecord.intent, classLoader)
            // The component is filled in only when the intent has none, so an explicit target that
            // is already set is kept.
            if (receiverRecord.intent?.component == null) {
                receiverRecord.intent?.component = receiverRecord.component
            }
            receiver.onReceive(receivedContext, receiverRecord.intent)
            // The receiver did not take over the result itself, so report it as finished
            mirror.android.content.BroadcastReceiver.getPendingResult.call(receiver)?.run {
                val token = mirror.android.content.BroadcastReceiver.PendingResult.mToken.get(pendingResult)
                val instance = ActivityManagerCaller
                // A failing finishReceiver call is swallowed here, so it does not reach the outer
                // onFailure and finish the same result a second time.
                runCatching {
                    instance.getService().finishReceiver(token)
                }
            }
        }.onFailure {
            // On any failure, the thrown error and the stack trace stored in the record are
            // printed, and the pending result is reported as finished.
            it.printStackTrace()
            receiverRecord.stacktrace?.printStackTrace()
            runCatching {
                val token = mirror.android.content.BroadcastReceiver.PendingResult.mToken.get(receiverRecord.pendingResult)
                ActivityManagerCaller.getService().finishReceiver(token)
            }
        }
    }
}
