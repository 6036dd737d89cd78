package app.bridge

import android.app.ActivityManager
import android.app.IServiceConnection
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.net.Uri
import android.os.Process
import android.util.SparseArray
import app.client.core.VirtualCore
import app.client.core.VirtualPaths
import app.ipc.ActivityManagerStub
import app.log.ApplicationProvider
import app.log.StubNames
import ipc.IClient
import locator.ServiceLocator
import me.kang.virtual.remote.ClientConfig
import me.kang.virtual.remote.ParcelableResult
import me.kang.virtual.remote.PluginInfo
import me.kang.virtual.remote.RemoteRecord
import packages.PackageRegistry
import proxy.IntentFixer
import utils.BundleCompat

/**
 * The virtual activity manager ("activity" binder of the server): keeps one record per hosted
 * process (app process name and virtual user) on a pool of 100 stub processes (vpid 0..99, stub
 * process `<engine>.virtual_stub_<vpid>`), the tasks and activity records started in them, the
 * running services with their bindings, and the per-user launched state of packages. A start of
 * an activity is resolved to the stub activity `StubActivity$P<vpid>` of the app's process (in the
 * engine package of the process's ABI, as StubPackages.getPackageForAbi picks it), with
 * the app's intent, its ActivityInfo, the user and the record's token in the extras.
 */
class ActivityManagerHolder : ActivityManagerStub() {

    val lock = Any()

    /** Hosted processes by process name and user. */
    val processManager = ProcessList(lock)

    /** The used stub processes; each record holds its vpid. */
    val processRecords = ArrayList<ProcessRecord>()

    val activityStack = ActivityStack()

    /** Running services: one record manager per started or bound service of a user. */
    private val services = ArrayList<ServiceRecordManager>()
    private val plugins = HashMap<String, PluginInfo>()
    private val launched = HashSet<String>()
    private val inactive = HashSet<String>()
    private val remoteRecords = ArrayList<RemoteRecord>()

    /** Tasks and the activity records in them. */
    class ActivityStack {
        val tasks = SparseArray<TaskRecord>()
        var nextTaskId = 1

        /** The record whose token (or the record itself, before its activity reported) is given. */
        fun findRecord(userId: Int, token: IBinder?): ActivityRecord? {
            if (token == null) return null
            synchronized(tasks) {
                for (i in 0 until tasks.size()) {
                    val task = tasks.valueAt(i)
                    if (task.userId != userId) continue
                    synchronized(task.activities) {
                        for (r in task.activities) {
                            if (r === token || r.token === token) return r
                        }
                    }
                }
            }
            return null
        }

        fun taskFor(userId: Int, affinity: String, root: Intent): TaskRecord = synchronized(tasks) {
            for (i in 0 until tasks.size()) {
                val task = tasks.valueAt(i)
                if (task.userId == userId && task.affinity == affinity) return task
            }
            TaskRecord(nextTaskId++, userId, affinity, root).also { tasks.put(it.taskId, it) }
        }

        fun remove(record: ActivityRecord) {
            val task = record.task ?: return
            synchronized(tasks) {
                synchronized(task.activities) { task.activities.remove(record) }
                if (task.activities.isEmpty()) tasks.remove(task.taskId)
            }
        }

        /** Drops every activity of the package for the user (every user with -1). */
        fun removePackage(packageName: String?, userId: Int) = synchronized(tasks) {
            for (i in tasks.size() - 1 downTo 0) {
                val task = tasks.valueAt(i)
                if (userId != -1 && task.userId != userId) continue
                synchronized(task.activities) { task.activities.removeAll { it.info.packageName == packageName } }
                if (task.activities.isEmpty()) tasks.removeAt(i)
            }
        }

        fun hasPackage(packageName: String?, userId: Int): Boolean = synchronized(tasks) {
            for (i in 0 until tasks.size()) {
                val task = tasks.valueAt(i)
                if (task.userId == userId && task.activities.any { it.info.packageName == packageName }) return true
            }
            false
        }
    }

    private val hostContext: Context
        get() = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2

    private fun paths(): VirtualPaths = VirtualPaths.instance ?: VirtualPaths()

    // ---- processes ----

    /** The lowest vpid no hosted process uses, or -1 when all 100 stub processes are taken. */
    fun getNextIndex(): Int = synchronized(lock) {
        (0 until 100).firstOrNull { vpid -> processRecords.none { it.vpid == vpid } } ?: -1
    }

