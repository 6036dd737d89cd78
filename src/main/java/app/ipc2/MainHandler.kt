/*
 * Runs on the main looper and turns each incoming message code into an app-thread operation:
 * delivering new intents, running receivers, finishing, pausing or resuming activities, and
 * creating, starting, binding, unbinding or stopping services. Each case casts msg.obj to its
 * payload type and then calls into ActivityThread or the activity manager through mirror
 * accessors, choosing the call form by SDK level. Receivers, service creation and the delegated
 * service calls rely on the shared VirtualCore for the app class loader, the Application and the
 * service table. Codes without a case are ignored.
 */
package app.ipc2

import android.app.Activity
import android.app.Service
import android.content.Context
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import app.bridge.ActivityManagerBridge
import app.compat.SdkVersion
import java.util.Collections
import kotlin.text.x_2
import me.kang.virtual.receiver.ReceiverInvokeLambda
import me.kang.vm.exp.VmMisuseException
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
import ob.ServiceLocator
import qb.ExceptionUtils
import app.hook.AppHost
import app.hook.Logger
import app.hook.logError
import provider.IntentUtils
import app.compat2.ContextFixer

/**
 * Because the handler is bound to the main looper, every case below runs on the app's main thread,
 * one message at a time.
 */
class MainHandler(val core: VirtualCore) : Handler(Looper.getMainLooper()) {

