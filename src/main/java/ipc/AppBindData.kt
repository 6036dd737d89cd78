package ipc

import android.content.pm.ApplicationInfo

/** The hosted app a process is bound to: its process name, application info and LoadedApk (info). */
class AppBindData(val processName: String, val appInfo: ApplicationInfo, val info: Any?)
