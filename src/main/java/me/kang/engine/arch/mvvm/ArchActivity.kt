/*
 * Base activity that ties a view binding and a view model to a fixed startup sequence, with open
 * flags and hooks for subclasses. attachBaseContext applies the app locale and a fixed theme. The
 * flags control density adaptation in getResources and the toasts, keyboard hiding on touch, and
 * back-key interception. onCreate sets up the status bar, then setContentView(binding.root)
 * inflates the binding, then initWidgets, initObservers, initViews and initData run in that order.
 * finish posts a result to the key popped from LdEventStack, and disposables added through the two
 * add methods are disposed in onDestroy.
 */
package me.kang.engine.arch.mvvm

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.locale.BundleUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LanguageUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.R
import com.ld.base.arch.base.android.BaseViewModel
import com.ld.base.arch.utils.LdEventStack
import com.ld.base.arch.utils.ToastUtils2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import statusbar.StatusBarUtils
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat
import me.kang.engine.toStringValue
import java.lang.reflect.ParameterizedType

abstract class ArchActivity<VB : ViewBinding, VM : BaseViewModel<*>>(
   private val bindingInflater: (LayoutInflater) -> VB,
   private val enableDataBinding: Boolean = false
) : AppCompatActivity() {

   /**
    * This holds RxJava 2 disposables; rxDisposables holds RxJava 3 ones. Each is created on first
    * add and nulled again by disposeAll.
    */
   private var disposables: CompositeDisposable? = null

   private var rxDisposables: io.reactivex.rxjava3.disposables.CompositeDisposable? = null

   open fun getBindingInflater(): (LayoutInflater) -> VB = bindingInflater

   open fun isDataBindingEnabled(): Boolean = enableDataBinding

   open fun isKeyboardAutoHideEnabled() = true

   open fun shouldConvertDensity() = true

   open fun shouldInitAutoSize() = true

   open fun shouldCancelAdapt() = false

   open fun interceptBackKey() = false

   open fun initObservers() {}
   open fun initWidgets() {}
   open fun initViews() {}
   open fun initData() {}
   open fun getStatusBarView(): View? = null

   /**
    * This reads the second type argument of the direct superclass, so the concrete subclass must
    * extend ArchActivity itself with a concrete view-model class; otherwise a cast throws.
    */
   private fun getViewModelClass(): Class<VM> {
      return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VM>
   }

   fun finishWithKeyboardHide() {
      if (currentFocus != null && currentFocus is EditText) {
         KeyboardUtils.hideSoftInput(this)
      }
      finish()
   }

   /**
    * Inflated on first access, which normally happens in onCreate through setContentView.
    */
   val binding: VB by lazy {
      getBindingInflater()(layoutInflater)
   }

   /**
    * The view model is scoped to this activity, so it survives configuration changes.
    */
   val viewModel: VM by lazy {
      ViewModelProvider(this)[getViewModelClass()]
   }

   fun showToastLong(@StringRes msg: Int) {
      showToastLongText(msg.toStringValue(this))
   }

   fun showToastLongText(msg: String) {
      // When shouldCancelAdapt returns true, AutoSize adaptation is cancelled before the toast is
      // shown.
      if (shouldCancelAdapt()) {
         AutoSize.cancelAdapt(this)
      }
      ToastUtils2.showLong(msg)
   }

   fun showToastShort(@StringRes msg: Int) {
      showToastShortText(msg.toStringValue(this))
   }

   fun showToastShortText(msg: String) {
      if (shouldCancelAdapt()) {
         AutoSize.cancelAdapt(this)
      }
      ToastUtils2.showShort(msg)
   }


   /**
    * Overwrites any override configuration with the wrapped context's current configuration, so
    * the locale set by LanguageUtils is kept.
    */
   class ThemeWrapperContext(private val context: Context, themeResId: Int) :
      ContextThemeWrapper(context, themeResId) {

      override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
         if (overrideConfiguration != null) {
            val currentSystemConfig = context.resources.configuration
            overrideConfiguration.setTo(currentSystemConfig)
         }
         super.applyOverrideConfiguration(overrideConfiguration)
      }
   }

   /**
    * If wrapping with the locale and theme throws anything, the activity falls back to the
    * unwrapped base context.
    */
   override fun attachBaseContext(newBase: Context?) {
      try {
         val context = LanguageUtils.attachBaseContext(newBase)
         val type = R.style.Base_Theme_Appcompat_Empty
         val wrapper = ThemeWrapperContext(context, type)
         applyContextWrapper(wrapper)
         super.attachBaseContext(wrapper)
      } catch (t: Throwable) {
         super.attachBaseContext(newBase)
      }
   }

   private fun applyContextWrapper(context: Context?) {
      if (context == null) return
      shouldInitAutoSize()
   }

   override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
      if (isKeyboardAutoHideEnabled()) {
         // Only a new touch (ACTION_DOWN) is checked, and nothing happens when no view has focus;
         // the event is always passed on.
         if (ev != null && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v == null) {
               return super.dispatchTouchEvent(ev)
            }
            if (shouldHideKeyboard(v, ev)) {
               KeyboardUtils.hideSoftInput(this)
            }
         }
      }
      return super.dispatchTouchEvent(ev)
   }

   /**
    * onBackPressed also ends here, so a back press posts Result.success(null) to the popped
    * LdEventStack key as well.
    */
   override fun finish() {
      LdEventStack.pop()?.apply {
         LiveEventBus.get(this, Any::class.java).post(Result.success(null))
      }
      super.finish()
   }

   /**
    * Returns true only when the focused view is an EditText and the touch lands outside its
    * on-screen bounds; the edges count as outside because the comparisons are strict.
    */
   private fun shouldHideKeyboard(v: View, ev: MotionEvent): Boolean {
      var result = true
      if (v is EditText) {
         val l = IntArray(2)
         v.getLocationOnScreen(l)
         val left = l[0]
         val top = l[1]
         val bottom = top + v.height
         val right = left + v.width
         if (ev.rawX > left && ev.rawX < right && ev.rawY > top && ev.rawY < bottom) {
            result = false
         }
      } else {
         result = false
      }
      return result
   }

   override fun getResources(): Resources {
      if (shouldConvertDensity()) {
         // The conversion is launched on the lifecycle scope, so it runs after this call has
         // already returned the resources.
         lifecycleScope.launch {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
         }
      }
      return super.getResources()
   }


   override fun onBackPressed() {
      finish()
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      // Runs before super.onCreate, which is where the saved state is restored.
      BundleUtils.setBundleClassLoader(this, savedInstanceState)
      super.onCreate(savedInstanceState)
      initStatusBar()
      setContentView(binding.root)
      initWidgets()
      initObservers()
      initViews()
      initData()
   }

   open fun initStatusBar() {
      StatusBarUtils.setStatusBarColor(this, null)
      StatusBarUtils.setTransparentStatusBar(this)
      val statusBarView = getStatusBarView()
      if (statusBarView != null) {
         StatusBarUtils.addStatusBarPadding(this, statusBarView)
      }
   }

   /**
    * Disposal happens after the framework's onDestroy, so streams still added during teardown are
    * disposed too.
    */
   override fun onDestroy() {
      super.onDestroy()
      disposeAll()
   }

   fun disposeAll() {
      disposables?.dispose()
      disposables = null
      rxDisposables?.dispose()
      rxDisposables = null
   }

   override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
      return when (keyCode) {
         // When interceptBackKey returns true, the key event is consumed and onBackPressed is
         // never reached.
         KeyEvent.KEYCODE_BACK -> {
            if (interceptBackKey()) {
               true // 消耗事件
            } else {
               super.onKeyDown(keyCode, event)
            }
         }
         else -> super.onKeyDown(keyCode, event)
      }
   }

   /**
    * A null argument throws NullPointerException because of the non-null assertion.
    */
   open fun addDisposable(disposable: Disposable?) {
      if (disposables == null) {
         disposables = CompositeDisposable()
      }
      disposables?.add(disposable!!)
   }

   open fun addRxDisposable(disposable: io.reactivex.rxjava3.disposables.Disposable) {
      if (rxDisposables == null) {
         rxDisposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
      }
      rxDisposables?.add(disposable)
   }
}
