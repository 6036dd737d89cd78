package me.kang.vm.interfaces

import android.app.Application
import android.content.Context

/** Hooks the engine calls around the start of a virtual app's Application. */
interface IClientLifecycle {
    fun beforeApplicationStart(packageName: String, processName: String, clientContext: Context)

    fun beforeApplicationCreate(packageName: String, processName: String, clientApplication: Application)

    fun afterApplicationCreate(packageName: String, processName: String, clientApplication: Application)
}
