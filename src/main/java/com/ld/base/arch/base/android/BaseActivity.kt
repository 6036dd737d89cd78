/*
 * Base activity that ties a typed view model, RxJava 2 and 3 disposal, a loading dialog, toast
 * events and locale and density handling into the standard lifecycle. onCreate calls a fixed
 * sequence of hooks inherited from ActivityDelegate, from status bar setup through content view,
 * view, observers, events and data. The view model class is read by reflection from the subclass's
 * generic superclass, and the model is created on first access to viewModel. Disposables and the
 * dialog are created on demand and released in onDestroy. finish pops a tag from LdEventStack and
 * posts a success result under it.
 */
package com.ld.base.arch.base.android

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.locale.BundleUtils
import com.blankj.utilcode.util.LanguageUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.R
import com.ld.base.arch.utils.LdEventStack
import com.ld.base.arch.utils.LoadingDialog
import com.ld.base.arch.utils.TabletUtils
import com.ld.base.arch.utils.ToastUtils2
import io.reactivex.disposables.Disposable
import io.reactivex.rxjava3.disposables.Disposable as Disposable3
import java.lang.reflect.ParameterizedType
import statusbar.StatusBarUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSizeCompat

abstract class BaseActivity<VM : BaseViewModel<*>> : AppCompatActivity(), ActivityDelegate {
    /**
     * Created on the first addDisposable and set back to null by disposeAll, so a disposable added
     * after teardown goes into a fresh container.
     */
    var disposables: io.reactivex.disposables.CompositeDisposable? = null
    var rxDisposables: io.reactivex.rxjava3.disposables.CompositeDisposable? = null
    var mRootView: View? = null
    /**
     * Resolved through ViewModelProvider on first read, so the same instance is returned on every
     * later access from this activity.
     */
    val viewModel: VM by lazy { ViewModelProvider(this)[getViewModelClass()] }
    var loadingDialog: LoadingDialog? = null
        private set

    open fun addDisposable(disposable: Disposable?) {
        if (disposables == null) disposables = io.reactivex.disposables.CompositeDisposable()
        // A null disposable fails the non-null assertion with an exception rather than being
        // skipped.
        disposables?.add(disposable!!)
    }

    open fun addRxDisposable(disposable: Disposable3) {
        if (rxDisposables == null) rxDisposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
        rxDisposables?.add(disposable)
    }

    fun hideLoading() {
        if (loadingDialog != null && isLoadingShowing()) {
            loadingDialog!!.dismissLoading()
        }
    }

    open fun shouldInterceptBack(): Boolean = false

    fun disposeAll() {
        if (disposables != null) {
            disposables!!.dispose()
        }
        disposables = null
        rxDisposables?.dispose()
        rxDisposables = null
    }

    fun getSimpleClassName(): String {
        return javaClass.simpleName
    }

    // The view model class is the first type argument of the concrete subclass
    @Suppress("UNCHECKED_CAST")
    private fun getViewModelClass(): Class<VM> {
        // Throws ClassCastException if the immediate superclass is not parameterized, or if its
        // first argument is a type variable or a parameterized type rather than a plain class.
        val type = javaClass.genericSuperclass as ParameterizedType
        return type.actualTypeArguments[0] as Class<VM>
    }

    open fun applyStatusBarView() {
        if (getStatusBarView() != null) {
            StatusBarUtils.setStatusBarView(this, getStatusBarView())
        }
    }

    open fun initContentView() {
        if (layoutId != 0) {
            setContentView(layoutId)
            // The decor view's first child is taken as the root; when layoutId is 0 no content is
            // set and mRootView stays null.
            mRootView = (window.decorView as ViewGroup).getChildAt(0)
        }
    }

    fun isLoadingShowing(): Boolean = loadingDialog?.isShowing ?: false

    fun observeToastEvents() {
        // Bound to this activity's lifecycle, so a string posted under showToastKey is shown only
        // while the activity is at least started.
        LiveEventBus.get<String>(showToastKey).observe(this) {
            showToastMessage(it!!)
        }
    }

