/*
 * Runs a hosted app's broadcast receiver inside this process. It loads the receiver class through
 * the app's LoadedApk class loader, attaches the request's pending result, prepares the intent,
 * and calls onReceive with a receiver-restricted context. Afterwards, if the receiver still holds
 * its pending result, the broadcast is reported finished through ActivityManagerBridge using that
 * result's token. On any failure the same token is reported finished.
 */
package me.kang.virtual.receiver

import android.content.BroadcastReceiver
import android.os.IBinder
import app.bridge.ActivityManagerBridge
import ipc2.AppClient
import app.ipc2.ReceiverData
import mirror.android.app.ContextImpl
import mirror.android.app.LoadedApk
import provider.IntentUtils

class ReceiverInvokeLambda(
    private val data: AppClient,
    private val request: ReceiverData
) : () -> Unit {
    override operator fun invoke() {
        // Any failure is caught, its stack trace is printed, and the broadcast is reported finished.
        runCatching {
            val baseContext = data.hostContext!!.baseContext
            val context = ContextImpl.getReceiverRestrictedContext.call(baseContext)
            val receiverClass = request.component?.className
            val pendingResult = request.pendingResult
            // The loader comes from the app record's extra, so the receiver class resolves from
            // the hosted app's code rather than the host's.
            val loader = LoadedApk.getClassLoader.call(data.appRecord?.extra)
            val receiver =
                loader.loadClass(receiverClass).newInstance() as BroadcastReceiver

            // The pending result must be attached before onReceive, so that goAsync inside the
            // receiver can take it and the later null check reflects that.
            mirror.android.content.BroadcastReceiver.setPendingResult.call(receiver, pendingResult)
            request.intent?.setExtrasClassLoader(baseContext.classLoader)
            IntentUtils.prepareToEnterProcess(request.intent, loader)
            // A component is filled in only when the intent lacks an explicit one.
            if (request.intent?.component == null) {
                request.intent?.component = request.component
            }
            receiver.onReceive(context, request.intent)

            // The receiver did not call goAsync(), so the broadcast is reported finished here
            if (mirror.android.content.BroadcastReceiver.getPendingResult.call(receiver) != null) {
                val token: IBinder =
                    mirror.android.content.BroadcastReceiver.PendingResult.mToken.get(pendingResult)
                // The inner runCatching swallows a failed finish report, so it cannot reach the
                // outer onFailure and report the broadcast twice.
                runCatching {
                    ActivityManagerBridge.service.finishReceiver(token)
                }
            }
        }.onFailure {
            it.printStackTrace()
            runCatching {
                val token: IBinder =
                    mirror.android.content.BroadcastReceiver.PendingResult.mToken.get(request.pendingResult)
                ActivityManagerBridge.service.finishReceiver(token)
            }
        }
    }
}
