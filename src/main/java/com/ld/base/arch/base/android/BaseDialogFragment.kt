/*
 * Plain dialog fragments get a shared base here, with an optional full-screen window, a reusable
 * loading dialog, keyboard helpers, and guarded show and dismiss calls. showDialog and show add
 * the fragment through showForced only when no dialog is showing; the commit allows state loss and
 * adds no back stack entry. dismissSafely and runThenDismiss dismiss only a showing dialog whose
 * Activity is still alive. RxJava disposables and the loading dialog are released in
 * onDestroyView.
 */
package com.ld.base.arch.base.android

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.LogUtils
import com.ld.base.arch.utils.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * DialogFragment 基类
 */
open class BaseDialogFragment : DialogFragment() {
    private var loadingDialog: LoadingDialog? = null

    /**
     * 用于存放 RxJava 未完成的 Disposable
     */
    private val compositeDisposable by lazy { CompositeDisposable() }

    /**
     * 添加 RxJava 未完成的 Disposable
     */
    open fun addDisposable(disposable: Disposable?) {
        // Null is ignored. The lazy container is cleared, not disposed, in onDestroyView, so it
        // keeps accepting disposables afterwards.
        disposable?.let { compositeDisposable.add(it) }
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, this::class.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses turn this on by overriding isFullScreen. The window then matches the parent
        // in both directions, dims what is behind it and gets a transparent background.
        if (isFullScreen()) {
            val window = dialog?.window
            window?.let {
                val params = window.attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.setBackgroundDrawable(
                    ContextCompat.getDrawable(requireContext(), android.R.color.transparent)
                )
            }
        }
    }

    open fun isFullScreen(): Boolean {
        return false
    }

    open fun dismissSafely() {
        if (isDialogShowing()) {
            // Requires a ContextWrapper context, otherwise the cast throws. The Activity is the
            // context itself or its baseContext, so that a wrapped Activity is still checked for
            // finishing or destroyed.
            val baseContext = context as? Activity ?: (context as ContextWrapper).baseContext
            if (baseContext is Activity) {
                if (!baseContext.isFinishing && !baseContext.isDestroyed) {
                    dismissAllowingStateLoss()
                }
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The block runs before dismissal. If it throws, dismissSafely is not reached and the dialog
     * stays open.
     */
    fun runThenDismiss(block: () -> Unit) {
        block()
        dismissSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
        dismissLoading()
        loadingDialog = null
    }

    fun showLoading() {
        if (loadingDialog == null) {
            // The dialog is built on the fragment's context, so this must be called while the
            // fragment is attached, otherwise requireContext throws.
            loadingDialog = LoadingDialog(requireContext())
            loadingDialog?.setCancelable(true)
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setOnDismissListener {
                loadingDialog?.onDismissed()
            }
        }
        loadingDialog?.show()
    }

    fun dismissLoading() {
        if (loadingDialog == null) {
            return
        }
        if (isLoadingShowing()) {
            loadingDialog?.close()
        }
    }

    fun isLoadingShowing(): Boolean {
        return loadingDialog?.isShowing ?: false
    }

    fun hideKeyboard(activity: Activity?) {
        // With a null activity nothing is called, and any exception is swallowed.
        kotlin.runCatching {
            val imm =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 2)
        }
    }

    fun showKeyboardDelayed(view: View?) {
        kotlin.runCatching {
            val imm =
                view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Focus is requested now, and the soft input is requested 100 ms later from the view's
            // message queue. A null view does nothing.
            view?.requestFocus()
            view?.postDelayed({
                showKeyboard(imm, view)
            }, 100)
        }
    }

    open fun showForced(manager: FragmentManager, tag: String?) {
        // Sets the same DialogFragment flags that show() sets, then adds the fragment directly.
        // Missing or inaccessible fields are only printed, and the add still happens.
        try {
            val mDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissed.isAccessible = true
            mDismissed[this] = false
            val mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        // Committing with state loss allowed avoids the exception that a plain commit throws after
        // the host has saved its state.
        ft.commitAllowingStateLoss()
    }

    /**
     * Returns false when the dialog has not been created yet or has been released, so callers
     * treat that case as not showing.
     */
    fun isDialogShowing(): Boolean {
        return if (dialog == null) {
            false
        } else {
            dialog!!.isShowing
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A dialog that is already showing is not added again. Exceptions go to LogUtils.e as
            // their message and do not propagate.
            if (!isDialogShowing()) {
                showForced(manager, tag)
            }
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    companion object {
        private fun showKeyboard(imm: InputMethodManager?, view: View?) {
            imm?.showSoftInput(view, 0)
        }
    }
}
