/*
 * Stores the application instance, runs initAllProcess in every process and then runs init only in
 * the main process, so subclasses can split their setup by process.
 */
package com.ld.base.arch.base.android

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.ProcessUtils

abstract class BaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }
    override fun onCreate() {
        super.onCreate()
        instance = this
        initAllProcess()
        if (ProcessUtils.isMainProcess()) {
            init()
        }
    }
    abstract fun initAllProcess()
    abstract fun init()
    companion object {
        @JvmField
        var isInstall = false
        @JvmField
        var curScale = 50
        @JvmField
        var curQuality = 50
        @JvmStatic
        fun getInstance(): BaseApplication = instance

        @JvmStatic
        fun resetState() {
        }

        // Assigned in onCreate; calling getInstance before then throws
        // UninitializedPropertyAccessException.
        private lateinit var instance: BaseApplication
    }

}