    private fun appInfo(packageName: String?): ApplicationInfo? =
        PackageRegistry.findCache(packageName)?.pkg?.applicationInfo

    /** The record of the process, started on a free stub process when there is none yet. */
    private fun startProcessLocked(processName: String, info: ApplicationInfo, userId: Int, is64bit: Boolean): ProcessRecord? =
        synchronized(lock) {
            processManager.getProc(processName, userId)?.let { return it }
            val vpid = getNextIndex()
            if (vpid < 0) return null
            val appId = getPackageUid(info.packageName)
            val record = ProcessRecord(info, processName, userId * 100000 + appId, vpid, Binder.getCallingUid(), is64bit)
            record.pkgList.add(info.packageName)
            processManager.putProc(processName, userId, record)
            processRecords.add(record)
            record
        }

    /** Starts the app's main process for the user; returns its vpid (-1 unknown app or no stub left). */
    fun startProcess(is64bit: Boolean, packageName: String?, uid: Int, userId: Int): Int {
        val info = appInfo(packageName) ?: return -1
        return startProcessLocked(info.processName ?: info.packageName, info, userId, is64bit)?.vpid ?: -1
    }

    /**
     * The app's process record of the user, made again on a free stub process when it is gone; the
     * stub process is bound to it (clientOf), so it has its config.
     */
    fun restartProcess(packageName: String?, processName: String?, userId: Int) {
        val info = appInfo(packageName) ?: return
        startProcessLocked(processName ?: info.processName ?: info.packageName, info, userId, Process.is64Bit())?.let { clientOf(it) }
    }

    /** The launched activity's token now stands for the record that the stub intent carried. */
    fun attachActivityToken(record: IBinder?, activityToken: IBinder?, taskId: Int) {
        (record as? ActivityRecord)?.token = activityToken
    }

    /**
     * The client of the process: the stub provider of its vpid binds the stub process to the
     * record ("_VA_|_init_process_", with the record as the server's token) and hands back the
     * process's client binder and pid.
     */
    fun clientOf(record: ProcessRecord): IClient? {
        record.client?.let { return IClient.asInterface(it) }
        val config = ClientConfig(record.processName, record.vpid, if (record.is64bit) 0 else 1)
        config.binder = record
        config.vuid = record.vuid
        record.remote = config
        val extras = Bundle()
        extras.putParcelable("_VA_|_client_config_", config)
        extras.putBinder("_VA_|_client_conf_binder_", record)
        val authority = StubNames.getStubProcessName(paths(), record.vpid, record.is64bit)
        val out = hostContext.contentResolver.call(Uri.parse("content://$authority"), "_VA_|_init_process_", null, extras) ?: return null
        record.client = out.getBinder("_VA_|_client_")
        record.pid = out.getInt("_VA_|_pid_")
        return IClient.asInterface(record.client)
    }

    private fun findByPid(pid: Int): ProcessRecord? = synchronized(lock) { processRecords.firstOrNull { it.pid == pid } }

    /** A stub process reports that it now runs the app's process: its pid is the caller's. */
    fun onProcessStarted(packageName: String?, processName: String?, userId: Int) {
        val info = appInfo(packageName) ?: return
        val record = startProcessLocked(processName ?: info.packageName, info, userId, Process.is64Bit()) ?: return
        record.pid = Binder.getCallingPid()
        record.initLock.open()
    }

    /** The calling process hands its client binder; the record goes when that binder dies. */
    fun attachClient(client: IBinder?) {
        val record = findByPid(Binder.getCallingPid()) ?: return
        record.client = client
        client?.linkToDeath({ removeProcess(record) }, 0)
    }

    /** The calling process registers its application thread; false for a process the manager did not start. */
    fun registerProcess(appThread: IBinder?): Boolean {
        val record = findByPid(Binder.getCallingPid()) ?: return false
        record.appThread = appThread?.queryLocalInterface(appThread.interfaceDescriptor ?: "")
        return true
    }

    private fun removeProcess(record: ProcessRecord) = synchronized(lock) {
        processManager.removeProc(record.processName, record.userId)
        processRecords.remove(record)
    }

