/*
 * Runs client-side component work on the main thread. Each message code carries a data object in
 * msg.obj and maps to activity, receiver, service or job handling. Activity cases look up records
 * in the system ActivityThread and call its hidden methods through reflective mirrors, choosing
 * the variant by Android version. Service creation builds and attaches a Service directly and
 * records it in the client's services map. Argument, stop, bind, unbind and job messages are
 * passed on to the JobPolicy client. Payloads are read with safe casts, so a wrong type becomes
 * null or ends the case.
 */
package ipc

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import app.client.core.Logger2
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import app.log.LogService
import app.runtime.ActivityManagerCaller
import mirror.RefMethod as XRefMethod
import compat.ContextCompat2
import locator.ServiceLocator
import app.error.ExceptionWrapper
import me.kang.vm.exp.VmMisuseException
import me.kang.virtual.component.ReceiverInvoker
import mirror.android.app.ActivityManagerNative
import mirror.android.app.ActivityThread
import mirror.android.app.ActivityThreadNMR1
import mirror.android.app.ActivityThreadQ
import mirror.android.app.ActivityThreadS
import mirror.android.app.ClientTransactionHandler
import mirror.android.app.ContextImpl
import mirror.android.app.IActivityManagerICS
import mirror.android.app.IActivityManagerL
import mirror.android.app.IActivityManagerN
import mirror.android.app.LoadedApk
import mirror.com.android.internal.content.ReferrerIntent
import proxy.IntentFixer
import version.VersionUtils
import java.util.Collections

/**
 * Bound to the main looper, so every case below runs on the application's main thread, one message
 * at a time.
 */
