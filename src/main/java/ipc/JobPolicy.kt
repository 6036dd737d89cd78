package ipc

import android.app.ActivityManager
import android.app.Application
import android.app.Instrumentation
import android.app.Service
import android.app.job.IJobService
import android.app.job.JobParameters
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.os.IBinder
import android.os.IInterface
import android.os.Message
import android.os.Parcelable
import android.os.Process
import app.runtime.ActivityManagerCaller
import boxenv.XReflect
import dispatch.ReceiverDispatcher
import me.kang.virtual.component.ProviderInstaller
import me.kang.virtual.os.UserHandleHelper
import me.kang.virtual.remote.ClientConfig
import me.kang.vm.exp.VmMisuseException
import mirror.RefClass
import mirror.android.app.ActivityThread
import mirror.android.app.ContextImpl
import mirror.android.app.LoadedApk
import virtual.pm.PackageManagerClient

/**
 * State of the virtual client in this process (VClientHolder.getInstance()): the package of the
 * virtual app the process runs, once it is bound to one, and the process config the server sent
 * (StubProvider "_VA_|_init_process_"). The object is the client binder handed back to the server
 * (ClientStub): the server's commands become messages of a ClientHandler on the main thread.
 */
class JobPolicy : ClientStub() {
    @Volatile
    var config: ClientConfig? = null

    @Volatile
    private var virtualPackageName: String? = null

    /** The hosted app's Application and bind data, once the process is bound to the app. */
    var application: Application? = null
    var boundApplication: AppBindData? = null

    /** The app's running services by the token the server gave them. */
    val services = HashMap<IBinder?, Service?>()

    val receiverDispatcher = ReceiverDispatcher()

    private val handler = ClientHandler(this)

    fun getVirtualPackageName(): String? = virtualPackageName

    fun setVirtualPackageName(packageName: String?) {
        virtualPackageName = packageName
    }

    fun sendMessage(what: Int, obj: Any) {
        handler.sendMessage(Message.obtain(handler, what, obj))
    }

    /** Transaction 1: a new intent for the activity of the token, from creator. */
    fun bindApplication(creator: String?, token: IBinder?, intent: Intent?) {
        sendMessage(1, NewIntentData(creator, token, intent))
    }

    fun isBound(): Boolean = boundApplication != null

    fun getAppClassLoader(): ClassLoader = LoadedApk.getClassLoader.call(boundApplication!!.info)

    /**
     * Binds the process to the installed app: its LoadedApk, app context and Application are made
     * from the engine's application info (not from the system's package manager, which does not
     * know the app), its static receivers registered, its providers installed, and
     * the Application created (the LoadedApk's, which makeApplication then gives).
     */
    fun bindApplication(packageName: String, processName: String?) {
        val userId = UserHandleHelper.myUserId()
        val appInfo = PackageManagerClient.getApplicationInfo(packageName, 0, userId)
            ?: throw VmMisuseException("VClient, bindApplication, $packageName is not installed")
        val thread = ActivityThread.currentActivityThread.call()
        val compatInfo = RefClass.staticObject<Any>(RefClass.load("android.content.res.CompatibilityInfo"), "DEFAULT_COMPATIBILITY_INFO").get()
        val loadedApk = ActivityThread.getPackageInfoNoCheck.call(thread, appInfo, compatInfo)
        boundApplication = AppBindData(processName ?: packageName, appInfo, loadedApk)
        setVirtualPackageName(packageName)
        val context = ContextImpl.createAppContext.call(thread, loadedApk)
        val app = Instrumentation().newApplication(getAppClassLoader(), appInfo.className ?: Application::class.java.name, context)
        application = app
        LoadedApk.mApplication.set(loadedApk, app)
        val pkg = PackageManagerClient.getPackageInfo(packageName, (PackageManager.GET_RECEIVERS or PackageManager.GET_PROVIDERS).toLong(), userId)
        receiverDispatcher.userId = userId
        receiverDispatcher.register(app, pkg?.receivers)
        val providers = pkg?.providers
        if (!providers.isNullOrEmpty()) {
            val bound = ActivityThread.mBoundApplication.get(thread)
            ActivityThread.AppBindData.providers.set(bound, providers.toList())
            ProviderInstaller(bound, this).invoke()
        }
        app.onCreate()
    }