    /** A process named as a stub process (StubNames, either engine package) runs a hosted app. */
    fun isVirtualAppProcess(processName: String?): Boolean = (0 until 100).any {
        processName == StubNames.getStubProcessName(paths(), it, false) || processName == StubNames.getStubProcessName(paths(), it, true)
    }

    fun isAppPid(pid: Int): Boolean = findByPid(pid) != null

    /**
     * ActivityManager's process state of the hosted process: top while an activity of it is in a
     * task, service while it runs a service, cached otherwise; nonexistent for a pid the engine
     * did not start.
     */
    fun getProcessState(pid: Int): Int {
        val record = findByPid(pid) ?: return ActivityManager.PROCESS_STATE_NONEXISTENT
        val hasActivity = synchronized(activityStack.tasks) {
            (0 until activityStack.tasks.size()).any { i ->
                val task = activityStack.tasks.valueAt(i)
                synchronized(task.activities) { task.activities.any { it.process === record } }
            }
        }
        return when {
            hasActivity -> ActivityManager.PROCESS_STATE_TOP
            synchronized(lock) { services.any { it.owner === record } } -> ActivityManager.PROCESS_STATE_SERVICE
            else -> ActivityManager.PROCESS_STATE_CACHED_EMPTY
        }
    }

    /** A hosted process runs under the uid (the app's uid for a user). */
    fun isUidRunning(uid: Int): Boolean = synchronized(lock) { processRecords.any { it.vuid == uid } }

    /** The app of the calling process came up for the user: it counts as launched there (installed apps only). */
    fun registerApplication(info: me.kang.virtual.remote.UserAppInfo?) {
        val name = info?.name ?: return
        if (PackageRegistry.get(name) != null) setPackageState(name, true, info.userId)
    }

    fun getUidByPid(pid: Int): Int = findByPid(pid)?.vuid ?: -1

    fun getUserIdByPid(pid: Int): Int = findByPid(pid)?.userId ?: -1

    fun getProcessName(pid: Int): String? = findByPid(pid)?.processName

    fun getProcessPackages(pid: Int): List<String>? = findByPid(pid)?.let { synchronized(it.pkgList) { ArrayList(it.pkgList) } }

    fun getPackageForPid(pid: Int): String? = findByPid(pid)?.info?.packageName

    fun isPackageRunning(packageName: String?): Boolean =
        synchronized(lock) { processRecords.any { it.pkgList.contains(packageName) } }

    /** Running for the user; in the foreground only while an activity of it is in a task. */
    fun isAppRunning(packageName: String?, userId: Int, foreground: Boolean): Boolean {
        val running = synchronized(lock) { processRecords.any { it.userId == userId && it.pkgList.contains(packageName) } }
        return running && (!foreground || activityStack.hasPackage(packageName, userId))
    }

    /** Kills the package's processes of the user and forgets their activities and services. */
    fun stopPackage(packageName: String?, userId: Int) {
        if (packageName == null) return
        processManager.killPackage(packageName, userId)
        synchronized(lock) {
            processRecords.filter { it.userId == userId && it.pkgList.contains(packageName) }.forEach { removeProcess(it) }
            services.removeAll { it.serviceInfo?.packageName == packageName && it.owner?.userId == userId }
        }
        activityStack.removePackage(packageName, userId)
    }

    /** The package is gone for the user: stopped, and its launched state dropped. */
    fun removePackage(packageName: String?, userId: Int) {
        stopPackage(packageName, userId)
        synchronized(launched) { launched.remove("$packageName:$userId") }
    }

    fun killAllApps() {
        val all = synchronized(lock) { ArrayList(processRecords) }
        for (record in all) {
            record.kill()
            removeProcess(record)
        }
        synchronized(lock) { services.clear() }
        synchronized(activityStack.tasks) { activityStack.tasks.clear() }
    }

    fun addPlugin(info: PluginInfo?) {
        val name = info?.packageName ?: return
        synchronized(plugins) { plugins[name] = info }
    }

    fun setPackageState(packageName: String?, launchedState: Boolean, userId: Int) = synchronized(launched) {
        if (launchedState) launched.add("$packageName:$userId") else launched.remove("$packageName:$userId")
    }

    fun isPackageLaunched(packageName: String?, userId: Int): Boolean = synchronized(launched) { launched.contains("$packageName:$userId") }