    /**
     * A payload of the wrong type makes cases 1, 2 and 4 return silently, while cases 5 to 8 pass
     * null on to the core.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // new intent
            1 -> {
                // The intent and the app class loader go to IntentUtils.prepare first. The intent
                // is then wrapped with its creator as a ReferrerIntent, which every delivery path
                // below sends as a one-element list.
                val data = msg.obj as? NewIntentData ?: return
                IntentUtils.prepare(data.intent, core.appClassLoader())
                val intent = ReferrerIntent.ctor.newInstance(data.intent, data.creator)
                // Delivery paths are tried newest first, and the case stops at the first one
                // available: the S handler with the record from getActivityClient, then the Q
                // handler, then the N MR1 performNewIntents with its extra true argument, then the
                // oldest performNewIntents.
                if (SdkVersion.isAtLeastS() && ActivityThreadS.handleNewIntent != null) {
                    val activityThread = ServiceLocator.get(AppHost::class.java).activityThread
                    val clientRecord = ClientTransactionHandler.getActivityClient.call(activityThread, data.token)
                    ServiceLocator.get(Logger::class.java).debug("VClient", "clientRecord=$clientRecord")
                    ActivityThreadS.handleNewIntent.call(activityThread, clientRecord, Collections.singletonList(intent))
                    return
                }
                // On S this branch runs only when ActivityThreadS.handleNewIntent is missing.
                // Depending on x_2.O1, the token is then either used as is or looked up in
                // mActivities.
                if (SdkVersion.isAtLeastQ() && ActivityThreadQ.handleNewIntent != null) {
                    // On S the token may already be the ActivityClientRecord itself
                    val clientRecord: Any? = if (SdkVersion.isAtLeastS()) {
                        val token = data.token
                        if (token == null || !x_2.O1(token.javaClass.simpleName, "ActivityClientRecord", true)) {
                            ActivityThread.mActivities.get(ServiceLocator.get(AppHost::class.java).activityThread)
                                .get(data.token)
                        } else {
                            data.token
                        }
                    } else {
                        data.token
                    }
                    // With no record there is nothing to deliver to, so the intent is dropped
                    // after logging the running SDK level.
                    if (clientRecord == null) {
                        ServiceLocator.get(Logger::class.java).logError("VClient",
                            "handleNewIntent: IBinder arg is null, RUN_SDK_INT:" + SdkVersion.runSdkInt())
                        return
                    }
                    ActivityThreadQ.handleNewIntent.call(ServiceLocator.get(AppHost::class.java).activityThread,
                        clientRecord, Collections.singletonList(intent))
                    return
                }
                if (SdkVersion.isAtLeastNMr1()) {
                    val nmr1PerformNewIntents = ActivityThreadNMR1.performNewIntents
                    if (nmr1PerformNewIntents != null) {
                        nmr1PerformNewIntents.call(ServiceLocator.get(AppHost::class.java).activityThread, data.token,
                            Collections.singletonList(intent), true)
                        return
                    }
                }
                // This is the last fallback; if this mirror is also absent, the intent is silently
                // dropped.
                val performNewIntents = ActivityThread.performNewIntents
                performNewIntents?.call(ServiceLocator.get(AppHost::class.java).activityThread, data.token,
                    Collections.singletonList(intent))
            }
            // receiver
            2 -> {
                val data = msg.obj as? ReceiverData ?: return
                val handleReceiver = ReceiverInvokeLambda(core, data)
                // The receiver runs only once the core has both an Application and an app record;
                // otherwise the message is dropped without invoking it.
                if (core.application == null || core.appRecord == null) return
                handleReceiver.invoke()
            }
            // finish activity
            3 -> {
                // The token is looked up in the ActivityThread activity map; an unknown token, or
                // a record without an activity, ends the case.
                val token = msg.obj as? IBinder
                val record = ActivityThread.mActivities.get(ServiceLocator.get(AppHost::class.java).activityThread)
                    .get(token)
                var activity: Activity? = null
                if (record != null) {
                    activity = ActivityThread.ActivityClientRecord.activity.get(record) as Activity?
                }
                if (activity == null) return
                // Climbs mParent up to the outermost activity and sends that activity's pending
                // result code and data, together with the original token.
                while (true) {
                    val parent = mirror.android.app.Activity.mParent.get(activity)
                    if (parent == null) {
                        val resultCode = mirror.android.app.Activity.mResultCode.get(activity)
                        val resultData = mirror.android.app.Activity.mResultData.get(activity)
                        // The finishActivity form depends on the running SDK: 24 and up uses the N
                        // form with a trailing 0, below 21 uses the ICS form, and 21 to 23 uses
                        // the L form with false. For example, SDK 22 takes the last branch.
                        if (SdkVersion.runSdkInt() >= 24) {
                            IActivityManagerN.finishActivity.call(ActivityManagerNative.getDefault.call(),
                                token, resultCode, resultData, 0) as Boolean
                        } else if (SdkVersion.runSdkInt() < 21) {
                            IActivityManagerICS.finishActivity.call(ActivityManagerNative.getDefault.call(),
                                token, resultCode, resultData)
                        } else {
                            IActivityManagerL.finishActivity.call(ActivityManagerNative.getDefault.call(),
                                token, resultCode, resultData, false) as Boolean
                        }
                        // The outermost activity is marked finished locally once the manager call
                        // has returned.
                        mirror.android.app.Activity.mFinished.set(activity, true)
                        break
                    }
                    activity = parent
                }
            }
            // create service
            4 -> {
                val createServiceData = msg.obj as? CreateServiceData ?: return

                val serviceInfo = createServiceData.info
                val packageName = serviceInfo?.packageName
                val processName = serviceInfo?.processName
                // A missing ServiceInfo also lands here, because packageName is then null.
                if (packageName.isNullOrEmpty()) throw VmMisuseException("VClient, handleCreateService, packageName is null or empty")
                // The process is prepared only when the core reports it is not ready, and always
                // before the app record's loader is read on the next line.
                if (!core.isProcessReady) core.prepareProcess(packageName, processName)
                // The service class is loaded through the LoadedApk held in appRecord.extra.
                val loaderVal = LoadedApk.getClassLoader.call(core.appRecord?.extra)
                val service: Service?
                try {
                    // A class that is not a Service yields null rather than a cast error. Load or
                    // instantiation failures are printed and then rethrown wrapped as
                    // RuntimeException, so they escape handleMessage.
                    service = loaderVal.loadClass(createServiceData.info?.name).newInstance() as? Service
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw ExceptionUtils.wrap<RuntimeException>(e)
                }

                try {
                    // Builds a package context with code included and security checks ignored. Its
                    // ContextImpl then gets the service as its outer context before attach.
                    val context = ServiceLocator.get(AppHost::class.java).appContext()
                        .createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
                    val contextImpl = ContextImpl.getImpl.call(context)
                    ContextImpl.setOuterContext.call(contextImpl, service)
                    mirror.android.app.Service.attach.call(service, contextImpl,
                        ServiceLocator.get(AppHost::class.java).activityThread, createServiceData.info?.name,
                        createServiceData.token, core.application, ActivityManagerNative.getDefault.call())
                    // ContextFixer.fix runs after attach and before onCreate, so onCreate already
                    // sees the adjusted context.
                    ContextFixer.fix(contextImpl)
                    service?.onCreate()
                    // The service is stored under its token in core.services before being reported
                    // through attachApplication with zero arguments.
                    core.services.put(createServiceData.token, service)
                    ActivityManagerBridge.attachApplication(createServiceData.token, 0, 0, 0)
                } catch (e: Exception) {
                    throw ExceptionUtils.wrap<RuntimeException>(e)
                }

            }
            // service args
            5 -> core.handleServiceArgs(msg.obj as? ServiceArgsData)
            // stop service
            6 -> core.handleStopService(msg.obj as? IBinder)
            // bind service
            7 -> core.handleBindService(msg.obj as? BindServiceData)
            // unbind service
            8 -> core.handleUnbindService(msg.obj as? BindServiceData)
            // pause activity
            9 -> {
                val token = msg.obj as? IBinder
                // Pause and resume are handled only on S and up; on older releases these messages
                // do nothing.
                if (SdkVersion.isAtLeastS()) {
                    val activityThread = ServiceLocator.get(AppHost::class.java).activityThread
                    val clientRecord = ClientTransactionHandler.getActivityClient.call(activityThread, token)
                    ActivityThreadS.handlePauseActivity.call(activityThread, clientRecord, false, false, 0, null, "LIFECYCLER_PAUSE_ACTIVITY")
                }
            }
            // resume activity
            10 -> {
                val token = msg.obj as? IBinder
                if (SdkVersion.isAtLeastS()) {
                    val activityThread = ServiceLocator.get(AppHost::class.java).activityThread
                    val clientRecord = ClientTransactionHandler.getActivityClient.call(activityThread, token)
                    // The resume call passes the record's own isForward flag rather than a fixed
                    // value.
                    val isForward = ActivityThread.ActivityClientRecord.isForward.get(clientRecord)
                    ActivityThreadS.handleResumeActivity.call(activityThread, clientRecord, false, isForward, "LIFECYCLER_RESUME_ACTIVITY")
                }
            }
        }
    }
}