    /** Transaction 4: the provider binder of the app's provider, binding the app first. */
    override fun getContentProvider(info: ProviderInfo?): IBinder? {
        info ?: return null
        if (!isBound()) bindApplication(info.packageName, info.processName)
        val client = application!!.contentResolver.acquireUnstableContentProviderClient(info.authority!!.split(';')[0]) ?: return null
        return (XReflect.on(client).call("getIContentProvider").get() as? IInterface)?.asBinder()
    }

    /** Transaction 5: this process's application thread. */
    fun getProviderAdapter(): IBinder? =
        (XReflect.on(ActivityThread.currentActivityThread.call()!!).call("getApplicationThread").get() as? IInterface)?.asBinder()

    /** Transaction 7: the app's running services in this process. */
    fun getDumpBuffer(): List<Parcelable?> = synchronized(services) {
        services.values.filterNotNull().map { service ->
            ActivityManager.RunningServiceInfo().also {
                it.service = ComponentName(service, service.javaClass)
                it.pid = Process.myPid()
                it.process = boundApplication?.processName
                it.started = true
            }
        }
    }

    /** Transaction 13: the server unbinds the intent from the service of the token. */
    override fun unbindService(token: IBinder?, intent: Intent?) {
        sendMessage(8, BindServiceData(token, intent, false))
    }

    fun handleServiceArgs(data: ServiceArgsData?) {
        data ?: return
        val service = services[data.token] ?: return
        data.args?.setExtrasClassLoader(service.classLoader)
        val res = service.onStartCommand(data.args, 0, data.startId)
        ActivityManagerCaller.serviceDoneExecuting(data.token, 1, data.startId, res)
    }

    fun handleStopService(token: IBinder?) {
        val service = synchronized(services) { services.remove(token) } ?: return
        service.onDestroy()
        ActivityManagerCaller.serviceDoneExecuting(token, 2, 0, 0)
    }

    fun handleBindService(data: BindServiceData?) {
        data ?: return
        val service = services[data.token] ?: return
        data.intent?.setExtrasClassLoader(service.classLoader)
        if (data.rebind) {
            service.onRebind(data.intent)
        } else {
            ActivityManagerCaller.publishService(data.token, data.intent, service.onBind(data.intent))
        }
        ActivityManagerCaller.serviceDoneExecuting(data.token, 0, 0, 0)
    }

    /**
     * A job of the app's job service: the service is created under the token when it does not run
     * yet, then its JobService binder gets the job, as the system's would.
     */
    fun handleJob(data: JobData?) {
        data ?: return
        if (services[data.token] == null) handler.handleMessage(Message.obtain(handler, 4, CreateServiceData(data.token, data.info)))
        val service = services[data.token] ?: return
        val jobService = IJobService.Stub.asInterface(service.onBind(Intent().setClassName(service, data.info!!.name)))
        if (data.start) jobService.startJob(data.params) else jobService.stopJob(data.params)
    }

    fun handleUnbindService(data: BindServiceData?) {
        data ?: return
        val service = services[data.token] ?: return
        service.onUnbind(data.intent)
        ActivityManagerCaller.serviceDoneExecuting(data.token, 0, 0, 0)
    }

    // ---- IClient, for a server in this process ----

    override fun scheduleCreateService(token: IBinder?, info: ServiceInfo?) {
        sendMessage(4, CreateServiceData(token, info))
    }

    override fun scheduleServiceArgs(token: IBinder?, startId: Int, args: Intent?) {
        sendMessage(5, ServiceArgsData(token, startId, args))
    }

    override fun scheduleBindService(token: IBinder?, intent: Intent?, rebind: Boolean) {
        sendMessage(7, BindServiceData(token, intent, rebind))
    }

    override fun scheduleStopService(token: IBinder?) {
        sendMessage(6, token!!)
    }

    override fun finishReceiver(token: IBinder?): Boolean = receiverDispatcher.unregister(token)

    override fun scheduleJob(token: IBinder?, info: ServiceInfo?, params: JobParameters?, start: Boolean) {
        sendMessage(11, JobData(token, info, params, start))
    }

    companion object {
        @JvmStatic
        var instance: JobPolicy? = null
    }
}