    fun setAppInactive(packageName: String?, inactiveState: Boolean, userId: Int) = synchronized(inactive) {
        if (inactiveState) inactive.add("$packageName:$userId") else inactive.remove("$packageName:$userId")
    }

    fun isAppInactive(packageName: String?, userId: Int): Boolean = synchronized(inactive) { inactive.contains("$packageName:$userId") }

    // ---- activities ----

    /**
     * Resolves the start to the stub activity of the app's process and starts that in the host:
     * a new process record and task are made when missing, and the activity record's token goes
     * with the intent. Returns 0, or StartResult.NO_ACTIVITY for an activity that no installed
     * app has, or -3 when no stub process is free.
     */
    fun startActivity(intent: Intent?, info: ActivityInfo?, resultTo: IBinder?, options: Bundle?, resultWho: String?, requestCode: Int, userId: Int): Int {
        if (intent == null || info == null) return -1
        val appInfo = info.applicationInfo ?: appInfo(info.packageName) ?: return -1
        val process = startProcessLocked(info.processName ?: appInfo.processName ?: info.packageName, appInfo, userId, Process.is64Bit())
            ?: return -3
        val record = ActivityRecord(intent, info, resultTo, userId)
        record.process = process
        record.vpid = process.vpid
        val task = activityStack.taskFor(userId, info.taskAffinity ?: info.packageName, intent)
        record.task = task
        synchronized(task.activities) { task.activities.add(record) }

        val stub = Intent()
        stub.setClassName(paths().getPackageNameFor(process.is64bit), StubNames.getStubActivityName(paths(), process.vpid))
        stub.putExtra("_VA_|_intent_", intent)
        stub.putExtra("_VA_|_info_", info)
        stub.putExtra("_VA_|_user_id_", userId)
        val token = Bundle()
        BundleCompat.putBinder(token, "binder", record)
        stub.putExtra("_VA_|_token_", token)
        stub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (options != null) hostContext.startActivity(stub, options) else hostContext.startActivity(stub)
        setPackageState(info.packageName, true, userId)
        return 0
    }

    /** Each intent is resolved against the installed apps and started; the last result is returned. */
    fun startActivities(intents: Array<Intent>?, resolvedTypes: Array<String>?, resultTo: IBinder?, options: Bundle?, userId: Int): Int {
        var result = -1
        for (intent in intents ?: return -1) {
            val component = intent.component ?: continue
            val info = PackageRegistry.findCache(component.packageName)?.pkg?.activities
                ?.firstOrNull { it.name == component.className } ?: continue
            result = startActivity(intent, info, resultTo, options, null, 0, userId)
        }
        return result
    }

    /** The stub activity came up: its token now stands for the record. */
    fun onActivityCreated(activityToken: IBinder?, intent: Intent?, recordToken: IBinder?, userId: Int) {
        val record = activityStack.findRecord(userId, recordToken) ?: return
        record.token = activityToken
        record.process?.let { it.pid = Binder.getCallingPid() }
    }

    fun linkActivities(activityToken: IBinder?, recordToken: IBinder?, userId: Int) {
        activityStack.findRecord(userId, recordToken)?.token = activityToken
    }

    /** A finished activity is marked; with finishTask its whole task goes. */
    fun onActivityFinished(token: IBinder?, intent: Intent?, finishTask: Boolean, userId: Int) {
        val record = activityStack.findRecord(userId, token) ?: return
        record.marked = true
        if (finishTask) {
            val task = record.task ?: return
            synchronized(task.activities) { task.activities.forEach { it.marked = true } }
        }
    }

    /** Marks the activity and those below it in its task that share its affinity. */
    fun finishActivityAffinity(userId: Int, token: IBinder?): Boolean {
        val record = activityStack.findRecord(userId, token) ?: return false
        val task = record.task ?: return false
        val affinity = record.info.taskAffinity
        synchronized(task.activities) {
            val index = task.activities.indexOf(record)
            for (i in index downTo 0) {
                if (task.activities[i].info.taskAffinity != affinity) break
                task.activities[i].marked = true
            }
        }
        return true
    }

    /** The resumed activity moves to the top of its task. */
    fun onActivityResumed(userId: Int, token: IBinder?) {
        val record = activityStack.findRecord(userId, token) ?: return
        val task = record.task ?: return
        synchronized(task.activities) {
            task.activities.remove(record)
            task.activities.add(record)
        }
    }

