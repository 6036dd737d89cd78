package me.kang.virtual.stub

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * The activity a hosted app's shortcut names (ShortcutConstants.shortcutActivityName): it hands the
 * shortcut's extras (launch_pkg, class_name, _VBOX_|_user_id_) to PreShadowActivity, which launches
 * the app, and finishes.
 */
class StubShortcutActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val launch = Intent(this, PreShadowActivity::class.java)
        intent?.extras?.let { launch.putExtras(it) }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(launch)
        finish()
    }
}
