/*
 * Application subclass that stores itself in a static reference during onCreate so other code can
 * reach it through requireInstance.
 */
package com.example.mylibrary

import app.util.DeviceUtils

open class BaseApplication: com.ld.base.arch.base.android.BaseApplication() {
    companion object {

        @Volatile
        private var instance: BaseApplication? = null

        /**
         * Throws IllegalStateException if called before onCreate has run.
         */
        fun requireInstance(): BaseApplication {
            return checkNotNull(instance) {
                "Application is not initialized yet."
            }
        }
        fun isFlagEnabled():Boolean{
            return DeviceUtils.isEnabled()
        }

    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun initAllProcess() {

    }

    override fun init() {

    }
}
