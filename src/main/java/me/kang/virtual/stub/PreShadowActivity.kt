/*
 * Shows a placeholder screen with a virtual app's icon and label while that app's activity is
 * launched for one virtual user. onCreate validates the launch extras, looks up the installed app
 * and its display info, then arms a 10-second timeout on the main-thread handler. Each time the
 * window gains focus, launchStubIntent starts the target activity through ActivityManagerCaller.
 * onStop cancels the timeout and closes the screen, and startTimeMillis is shared by the
 * back-press guard and the onDestroy timing log.
 */
package me.kang.virtual.stub

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.log.ApplicationProvider
import app.log.LogService
import app.client.core.Logger2
import app.client.core.VirtualCore
import kotlinx.coroutines.runBlocking
import locator.ServiceLocator
import me.kang.virtual.R
import me.kang.virtual.export.VirtualBoxCore
import app.runtime.ActivityManagerCaller

class PreShadowActivity : Activity() {

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    private val handler = Handler(Looper.getMainLooper())
    private var startTimeMillis: Long = 0
    private lateinit var failedRunnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("PreShadowActivity", "onCreate call")
        // Recorded before anything else so that both the onDestroy duration log and the
        // onBackPressed 5-second guard measure from the start of creation.
        startTimeMillis = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        if (intent == null) {
            (ServiceLocator.get(LogService::class.java) as Logger2).w(
                "PreShadowActivity",
                "onCreate intent == null, return"
            )
            finish()
            return
        }

        val launchPkg = intent.getStringExtra("launch_pkg")
        val userId = intent.getIntExtra(
            "_VBOX_|_user_id_",
            -1
        )

        // The -1 default means a missing user-id extra ends here with an exception rather than a
        // quiet finish.
        if (userId < 0) {
            throw IllegalStateException("invalid userId = $userId")
        }

        // launchPkg!! throws if "launch_pkg" is absent, and a null install lookup finishes the
        // screen after an error log.
        val installApp = VirtualBoxCore.getInstallApp(launchPkg!!, userId)
        if (installApp == null) {
            Log.e("PreShadowActivity", "$launchPkg not installed!")
            finish()
            return
        }

        //获取到app的AppManageInfo信息
        val appManageInfo = runBlocking { appManageInfo(installApp, this@PreShadowActivity, userId) }!!

        //拿到应用icon信息
        val appIcon = appManageInfo.icon

        // The runBlocking call above holds the main thread until the app info returns, so the
        // layout is only set after that lookup.
        setContentView(R.layout.activity_pre_shadow)

        findViewById<View>(R.id.iv_icon).background = appIcon

        val appLabel = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).config.getAppLabel(
            appManageInfo.name.toString(),
            appManageInfo.appAlias, userId
        )
        findViewById<TextView>(R.id.tv).text = String.format("正在打开%s...", appLabel)

        // Shadow process may be crashed, finish
        failedRunnable = Runnable {
            Log.d(
                "PreShadowActivity",
                "onCreate: open $appLabel timeout, maybe due to :x crashed"
            )
            val showText = String.format("打开%s超时", appLabel)
            Toast.makeText(this, showText, Toast.LENGTH_SHORT).show()
            finish()
        }
        // Fires only if onStop has not run within 10 000 ms, i.e. the target never covered this
        // screen.
        handler.postDelayed(failedRunnable, 10_000L)
    }

    override fun onDestroy() {
        super.onDestroy()
        (ServiceLocator.get(LogService::class.java) as Logger2).d(
            "PreShadowActivity",
            "onDestroy call: +" + (System.currentTimeMillis() - startTimeMillis) + "ms"
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Runs on every focus gain, not just the first one.
            launchStubIntent()
        }
    }

    fun launchStubIntent() {
        val launchPkg = intent.getStringExtra("launch_pkg")
        val launchClass = intent.getStringExtra("class_name")
        Log.i(
            "PreShadowActivity",
            "jumpToTarget invoke packageName=$launchPkg, className=$launchClass"
        )
        val launchIntent = Intent()
        launchIntent.putExtra(
            "_VA_|no_animation",
            true
        )
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Both "launch_pkg" and "class_name" must be present, or the !! throws.
        launchIntent.setClassName(launchPkg!!, launchClass!!)
        val userId = intent.getIntExtra(
            "_VBOX_|_user_id_",
            DEFAULT_VALUE
        )
        // onCreate has already rejected a missing or negative id, so the DEFAULT_VALUE fallback of
        // 0 matters only if the intent no longer carries the extra.
        ActivityManagerCaller.startActivityForUser(launchIntent, userId)
    }

    override fun onBackPressed() {
        val current = System.currentTimeMillis()
        // Back is ignored for the first 5000 ms. For example, a press at 3 s does nothing, while a
        // press at 6 s finishes.
        if (current - startTimeMillis > 5_000L) {
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // Once the launched target hides this screen, the timeout is dropped so no timeout toast
        // appears, and the screen is finished.
        handler.removeCallbacks(failedRunnable)
        finish()
    }
}
