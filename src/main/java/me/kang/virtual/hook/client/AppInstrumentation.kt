/*
 * Replaces the ActivityThread's Instrumentation with this delegate and adjusts app and activity
 * startup. hookInstrumentation records the previous instrumentation as base or root, makes sure a
 * per-process or default hook is installed, then swaps this object into ActivityThread. The create
 * callbacks report process state to VirtualCore before delegating. Activity creation also fixes
 * context and activity, re-applies the manifest theme and orientation, and afterwards marks
 * transparent windows translucent. getInstance keeps a single instance.
 */
package me.kang.virtual.hook.client

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import dd.ServiceLocator
import fa.HookInstrumentation
import app.log.ApplicationProvider
import app.log.LogService
import app.client.core.Logger2
import app.client.core.VirtualCore
import compat.ActivityCompat2
import compat.ContextCompat2
import ipc.VClientHolder
import mirror.android.app.ActivityManagerNative
import mirror.android.app.ActivityThread
import mirror.android.app.IActivityManager

class AppInstrumentation(base: Instrumentation) : InstrumentationDelegate(base), HookInstrumentation {
	/**
	 * The environment counts as bad when the installed instrumentation is exactly the platform
	 * class, with no subclass in place.
	 */
	override fun isEnvBad(): Boolean {
		val instClass = ActivityThread.mInstrumentation[(ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread].javaClass
		val isBad = instClass == Instrumentation::class.java
		val s = "isEnvBad isBad=" + isBad + ", instClass=" + instClass
		(ServiceLocator.get(LogService::class.java) as Logger2).infoFormatted("AppInstrumentation", s)
		return isBad
	}

	/**
	 * Order matters here: base and root are updated, the hook is checked, and only then does this
	 * object replace the field it was read from.
	 */
	override fun hookInstrumentation() {
		val instrumentation = ActivityThread.mInstrumentation[(ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread]
		if (base == null) {
			base = instrumentation
		}
		// another instrumentation was installed meanwhile: the previous base becomes the root
		if (instrumentation != base) {
			// For example, on the first call base becomes the current instance; if another
			// instrumentation X is installed later, the old base becomes root and X becomes base.
			root = base
			base = instrumentation
		}
		val processName = VClientHolder.getInstance().processName()
		val hook = ClientInstrumentations.hooks.get(processName)
		val root = InstrumentationHolder.get().root
		val base = InstrumentationHolder.get().base
		// Hooks are looked up by process name; the default hook is installed when there is no
		// entry or the entry rejects the holder's root and base.
		if (hook == null || !hook.isValid(root, base)) {
			ClientInstrumentations.defaultHook.install(root, base)
		}
		// This gives the wrapper the same thread reference the replaced instrumentation had.
		mirror.android.app.Instrumentation.mThread.set(this, (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread)
		ActivityThread.mInstrumentation[(ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread] = this
	}

	@Throws(
		ClassNotFoundException::class,
		IllegalAccessException::class,
		InstantiationException::class
	)
	override fun newActivity(cl: ClassLoader, className: String, intent: Intent): Activity {
		val activity: Activity = try {
			super.newActivity(cl, className, intent)
		} catch (e: ClassNotFoundException) {
			// If the base cannot load the class, creation is retried through root.
			root.newActivity(cl, className, intent)
		}
		return activity
	}

	override fun callApplicationOnCreate(app: Application) {
		(ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).notifyProcessState(59)
		(ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).notifyProcessState(6)
		super.callApplicationOnCreate(app)
	}

	override fun callActivityOnCreate(activity: Activity, icicle: Bundle?) {
		(ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).notifyProcessState(59)
		(ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).notifyProcessState(6)
		ContextCompat2.fixContext(activity)
		ActivityCompat2.fixActivity(activity)
		// When the activity info cannot be read, theme and orientation handling are skipped.
		val activityInfo = mirror.android.app.Activity.mActivityInfo[activity]
		if (activityInfo != null) {
			val theme = activityInfo.theme
			if (theme != 0) {
				activity.setTheme(theme)
			}
			val orientation = activity.requestedOrientation
			// The manifest orientation is applied only when the activity has not requested one and
			// the manifest gives a specific value.
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED &&
				activityInfo.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				&& orientation != activityInfo.screenOrientation) {
				try {
					activity.requestedOrientation = activityInfo.screenOrientation
				} catch (th: Throwable) {
					th.printStackTrace()
					// fall back to the activity manager with the token of the top-most parent
					var target: Activity = activity
					// The walk climbs to the top-most parent, so a nested child activity uses the
					// outermost activity's token.
					var parent: Activity? = mirror.android.app.Activity.mParent[activity] as Activity?
					while (parent != null){
						target = parent
						parent = mirror.android.app.Activity.mParent[parent] as Activity?
					}
					val token = mirror.android.app.Activity.mToken[target]
					try {
						IActivityManager.setRequestedOrientation.call(
							ActivityManagerNative.getDefault.call(),
							token,
							activityInfo.screenOrientation
						)
					} catch (th2: Throwable) {
						th2.printStackTrace()
					}
				}
				val configuration = activity.resources.configuration
				// Values 0, 6, 8 and 11 are the landscape variants of ActivityInfo; for example, 0
				// with a configuration orientation of 1 yields true and sets it to 2 (landscape).
				// Any other value forces 1 (portrait). The result is true only when the
				// configuration actually changed.
				val isSensorOrientation = when (activityInfo.screenOrientation) {
					0, 6, 8, 11 -> {
						(configuration.orientation != 2).also { configuration.orientation = 2 }
					}
					else -> {
						(configuration.orientation != 1).also { configuration.orientation = 1 }
					}
				}
				if (isSensorOrientation) {
					try {
						// This blocks the calling thread for 800 ms, and only when the
						// configuration was changed.
						Thread.sleep(800)
					} catch (unused: Exception) {
					}
				}
			}
		}
		// The transparency fix runs after onCreate, once the activity's own theme is in effect.
		super.callActivityOnCreate(activity, icicle)
		fixTransparentActivity(activity)
	}

	// on Android 11+ a translucent window with a transparent background is marked translucent
	private fun fixTransparentActivity(activity: Activity) {
		var typedArray: TypedArray? = null
		try {
			val attr = intArrayOf(android.R.attr.windowBackground, android.R.attr.windowIsTranslucent)
			typedArray = activity.obtainStyledAttributes(attr)
			val windowBackground = typedArray.getColor(0, Color.TRANSPARENT)
			val isTranslucent = typedArray.getBoolean(1, false)
			// A zero alpha byte means transparent; for example, 0x00FFFFFF passes and 0xFFFFFFFF
			// does not.
			val isWindowTransparent = (windowBackground and 0xff000000.toInt()) == 0
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isWindowTransparent && isTranslucent) {
				activity.setTranslucent(true)
				Log.d("AppInstrumentation", "fixTransparentActivity: $activity")
			}
		} catch (e: Throwable) {
			Log.e("AppInstrumentation", "fixTransparentActivity: err", e)
		} finally {
			// Recycling happens whether or not reading the attributes succeeded.
			typedArray?.recycle()
		}
	}

	companion object {
		@JvmField
		var instance: AppInstrumentation? = null
		/**
		 * Only the first call's delegate is used; later calls return the existing instance and
		 * ignore their argument.
		 */
		fun getInstance(delegate: Instrumentation): AppInstrumentation? {
			if (instance == null) {
				synchronized(AppInstrumentation::class.java) {
					if (instance == null) {
						instance = AppInstrumentation(delegate)
					}
				}
			}
			return instance
		}
	}
}