    fun onBaseContextAttached(context: Context?) {}

    fun runCatchWithScope(
        dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
        block: () -> Unit
    ) {
        // Launched on lifecycleScope, so the block is cancelled with the activity, and runCatching
        // discards any exception it throws. With the default Main.immediate dispatcher, a call
        // made on the main thread runs the block at once.
        lifecycleScope.launch(dispatcher) {
            runCatching {
                block()
            }
        }
    }

    fun showLoadingDialog(value: String? = "") {
        // The dialog is built once and reused; its dismiss listener calls onDismissed on whatever
        // dialog the field holds at that moment.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this).apply {
                setCancelable(true)
                setCanceledOnTouchOutside(false)
                setOnDismissListener {
                    loadingDialog?.onDismissed()
                }
            }
        }
        // Skipped when the dialog is already showing or the activity is destroyed, so repeated
        // calls do not show it again.
        if (!isLoadingShowing() && !isDestroyed) {
            loadingDialog!!.show()
        }
    }

    fun showToastRes(@StringRes msg: Int) {
        ToastUtils2.showRes(msg)
    }

    fun showToastMessage(msg: String) {
        ToastUtils2.showText(msg)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the locale-adjusted context in a theme wrapper; if any step throws, the original
        // context is attached instead.
        runCatching {
            val localizedContext = LanguageUtils.attachBaseContext(newBase)
            val themedContext = ConfigOverrideThemeWrapper(
                localizedContext, R.style.Base_Theme_Appcompat_Empty
            )
            // Receives the unwrapped newBase, not the localized context.
            onBaseContextAttached(newBase)
            super.attachBaseContext(themedContext)
        }.onFailure { super.attachBaseContext(newBase) }
    }

    // Replaces any override configuration with the one of the wrapped context
    class ConfigOverrideThemeWrapper(
        private val context: Context?, themeResId: Int
    ) : ContextThemeWrapper(context, themeResId) {
        override fun applyOverrideConfiguration(configuration: Configuration?) {
            // Mutates the passed configuration in place before handing it on; a null configuration
            // goes through unchanged.
            configuration?.setTo(context?.resources?.configuration)
            super.applyOverrideConfiguration(configuration)
        }
    }

    override fun finish() {
        // If LdEventStack yields a tag, Result.success(null) is posted under it before the
        // activity finishes, so any observer of that tag gets a success result.
        LdEventStack.pop()?.let { tag ->
            LiveEventBus.get(tag, Any::class.java).post(Result.success(null))
        }
        super.finish()
    }

    override fun getResources(): Resources {
         // Tablets get unmodified resources. On other devices the global density conversion goes
         // through runCatchWithScope, which runs it at once when called on the main thread and
         // later otherwise. The same super resources are returned in both cases.
         return if (TabletUtils.isTablet()){
            super.getResources()
        } else {
            runCatchWithScope {
                AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
            }
            super.getResources()
        }
    }

    override fun setupStatusBar() {
        StatusBarUtils.initStatusBar(this, null)
        StatusBarUtils.applyStatusBarStyle(this)
    }

    override fun onBackPressed() {
        // Back goes straight to finish, so the LdEventStack post also happens on back.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the saved bundle is prepared before the superclass
        // restores state from it.
        BundleUtils.setBundleClassLoader(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        setupStatusBar()
        // The content view must exist before applyStatusBarView and initView work on views, and
        // initObserver runs before initData so results produced while loading data are observed.
        initContentView()
        applyStatusBarView()
        initDefaults()
        initView(savedInstanceState)
        initObserver()
        observeEvents()
        initData()
        observeToastEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeAll()
        // The loading dialog's window goes with the activity.
        hideLoading()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true marks the back key-down as handled, so the superclass's default back
        // handling for that event is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBack()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * LiveEventBus key whose String posts observeToastEvents shows as toasts.
         */
        const val showToastKey = "show_toast"
    }
}