    /** A paused activity stays in its task; only a marked one (finishing) leaves on pause. */
    fun onActivityPaused(userId: Int, token: IBinder?) {
        val record = activityStack.findRecord(userId, token) ?: return
        if (record.marked) activityStack.remove(record)
    }

    fun onActivityDestroyed(userId: Int, token: IBinder?): Boolean {
        val record = activityStack.findRecord(userId, token) ?: return false
        activityStack.remove(record)
        return true
    }

    /** The record of the token takes the process id and task id that the client reports. */
    fun updateActivityState(token: IBinder?, vpid: Int, taskId: Int, state: Int, userId: Int) {
        val record = activityStack.findRecord(userId, token) ?: return
        record.vpid = vpid
        record.marked = state != 0
    }

    private fun toRemote(record: ActivityRecord?): RemoteRecord? =
        record?.let { RemoteRecord(it.info.packageName, it.component, it.intent, it.userId, it.task?.taskId ?: -1) }

    fun getActivityRecordInfo(userId: Int, token: IBinder?): RemoteRecord? = toRemote(activityStack.findRecord(userId, token))

    /** The task of the activity as its root intent and root component. */
    fun getTaskInfo(token: IBinder?): RemoteRecord? {
        synchronized(activityStack.tasks) {
            for (i in 0 until activityStack.tasks.size()) {
                val task = activityStack.tasks.valueAt(i)
                val record = activityStack.findRecord(task.userId, token) ?: continue
                if (record.task !== task) continue
                val root = synchronized(task.activities) { task.activities.firstOrNull() } ?: record
                return RemoteRecord(root.info.packageName, root.component, task.taskRoot, task.userId, task.taskId)
            }
        }
        return null
    }

    fun getCallingActivity(userId: Int, token: IBinder?): ComponentName? {
        val record = activityStack.findRecord(userId, token) ?: return null
        return activityStack.findRecord(userId, record.resultTo)?.component
    }

    fun getPackageForToken(userId: Int, token: IBinder?): String? = activityStack.findRecord(userId, token)?.info?.packageName

    fun addRecord(record: RemoteRecord?, userId: Int) {
        record ?: return
        record.userId = userId
        synchronized(remoteRecords) { remoteRecords.add(record) }
    }

    fun queryRecord(packageName: String?, className: String?, userId: Int): RemoteRecord? = synchronized(remoteRecords) {
        remoteRecords.lastOrNull {
            it.userId == userId && it.packageName == packageName && (className == null || it.component?.className == className)
        }
    }

    // ---- services, broadcasts, providers ----

    /** The installed service that the intent names (explicitly, or by package and action). */
    fun resolveService(intent: Intent?, userId: Int): ServiceInfo? {
        intent ?: return null
        val component = intent.component
        val packageName = component?.packageName ?: intent.`package` ?: return null
        val services = PackageRegistry.findCache(packageName)?.pkg?.services ?: return null
        return if (component != null) services.firstOrNull { it.name == component.className } else services.singleOrNull()
    }

    private fun findService(component: ComponentName, userId: Int): ServiceRecordManager? = synchronized(lock) {
        services.firstOrNull {
            it.serviceInfo?.packageName == component.packageName && it.serviceInfo?.name == component.className && it.owner?.userId == userId
        }
    }

    /**
     * Binds the connection to the resolved service, which the client of its app's process creates
     * when it does not run yet. The first connection of an intent has the client bind it (the
     * service's binder comes back through publishService); a later one gets the published binder.
     * 1 when bound, 0 when no installed app has the service or no stub process is free.
     */
    fun bindService(intent: Intent?, connection: IServiceConnection?, flags: Int, userId: Int): Int {
        val info = resolveService(intent, userId) ?: return 0
        val component = ComponentName(info.packageName, info.name)
        var created = false
        val manager = synchronized(lock) {
            findService(component, userId) ?: ServiceRecordManager().also {
                it.serviceInfo = info
                it.flags = flags
                it.owner = startProcessLocked(info.processName ?: info.packageName, info.applicationInfo ?: appInfo(info.packageName) ?: return 0, userId, Process.is64Bit())
                    ?: return 0
                services.add(it)
                created = true
            }
        }
        val client = clientOf(manager.owner) ?: return 0
        if (created) client.scheduleCreateService(manager, info)
        if (connection != null) manager.addConnection(intent, connection)
        val record = synchronized(lock) { manager.findRecord(intent) } ?: return 1
        if (!record.bound) {
            record.bound = true
            client.scheduleBindService(manager, intent, false)
        } else if (record.token != null) {
            connection?.connected(component, record.token, false)
        }
        return 1
    }

