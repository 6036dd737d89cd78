/*
 * Forwards app analytics to two reporters, AdReporter and SpaceReporter, through one static entry
 * point. init must run first: it sets up both reporters, reports a first install once, and
 * subscribes to the login event on the event bus. Each login event then reports login (and
 * register, for new accounts) on a background coroutine, using the current account session. The
 * remaining methods pass app load, add, launch and upload results straight to SpaceReporter.
 */
package com.ld.lib_analytics.utils

import android.app.Application
import android.content.Context
import analytics3.AdReporter
import analytics3.SpaceReporter
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import app.common.SpUtil
import com.example.common_moudle.bean.UploadFileInfo
import com.example.modle_login.LoginManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.sdk.account.AccountApiImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LdAnalyticsUtil {
    companion object {
        /**
         * One IO scope shared by every login event; the shown code never cancels it, so reports
         * can finish after the triggering screen is gone.
         */
        private val scope = CoroutineScope(Dispatchers.IO)
        /**
         * The account API instance is fetched on first use, which is the first login event, on an
         * IO thread.
         */
        private val accountLazy: Lazy<AccountApiImpl> = lazy { AccountApiImpl.getInstance() }
        private val accountApi by accountLazy


        /**
         * A null or empty flag means first run: active and first-install events are sent, then
         * "installed" is stored so later launches skip both reports.
         */
        private fun checkFirstInstall(context: Context) {
            SpUtil.getString3(context, "KEY_IS_FIRST_INSTALL").let {
                if (it.isNullOrEmpty()) {
                    AdReporter.events.reportActive()
                    SpaceReporter.events.reportFirstInstall()
                    SpUtil.putString(context, "KEY_IS_FIRST_INSTALL", "installed")
                }
            }
        }

        fun init(application: Application, appId: String) {
            // Both reporters are initialized before checkFirstInstall, because it reports through
            // them.
            AdReporter.events.init(application, appId)
            SpaceReporter.events.init(application)
            checkFirstInstall(application)
            initEvent()
        }

        // Reports login/register events whenever a login is announced on the event bus
        private fun initEvent() {
            // The event payload is ignored, and the observer is bound to the process lifecycle
            // rather than to an activity, so it stays registered for the whole app run.
            LiveEventBus.get<Any>(
                "event_login_analytics"
            ).observe(ProcessLifecycleOwner.get(), Observer {
                scope.launch {
                    // Stays empty when there is no current session, and the login report is still
                    // sent with it.
                    var createTime = ""
                    accountApi.curSession?.let { session ->
                        createTime = session.createTime
                        // A new registration is reported before the login, and only when the
                        // session marks it as one.
                        if (session.isRegister) {
                            AdReporter.events.reportRegister(
                                LoginManager.getInstance().getUserId(),
                                session.createTime
                            )
                        }
                    }
                    AdReporter.events.reportLogin(LoginManager.getInstance().getUserId(), createTime)
                    SpaceReporter.events.reportSession()
                }
            })
        }

        fun reportLoadAppError(appName: String, packageName: String, loadAppErrorMsg: String = "") {
            SpaceReporter.events.reportLoadAppError(appName, packageName, loadAppErrorMsg)
        }

        fun reportAddError(appName: String, packageName: String, addErrorMsg: String) {
            SpaceReporter.events.reportAddError(appName, packageName, addErrorMsg)
        }

        /**
         * installCount defaults to cloneCount and is the only one of the two that is forwarded:
         * cloneCount = 3 with no installCount sends 3.
         */
        fun reportEvent(
            packageName: String,
            appName: String,
            isSuccess: Boolean = true,
            addErrorMsg: String = "",
            isLaunch: Boolean = true,
            eventType: Int = 1,
            cloneCount: Int = 1,
            isUpdate: Boolean = false,
            installCount: Int = cloneCount
        ) {
            SpaceReporter.events.reportEvent(
                packageName,
                appName,
                isSuccess,
                addErrorMsg,
                isLaunch,
                eventType,
                installCount,
                isUpdate
            )
        }

        fun reportUpload(
            uploadFileInfo: UploadFileInfo,
            addErrorMsg: String
        ) {
            SpaceReporter.events.reportUpload(uploadFileInfo, addErrorMsg)
        }

    }
}
