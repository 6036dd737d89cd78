/*
 * Drives startup for a Tinker-based application delegate. After the base context is attached, it
 * hands that context to the virtual box core. In onCreate it sets up bootstrap, networking and
 * settings, then decides when the SDK setup runs. If a device region is present, saved credentials
 * are copied from a config file and setup runs at once. Otherwise setup waits until the agreement
 * dialog is turned off or the user agrees. The virtual box core is created last on every path.
 */
package com.ld.cph.space

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ProcessLifecycleOwner
import account.login.helper.LoginHelper
import app.bootstrap.AppBootstrap
import com.blankj.utilcode.util.ProcessUtils
import com.example.common_moudle.AppConstants
import com.example.common_moudle.tinker.base.BaseTinkerApplication
import com.example.modle_login.LoginManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.lib_analytics.utils.LdAnalyticsUtil
import com.ld.sdk.common.http.OkHttpDns
import com.tencent.bugly.crashreport.CrashReport
import app.common.ApkFileUtils
import app.common.CipherHelper
import common.ClientConfReader
import app.common.RuntimeUtil
import app.common.SmileLog
import app.common.SpUtil
import app.common.SystemPropUtil
import net.torranor.NetConfig
import download.Downloader
import app.download.DownloadTaskStore
import java.io.File
import me.kang.virtual.export.VirtualBoxCore
import okhttp3.OkHttpClient
import app.patch.AuthHeaderInterceptor
import app.route.NavigationHelper
import net.torranor.ServerConfigSource
import settings.AppSettings
import app.update.OkHttpConnection
import app.update.TinkerHelper

class LdApplication(
    application: Application,
    tinkerFlags: Int,
    tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long,
    applicationStartMillisTime: Long,
    tinkerResultIntent: Intent
) : BaseTinkerApplication(
    application,
    tinkerFlags,
    tinkerLoadVerifyFlag,
    applicationStartElapsedTime,
    applicationStartMillisTime,
    tinkerResultIntent
) {
    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
        // Runs after the base class has attached, so the virtual box core receives the attached
        // context together with this app's MainSettingConfig.
        VirtualBoxCore.doAttachBaseContext(base, null, MainSettingConfig())
    }

    override fun onCreate() {
        super.onCreate()
        AppBootstrap.init(false, application)
        initNetWork()
        AppSettings.init(application)
        val channelCache = SystemPropUtil.readDeviceRegion(application)
        // A non-empty device region takes the immediate path: the shared flag is set, stored
        // credentials are imported, then the SDKs start without waiting for agreement.
        if (channelCache!!.isNotEmpty()) {
            AppConstants.defaultBool = true
            initYunUserInfo()
            initSdk()
        } else {
            // isShowDialog defaults to true, so until something writes false, setup is held back
            // for the agreement event.
            if (!AppSettings.getPrefs()
                    .getBoolean("isShowDialog", true)
            ) {
                initSdk()
            } else {
                // 等待用户同意协议后再初始化
                LiveEventBus.get<Boolean>("is_agree_user_agreement")
                    .observe(
                        ProcessLifecycleOwner.get()
                    ) { aBoolean ->
                        if (aBoolean!!) {
                            // Only a true value starts setup; a false value is ignored and the
                            // observer stays registered.
                            initSdk()
                        }
                    }
            }
        }
        // Runs whichever branch was taken, even while SDK setup is still waiting for agreement.
        VirtualBoxCore.doOnCreate(application)
        VirtualBoxCore.setUICallback(NotificationIconCallback())
    }

    private fun initDownLoader() {
        // The downloader's connection factory is built on an OkHttp builder that resolves names
        // through OkHttpDns.
        val okHttp3 = OkHttpClient.Builder()
            .dns(OkHttpDns())
        Downloader.setup(BaseTinkerApplication.getsInstance())
            .setConnectionFactory(OkHttpConnection.OkHttpConnectionFactory(okHttp3))
        // The download task table that web downloads are recorded in.
        DownloadTaskStore.getInstance().open(application)
    }

    /**
     * 登录sdk初始化
     */
    private fun initLogin() {
        // The callback logs code 1000 as success and any other code with its message. Analytics is
        // initialised in both cases, once login setup reports back.
        LoginManager.getInstance().init2(
            application
        ) { code: Int, msg: String ->
            if (code == 1000) {
                SmileLog.debugTagged("initSDK", "success")
            } else {
                SmileLog.debugTagged("initSDK", "error $code->$msg")
            }
            LdAnalyticsUtil.init(application, "12")
        }
    }

    private fun initNetWork() {
        // Server codes: 0 means success, -3 an invalid token and -4 a deleted account. Both of the
        // last two log out and open login, each with its own message.
        val config = NetConfig.Builder()
            .withBaseUrl("https://api.example/")
            .withTokenInvalidCode(-3)
            .withConnectTimeout(30)
            .withSucceedCode(0)
            .addInterceptor(AuthHeaderInterceptor())
            .withTokenInvalidAction {
                LoginHelper.logout(BaseTinkerApplication.getsInstance())
                NavigationHelper.openLogin("当前登录已失效，请重新登录")
            }.withLogoutAction {
                LoginHelper.logout(BaseTinkerApplication.getsInstance())
                NavigationHelper.openLogin("当前账户已注销")
            }.withLogoutCode(-4)
            .build()
        // The finished config is registered with the server config source, using the application
        // instance.
        ServerConfigSource.init(BaseTinkerApplication.getsInstance(), config)
    }

    private fun initSdk() {
        ApkFileUtils.init()
        initDownLoader()
        TinkerHelper.getInstance().loadNativeLibsIfNeeded(application)
        // Crash reporting starts with debug mode off.
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)
        if (!RuntimeUtil.isSafeEnv()) {
            System.loadLibrary("msaoaidsec")
        }
        // Login is initialised only in the main process.
        if (ProcessUtils.isMainProcess()) {
            initLogin()
        }
    }

    private fun initYunUserInfo() {
        // Reads uid and token from the SOCKET_CLIENT section of this file. A missing or non-string
        // value becomes empty.
        val reader = ClientConfReader(File("/data/client.conf"))
        var uid =
            reader.read("SOCKET_CLIENT", "uid") as? String
        if (uid == null) uid = ""
        var token =
            reader.read("SOCKET_CLIENT", "token") as? String
        if (token == null) token = ""
        // Both values must be non-empty. Each is encrypted before it is stored under userid and
        // user_token, so readers must decrypt with CipherHelper.
        if (uid.isNotEmpty() && token.isNotEmpty()) {
            SpUtil.putString(application, "userid", CipherHelper.encrypt(uid))
            SpUtil.putString(application, "user_token", CipherHelper.encrypt(token))
        }
    }
}