    /** The connection leaves its services; an intent left with no connection is unbound by its service (onUnbind). */
    fun unbindService(connection: IServiceConnection?): Boolean {
        connection ?: return false
        var found = false
        val unbound = ArrayList<Pair<ServiceRecordManager, ServiceRecord>>()
        synchronized(lock) {
            for (manager in services) {
                for (record in manager.records) {
                    synchronized(record.connections) {
                        if (record.connections.removeAll { it.asBinder() === connection.asBinder() }) {
                            found = true
                            if (record.connections.isEmpty() && record.bound) unbound.add(manager to record)
                        }
                    }
                }
            }
        }
        for ((manager, record) in unbound) {
            record.bound = false
            record.token = null
            clientOf(manager.owner)?.unbindService(manager, record.intent)
        }
        return found
    }

    /** The service of the token bound the intent: each connection of the intent gets its binder. */
    fun publishService(token: IBinder?, intent: Intent?, service: IBinder?, userId: Int) {
        val manager = token as? ServiceRecordManager ?: return
        val record = synchronized(lock) { manager.findRecord(intent) } ?: return
        record.token = service
        val component = ComponentName(manager.serviceInfo.packageName, manager.serviceInfo.name)
        for (connection in synchronized(record.connections) { ArrayList(record.connections) }) {
            connection.connected(component, service, false)
        }
    }

    /**
     * The client finished a call on the service of the token: after a start (type 1) the service
     * counts as started, after its stop (type 2) it no longer runs.
     */
    fun serviceDoneExecuting(token: IBinder?, type: Int, startId: Int, res: Int) {
        val manager = token as? ServiceRecordManager ?: return
        synchronized(lock) {
            when (type) {
                1 -> manager.started = true
                2 -> services.remove(manager)
            }
        }
    }

    /**
     * The process running the service of the token reports its pid (for the token's user only).
     * The version and fingerprint of the client's state are not kept: nothing in the engine reads them.
     */
    fun setServiceState(token: IBinder?, localVersion: Int, fingerPrint: Int, pid: Int, userId: Int) {
        val owner = (token as? ServiceRecordManager)?.owner ?: return
        if (owner.userId == userId) owner.pid = pid
    }

    /** The binder the service published for this intent, if it runs and has bound it. */
    fun peekService(intent: Intent?, userId: Int): IBinder? {
        val info = resolveService(intent, userId) ?: return null
        return findService(ComponentName(info.packageName, info.name), userId)?.findRecord(intent)?.token
    }

    /**
     * Starts the resolved service in its app's process: the process's client creates it on the
     * first start and then gets the intent with the next start id. The service's component, or
     * null when no installed app has it or no stub process is free.
     */
    fun startService(intent: Intent?, userId: Int): ComponentName? {
        val info = resolveService(intent, userId) ?: return null
        val component = ComponentName(info.packageName, info.name)
        var created = false
        val manager = synchronized(lock) {
            findService(component, userId) ?: ServiceRecordManager().also {
                it.serviceInfo = info
                it.owner = startProcessLocked(info.processName ?: info.packageName, info.applicationInfo ?: appInfo(info.packageName) ?: return null, userId, Process.is64Bit())
                    ?: return null
                services.add(it)
                created = true
            }
        }
        val client = clientOf(manager.owner) ?: return null
        if (created) client.scheduleCreateService(manager, info)
        client.scheduleServiceArgs(manager, ++manager.generation, intent)
        return component
    }

    /** The process config of the app process that runs the package's service, started when not running. */
    fun resolveService(packageName: String?, processName: String?, userId: Int): ClientConfig? {
        val info = appInfo(packageName) ?: return null
        val record = startProcessLocked(processName ?: info.processName ?: info.packageName, info, userId, Process.is64Bit()) ?: return null
        return record.remote ?: ClientConfig(record.processName, record.vpid, if (record.is64bit) 0 else 1).also { it.vuid = record.vuid }
    }