class ClientHandler(client: JobPolicy) :
    Handler(Looper.getMainLooper()) {
    /**
     * Receives the delegated service and job messages and supplies the bound application and its
     * class loader.
     */
    val client: JobPolicy

    init {
        this.client = client
    }

    override fun handleMessage(msg: Message) {
        val what = msg.what
        // Codes: 1 new intent, 2 broadcast, 3 finish activity, 4 create service, 5 to 8 service
        // args, stop, bind and unbind, 9 pause, 10 resume, 11 a job. Any other code is ignored.
        when (what) {
            1 -> {
                // A payload of any other type is dropped silently.
                val data = msg.obj as? NewIntentData ?: return
                IntentFixer.fixIntent(data.intent, client.getAppClassLoader())
                // The fixed intent is wrapped as a referrer intent carrying the creator string,
                // and every delivery path below hands this wrapper to the activity.
                val intent: Intent = ReferrerIntent.ctor.newInstance(data.intent, data.creator)
                // Delivery tries the newest available framework method first and returns after the
                // first one that exists. The order is the Android S method, then the Android Q
                // one, then the N MR1 performNewIntents with its extra flag, then the older
                // performNewIntents.
                if (VersionUtils.isAndroidS() && ActivityThreadS.handleNewIntent != null) {
                    val mainThread = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread
                    val clientRecord = ClientTransactionHandler.getActivityClient.call(mainThread, data.token)
                    (ServiceLocator.get(LogService::class.java) as Logger2).infoFormatted(
                        "VClient",
                        "clientRecord=" + clientRecord
                    )
                    ActivityThreadS.handleNewIntent.call(mainThread, clientRecord, Collections.singletonList(intent))
                    return
                }
                if (VersionUtils.isAndroidQ() && ActivityThreadQ.handleNewIntent != null) {
                    val record: Any?
                    if (VersionUtils.isAndroidS()) {
                        val token = data.token
                        // the token may already be the client record itself
                        if (token == null ||
                            !token.javaClass.simpleName.equals("ActivityClientRecord", ignoreCase = true)
                        ) {
                            record = ActivityThread.mActivities.get(
                                (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread
                            ).get(data.token)
                        } else {
                            record = data.token
                        }
                    } else {
                        record = data.token
                    }
                    // A missing record is logged with rethrow disabled, and the intent is dropped.
                    if (record == null) {
                        ServiceLocator.get(LogService::class.java).errorModule(
                            "VClient",
                            "handleNewIntent: IBinder arg is null, RUN_SDK_INT:" + VersionUtils.getRunSdkInt(),
                            null, false
                        )
                        return
                    }
                    ActivityThreadQ.handleNewIntent.call(
                        (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread,
                        record,
                        Collections.singletonList(intent)
                    )
                    return
                }
                if (VersionUtils.isAndroidNMR1()) {
                    val performNewIntents: XRefMethod<Void>? = ActivityThreadNMR1.performNewIntents
                    if (performNewIntents != null) {
                        performNewIntents.call(
                            (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread,
                            data.token,
                            Collections.singletonList(intent),
                            true
                        )
                        return
                    }
                }
                // If neither performNewIntents variant exists, the intent is not delivered and
                // nothing is logged.
                val performNewIntents: XRefMethod<Void>? = ActivityThread.performNewIntents
                if (performNewIntents != null) {
                    performNewIntents.call(
                        (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread,
                        data.token,
                        Collections.singletonList(intent)
                    )
                }
            }
            2 -> {
                val data = msg.obj as? ReceiverData ?: return
                val invoker = ReceiverInvoker(client, data)
                // The invoker is built first, but it runs only when both the application and its
                // bind data are present.
                if (client.application == null || client.boundApplication == null) {
                    return
                }
                invoker.invoke()
            }
            3 -> {
                val token = msg.obj as? IBinder
                // A token with no activity record, or a record without an activity, ends the case
                // with nothing finished.
                val record = ActivityThread.mActivities.get(
                    (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread
                ).get(token)
                var activity: Activity? = null
                if (record != null) {
                    activity = ActivityThread.ActivityClientRecord.activity.get(record) as Activity?
                }
                if (activity == null) {
                    return
                }
                // finish from the top-most parent activity
                while (true) {
                    // The result code and data are read from the top-most parent, while the finish
                    // call always passes the token from the message.
                    val parent: Activity? = mirror.android.app.Activity.mParent.get(activity)
                    if (parent == null) {
                        val resultCode = mirror.android.app.Activity.mResultCode.get(activity)
                        val resultData: Intent? = mirror.android.app.Activity.mResultData.get(activity)
                        // There are three finishActivity signatures. N and later take a trailing
                        // int, versions below Lollipop take no trailing argument, and Lollipop up
                        // to N take a trailing boolean.
                        if (VersionUtils.getRunSdkInt() >= Build.VERSION_CODES.N) {
                            IActivityManagerN.finishActivity.call(
                                ActivityManagerNative.getDefault.call(),
                                token, resultCode, resultData, 0
                            )
                        } else if (VersionUtils.getRunSdkInt() < Build.VERSION_CODES.LOLLIPOP) {
                            IActivityManagerICS.finishActivity.call(
                                ActivityManagerNative.getDefault.call(),
                                token, resultCode, resultData
                            )
                        } else {
                            IActivityManagerL.finishActivity.call(
                                ActivityManagerNative.getDefault.call(),
                                token, resultCode, resultData, false
                            )
                        }
                        mirror.android.app.Activity.mFinished.set(activity, true)
                        break
                    }
                    activity = parent
                }
            }
            4 -> {
                val data = msg.obj as? CreateServiceData ?: return
                val info: ServiceInfo? = data.info
                val packageName = info?.packageName
                val processName = info?.processName
                // Without a package name the application cannot be bound, so creation fails with
                // VmMisuseException.
                if (packageName == null || packageName.length == 0) {
                    throw VmMisuseException("VClient, handleCreateService, packageName is null or empty")
                }
                // The application is bound on first use, so a service can start in a process that
                // has not been bound yet.
                if (!client.isBound()) {
                    client.bindApplication(packageName, processName)
                }
                val getClassLoader: XRefMethod<ClassLoader> = LoadedApk.getClassLoader
                val boundApplication = client.boundApplication
                // The class loader comes from the bound application's loaded package info, so the
                // service class is resolved from that package's code.
                val loader = getClassLoader.call(boundApplication?.info)
                val service: Service?
                try {
                    // A class that is not a Service gives null here; onCreate is then skipped and
                    // null is stored under the token.
                    service = loader.loadClass(data.info?.name).newInstance() as? Service
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Loading or instantiation errors are printed and then rethrown wrapped, which
                    // ends the message.
                    throw ExceptionWrapper.wrap(e)
                }
                try {
                    // The order matters: the package context's implementation takes the service as
                    // its outer context, the service is attached to it, fixContext patches it, and
                    // only then does onCreate run.
                    val context: Context = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2
                        .createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
                    val contextImpl = ContextImpl.getImpl.call(context)
                    ContextImpl.setOuterContext.call(contextImpl, service)
                    val attach: XRefMethod<Void> = mirror.android.app.Service.attach
                    val mainThread = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread
                    attach.call(
                        service, contextImpl, mainThread, data.info?.name, data.token, client.application,
                        ActivityManagerNative.getDefault.call()
                    )
                    ContextCompat2.fixContext(contextImpl)
                    service?.onCreate()
                    // The service is stored under its token while the map is locked, and then the
                    // system is told that execution is done.
                    synchronized(client.services) { client.services.put(data.token, service) }
                    ActivityManagerCaller.serviceDoneExecuting(data.token, 0, 0, 0)
                } catch (e: Exception) {
                    throw ExceptionWrapper.wrap(e)
                }
            }
            5 -> {
                // Cases 5 to 8 and case 11 hand the payload to the client; a payload of the wrong
                // type arrives there as null.
                client.handleServiceArgs(msg.obj as? ServiceArgsData)
            }
            6 -> {
                client.handleStopService(msg.obj as? IBinder)
            }
            7 -> {
                client.handleBindService(msg.obj as? BindServiceData)
            }
            8 -> {
                client.handleUnbindService(msg.obj as? BindServiceData)
            }
            9 -> {
                val token = msg.obj as? IBinder
                // Pause and resume are acted on only on Android S and later; on older versions
                // these messages do nothing.
                if (VersionUtils.isAndroidS()) {
                    val mainThread = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread
                    val record = ClientTransactionHandler.getActivityClient.call(mainThread, token)
                    val handlePauseActivity: XRefMethod<Void> = ActivityThreadS.handlePauseActivity
                    handlePauseActivity.call(
                        mainThread, record, false, false, 0, null, "LIFECYCLER_PAUSE_ACTIVITY"
                    )
                }
            }
            10 -> {
                val token = msg.obj as? IBinder
                if (VersionUtils.isAndroidS()) {
                    val mainThread = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread
                    val record = ClientTransactionHandler.getActivityClient.call(mainThread, token)
                    // The isForward value is read from the record and passed to the resume call
                    // unchanged.
                    val isForward = ActivityThread.ActivityClientRecord.isForward.get(record)
                    ActivityThreadS.handleResumeActivity.call(
                        mainThread, record, false, isForward, "LIFECYCLER_RESUME_ACTIVITY"
                    )
                }
            }
            11 -> {
                client.handleJob(msg.obj as? JobData)
            }
            else -> {
            }
        }
    }
}
