package me.kang.virtual.hook.proxies.am

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import androidx.core.app.BundleCompat
import app.bridge.ActivityManagerBridge
import app.compat.SdkVersion
import app.compat.SeenIdSet
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import app.log.LogService
import inject.Injectable
import ipc.VClientHolder
import aidl.service.AppManagerHelper as AppManager
import locator.ServiceLocator
import me.weishu.reflection.Reflection
import mirror.android.app.ActivityClient
import mirror.android.app.ActivityManagerNative
import mirror.android.app.ActivityThread
import mirror.android.app.ActivityThreadP
import mirror.android.app.ClientTransactionHandler
import mirror.android.app.IActivityManager
import mirror.android.app.servertransaction.ClientTransaction
import mirror.android.app.servertransaction.LaunchActivityItem
import mirror.android.app.servertransaction.TopResumedActivityChangeItem
import provider.IntentUtils

/**
 * Handler 消息分发
 * 处理插件逻辑
 * @see ActivityThread
 * @see ActivityThread.H
 */
class HandlerCallbackProxy : Handler.Callback, Injectable {
    private var  originalCallback : Handler.Callback? = null
    private val  reentryGuard = SeenIdSet()

    // true when the handler's callback is not this proxy
    override fun isBinderChanged(): Boolean {
        val  callback = getHCallback()
        val  changed = callback != this
        if (changed) {
            ServiceLocator.get(LogService::class.java)
               .fatal("HCallbackProxy", "HCallback inject fail,expect $this,but got $callback")
        }
        return changed
    }

    override fun reinstall() {
        originalCallback = getHCallback()
        mirror.android.os.Handler.mCallback?.set(getHandler(), this)  // replace the handler's callback with this proxy
    }


    // 处理跳转逻辑
    override fun handleMessage(msg: Message): Boolean {
        ServiceLocator.get(LogService::class.java)
             .info("HCallbackProxy", "handleMessage what=${msg.what}, obj=${msg.obj}, type=${msg.obj?.javaClass?.canonicalName}")

        if (!reentryGuard.markIfNew(0)) {
            return false
        }
        try {
            var stopMsg = false
            if (msg.what == ActivityThread.H.SCHEDULE_CRASH.get()) {
                ServiceLocator.get(LogService::class.java).fatal("HCallbackProxy", "分发crash")
                stopMsg = true
            }else if (msg.what == launchActivityCode) {
                stopMsg = !handleLaunchActivity2(msg, msg.obj)   // true 正常不拦截 稍后处理原有的
            } else if (msg.what == executeTransactionCode) {
                TransactionHelper.prepare()
                stopMsg = !handleExecuteTransaction2(msg)
            }

            if (stopMsg) // if true stop continue dispatch message to Handler.
            {
                return true
            }
            return originalCallback?.let {
                it.handleMessage(msg)
            } ?: false
        }finally {
            reentryGuard.flags.put(0, false)
        }
    }