    /** Stops the resolved service; 1 when it was running. */
    fun stopService(intent: Intent?, userId: Int): Int {
        val info = resolveService(intent, userId) ?: return 0
        val component = ComponentName(info.packageName, info.name)
        val manager = findService(component, userId) ?: return 0
        stopServiceRecord(manager, component)
        return 1
    }

    /** The service no longer runs; the client of its process, when that runs, stops it there (onDestroy). */
    fun stopServiceRecord(manager: ServiceRecordManager, component: ComponentName) {
        synchronized(lock) { services.remove(manager) }
        manager.owner?.client?.let { IClient.asInterface(it)?.scheduleStopService(manager) }
    }

    /** The service's notification is posted by the host under the given id, or cancelled. */
    fun setServiceForeground(token: IBinder?, id: Int, notification: Notification?, removeNotification: Boolean, userId: Int) {
        val manager = hostContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notification != null) manager.notify(id, notification) else if (removeNotification) manager.cancel(id)
    }

    /** The running services of the user, as ActivityManager.RunningServiceInfo. */
    fun getRunningServices(userId: Int): ParcelableResult = synchronized(lock) {
        ParcelableResult(services.filter { it.owner?.userId == userId }.map { manager ->
            ActivityManager.RunningServiceInfo().also {
                it.service = ComponentName(manager.serviceInfo.packageName, manager.serviceInfo.name)
                it.process = manager.owner?.processName
                it.pid = manager.owner?.pid ?: 0
                it.uid = manager.owner?.vuid ?: 0
                it.clientCount = manager.connectionCount()
                it.started = manager.started
            }
        })
    }

    /** The ServiceInfos of the package's running services of the user, at most maxNum. */
    fun getServices(packageName: String?, userId: Int, flags: Int, maxNum: Int): ParcelableResult = synchronized(lock) {
        ParcelableResult(services.filter { it.owner?.userId == userId && it.serviceInfo?.packageName == packageName }
            .take(maxNum).map { it.serviceInfo })
    }

    /**
     * Delivered to the hosted apps through the host: the broadcast goes out from the host context.
     * One for a receiver of a running hosted app goes to that receiver's StubReceiver in the app's
     * process, wrapped with the app's user.
     */
    fun sendBroadcast(intent: Intent?) {
        intent ?: return
        val component = intent.component
        val owner = component?.let { c ->
            synchronized(lock) { processRecords.firstOrNull { it.pkgList.contains(c.packageName) } }
        }
        if (component == null || owner == null) {
            hostContext.sendBroadcast(intent)
            return
        }
        hostContext.sendBroadcast(IntentFixer.restoreIntent(intent, owner.userId))
    }

    /** A hosted receiver finished: the client holding the broadcast of the token lets it go. */
    fun finishReceiver(token: IBinder?): Boolean {
        val clients = synchronized(lock) { processRecords.mapNotNull { it.client } }
        return clients.any { IClient.asInterface(it)?.finishReceiver(token) == true }
    }

    /** The uid (for the user) of the installed app that declares the authority, -1 when none does. */
    fun queryProvider(virtualRuntime: Boolean, authority: String?, flags: Int, userId: Int): Int {
        authority ?: return -1
        val entry = PackageRegistry.getAll().firstOrNull { e ->
            e.pkg.providers?.any { it.authority?.split(';')?.contains(authority) == true } == true
        } ?: return -1
        return userId * 100000 + entry.setting.appId
    }

    /**
     * Starts the provider's process record; the provider binder is the one the client of that
     * process hands out (binding the app when it is not yet).
     */
    fun acquireProvider(userId: Int, info: ProviderInfo?): IBinder? {
        info ?: return null
        val record = startProcessLocked(info.processName ?: info.packageName, info.applicationInfo ?: appInfo(info.packageName) ?: return null, userId, Process.is64Bit())
            ?: return null
        return clientOf(record)?.getContentProvider(info)
    }

    companion object {
        @Volatile
        private var instance: ActivityManagerHolder? = null

        @JvmStatic
        fun get(): ActivityManagerHolder = instance ?: synchronized(this) {
            instance ?: ActivityManagerHolder().also { instance = it }
        }

        /** The app id the package got at install, -1 when it is not installed. */
        @JvmStatic
        fun getPackageUid(packageName: String): Int = PackageRegistry.get(packageName)?.appId ?: -1
    }
}