    companion object {
        var sInstance: HandlerCallbackProxy? = null

        fun getHCallback(): Handler.Callback? =
            try {
                mirror.android.os.Handler.mCallback.get(getHandler())
            }catch (e: Throwable) {
                ServiceLocator.get(LogService::class.java).error("HCallbackProxy", "mirror handler.callback get failed, case:$e")
                null
            }

        fun getHandler(): Handler? =
            try {
                ActivityThread.mH.get(ActivityThread.currentActivityThread.call())
            }catch (e: Throwable) {
                ServiceLocator.get(LogService::class.java).error("HCallbackProxy", "mirror handler get failed, case:$e")
                null
            }

        val  launchActivityCode: Int = if (SdkVersion.isAtLeastP()) {
            -1;
        }else {
            ActivityThread.H.LAUNCH_ACTIVITY.get()
        }

        val  executeTransactionCode: Int
        init {
            if (SdkVersion.isAtLeastP()) {
                executeTransactionCode = ActivityThreadP.H.EXECUTE_TRANSACTION.get();
            } else {
                executeTransactionCode = -1;
            }
        }


        fun handleExecuteTransaction2(msg: Message): Boolean {
            val transaction = msg.obj;
            val token = ClientTransaction.mActivityToken.get(transaction)

            val  r = ClientTransactionHandler.getActivityClient.call((ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread,token)

            val items = ClientTransaction.mActivityCallbacks.get(transaction)
            val item=  items?.firstOrNull()
            ServiceLocator.get(LogService::class.java).
                     debug("HCallbackProxy", "handleExecuteTransaction() called with: item=$item, r=$r")

            return if (item == null) {
                ServiceLocator.get(LogService::class.java).
                          debug("HCallbackProxy", "handleExecuteTransaction: early return 1 due to item null")
                true
            }else{
                if (r == null) {
                    if (!LaunchActivityItem.TYPE.isInstance(item)) {
                        ServiceLocator.get(LogService::class.java).
                                  debug("HCallbackProxy", "handleExecuteTransaction: early return due to not LaunchActivityItem")
                        true // 直接return true
                    } else handleLaunchActivity2(msg, item)

                }else{
                    if (SdkVersion.isAtLeastQ() && TopResumedActivityChangeItem.TYPE != null && item.javaClass == TopResumedActivityChangeItem.TYPE) {
                        try {
                            val  mOnTop= TopResumedActivityChangeItem.mOnTop?.get(item)
                            val  pmOnTop = ActivityThread.ActivityClientRecord.isTopResumedActivity?.get(r)
                            if (mOnTop == pmOnTop) {
                                ServiceLocator.get(LogService::class.java).warn("HCallbackProxy", "handleExecuteTransaction: TopResumedActivityChangeItem.mOnTop=$mOnTop")
                                // ignore the message to invoke h.callback.
                                return false
                            }
                        }catch (e: Throwable) {
                            ServiceLocator.get(LogService::class.java).
                                      error("HCallbackProxy", "handleExecuteTransaction: err", e)
                            return false
                        }
                    }

                    val activityClass = ActivityThread.ActivityClientRecord.intent.get(r).component?.className
                    ServiceLocator.get(LogService::class.java).debug("HCallbackProxy" , "handleExecuteTransaction: ignore activityClass=$activityClass")
                    true
                }
            }

        }

        fun handleLaunchActivity2(msg: Message, record: Any): Boolean {

            Log.d("HCallbackProxy", "handleLaunchActivity() called with: msg = $msg, record = $record", Throwable())

            val intent = if (SdkVersion.isAtLeastP() && LaunchActivityItem.TYPE.isInstance(record)){
                LaunchActivityItem.mIntent[record]
            }else if (ActivityThread.ActivityClientRecord.TYPE.isInstance(record)){
                ActivityThread.ActivityClientRecord.intent[record]
            }else{
                ServiceLocator.get(LogService::class.java).error("HCallbackProxy" ,"obtain intent fail, class not match, cause:${record.javaClass.canonicalName}")
                null
            }

            // 这里是实例化的时候从 intent 里面拿到
            if (intent == null) return true
            val  rawIntent = intent.getParcelableExtra<Intent>("_VA_|_intent_")
            val  activityInfo = intent.getParcelableExtra<ActivityInfo>("_VA_|_info_")
            val  userId = intent.getIntExtra("_VA_|_user_id_",0)
            val  bundle = intent.getBundleExtra("_VA_|_token_")
            val  binder = bundle?.let { BundleCompat.getBinder(it, "binder") }

            val  virtualCore=   ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore
            Log.d("HCallbackProxy","handleLaunchActivity: replace originIntent = $intent,origIntent?.extras= ${intent.extras} to intent=$rawIntent ,activityInfo.name=${activityInfo?.name},activityInfo.packageName = ${activityInfo?.packageName}")

            if (rawIntent == null || activityInfo == null) {
                ServiceLocator.get(LogService::class.java).
                      warn("HCallbackProxy", "handleLaunchAct inner intent is null, ignore it, origIntent:$intent")
                return   true
            }
            if(activityInfo.applicationInfo == null) {
                ServiceLocator.get(LogService::class.java).error("HCallbackProxy","handleLaunchAct application info is null")
            }

            // 判断是否有进程相关的资源 有了资源才能进行 否则 dont dispatch
            if (!run {
                        if (PluginHost.getHostPackageName() == null){
                            // 说明没有进程 则宿主需要处理相关进程重启的内容
                            if (AppManager.getInstalledAppInfo(activityInfo.packageName, userId) == null) {
                                ServiceLocator.get(LogService::class.java).error("HCallbackProxy" ,"进程配置异常 handlerLaunchAct ${activityInfo.packageName} not install")
                                 false
                            }else {
                                // 尝试重启插件进程
                                val  processName: String = activityInfo.processName
                                try {
                                    ActivityManagerBridge.instance.getService().restartProcess(activityInfo.packageName,processName,userId)
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                                // 进程已有配置：绑定插件应用后继续启动
                                VClientHolder.getInstance().bindApplication(activityInfo.packageName, processName)
                                true
                            }
                        }else{
                            // 有进程的情况下，对插件特殊化处理 当前app为插件 则启动当前插件的应用组件-
                            if (!PluginHost.isPluginStarted()) {
                                // plugin应用组件第一次启动 需要启动插件的主进程
                                ServiceLocator.get(LogService::class.java).info("HCallbackProxy",
                                        "launch plugin application")
                                PluginHost.startPlugin(activityInfo.packageName,activityInfo.processName)
                                // defer dispatch activity until plugin start.
                                getHandler()?.sendMessageAtFrontOfQueue(Message.obtain(msg))
                                return false
                            }
                            true
                        }
                    }) {
                    return false
                  }


            // 到这里说明已配置好了相关进程 可启动
            val  activityManager = ActivityManagerNative.getDefault.call()

             val  activityToken = if (SdkVersion.isAtLeastP() && ClientTransaction.TYPE.isInstance(msg.obj)){
                ClientTransaction.mActivityToken[msg.obj]
            }else if (ActivityThread.ActivityClientRecord.TYPE.isInstance(record)){
                ActivityThread.ActivityClientRecord.token[record]
            }else{
                ServiceLocator.get(LogService::class.java).
                       error("HCallbackProxy", "获取token失败：isPis:${SdkVersion.isAtLeastP()}, " +
                        "class not match, cause:${record.javaClass.canonicalName}")
                null
            }

            val  taskActivityManager = activityManager ?: ActivityManagerNative.getDefault.call()

            var  taskId = if (activityToken == null){
                ServiceLocator.get(LogService::class.java).error("HCallbackProxy","activityToken is null")
                -1
            }else if (SdkVersion.isAtLeastS()) {

                Reflection.unseal(ActivityThread.mInitialApplication.get(virtualCore.activityThread))
                val  clientController = ActivityClient.getActivityClientController.call()
                val  method = clientController::class.java.getMethod(
                        "getTaskForActivity",
                        IBinder::class.java,
                        Boolean::class.java
                )
                method.invoke(clientController, activityToken, false)
            } else {
                IActivityManager.getTaskForActivity.call(taskActivityManager, activityToken, false)
            } as Int

            val  screenOrientation =activityInfo.screenOrientation
            if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                try {
                    IActivityManager.setRequestedOrientation.call(activityManager,activityToken,screenOrientation)
                }catch (t: Throwable) {
                }
            }
            try {
                ActivityManagerBridge.instance.getService().attachActivityToken(binder,activityToken,taskId)
            }catch (t: Throwable) {
                t.printStackTrace()
            }

            val  classLoader =PluginHost.getPluginContext(activityInfo.applicationInfo.packageName).classLoader
            rawIntent.setExtrasClassLoader(classLoader)
            IntentUtils.fixClassLoader(rawIntent,classLoader)

            if (SdkVersion.isAtLeastP()  && LaunchActivityItem.TYPE.isInstance(record)) {
                val  launchingActivity = ClientTransactionHandler.getLaunchingActivity

                ServiceLocator.get(LogService::class.java).info("HCallbackProxy" , "ClientTransactionHandler.getLaunchingActivity=$launchingActivity")
                if (SdkVersion.isAtLeastS() && launchingActivity != null) {
                    val  recordLaunch = launchingActivity.call(virtualCore.activityThread,activityToken)
                    val  compatInfo = ActivityThread.ActivityClientRecord.compatInfo[recordLaunch]
                    val  packageInfoV31 = ActivityThread.getPackageInfoNoCheck.call(virtualCore.activityThread,activityInfo.applicationInfo, compatInfo)
                    ActivityThread.ActivityClientRecord.intent[recordLaunch] = rawIntent
                    ActivityThread.ActivityClientRecord.activityInfo[recordLaunch] = activityInfo
                    ActivityThread.ActivityClientRecord.packageInfo[recordLaunch] = packageInfoV31
                }
                LaunchActivityItem.mIntent[record] = rawIntent
                LaunchActivityItem.mInfo[record]= activityInfo
                ServiceLocator.get(LogService::class.java).info("HCallbackProxy", "handleLaunchActivity: replace LaunchActivityItem")
            }else if (ActivityThread.ActivityClientRecord.TYPE.isInstance(record)){
                ActivityThread.ActivityClientRecord.intent[record] = rawIntent;
                ActivityThread.ActivityClientRecord.activityInfo[record]= activityInfo;
                ServiceLocator.get(LogService::class.java).info("HCallbackProxy", "handleLaunchActivity: replace ActivityClientRecord")
            }
            ServiceLocator.get(LogService::class.java).info("HCallbackProxy" , "handleLaunchAct to system intent:$rawIntent")
         return true
   }

    }
}
