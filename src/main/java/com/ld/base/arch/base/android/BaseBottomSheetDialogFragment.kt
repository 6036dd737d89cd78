/*
 * Bottom sheet dialogs get a shared base here: the sheet opens expanded on a transparent
 * background, built on a host context that comes from the fragment, from setHostContext, or from
 * ActivityUtils.getTopActivity(). The same host context feeds the reusable loading dialog in
 * showLoading. RxJava disposables collect in one lazily created CompositeDisposable, which
 * onDestroyView clears together with the loading dialog and the host context. show() adds the
 * fragment through its own transaction, and dismiss() acts only on a showing dialog whose Activity
 * is still alive.
 */
package com.ld.base.arch.base.android

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ld.base.arch.utils.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var loadingDialog: LoadingDialog? = null
    private var hostContext: Context? = null

    /**
     * Created on first use. clear() in onDestroyView disposes the members but keeps the container
     * usable, so disposables added after the view is recreated are still tracked.
     */
    val compositeDisposable by lazy { CompositeDisposable() }

    fun setHostContext(context: Context?) {
        hostContext = context
    }

    fun showFragment(manager: FragmentManager) {
        // The tag is the runtime class's simple name, e.g. a subclass named FilterSheet is tagged
        // "FilterSheet". The call goes through the overridden show(), so an already added fragment
        // is not added again.
        super.show(manager, this::class.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
        dismissLoading()
        loadingDialog = null
        // Dropping the host context makes the next showLoading resolve it again instead of keeping
        // the old one.
        hostContext = null
    }

    override fun onStart() {
        super.onStart()
        (dialog as BottomSheetDialog?)?.let { dialog ->
            val bottomSheet =
                dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.background = ColorDrawable(Color.TRANSPARENT)
            val bottomSheetDialog = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // Without the sheet container there is no behavior to change, so the block ends and
            // the sheet keeps its default state.
            if (bottomSheetDialog == null) return@let
            val behavior = BottomSheetBehavior.from(bottomSheetDialog)
            // 初始为展开状态
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    open fun addDisposable(disposable: Disposable?) {
        disposable?.let {
            compositeDisposable.add(it)
        }
    }

    fun getHostContext(): Context? {
        return hostContext
    }

    fun showLoading() {
        if (hostContext == null) {
            // The top Activity is used only when no context was set. If that is also null, the !!
            // below throws.
            hostContext = ActivityUtils.getTopActivity()
        }
        if (loadingDialog == null) {
            // One LoadingDialog is created and reused by later calls. It can be cancelled with
            // back but not by touching outside.
            loadingDialog = LoadingDialog(hostContext!!)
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

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment's own context replaces any context given through setHostContext. ActivityUtils.getTopActivity() is
        // used only when the fragment has none.
        hostContext = context
        if (hostContext == null) {
            hostContext = ActivityUtils.getTopActivity()
        }
        // 使用当前上下文
        return BottomSheetDialog(hostContext!!, R.style.Theme_Design_Light_BottomSheetDialog)
    }

    override fun dismiss() {
        // Nothing is dismissed when no dialog is showing. With an Activity context, the dismissal
        // is skipped while that Activity is finishing or destroyed, and any exception falls back
        // to DialogFragment.dismiss().
        kotlin.runCatching {
            if (isDialogShowing()) {
                if (context is Activity) {
                    if (!(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                        dismissAllowingStateLoss()
                    }
                } else {
                    dismissAllowingStateLoss()
                }
            }
        }.onFailure {
            super.dismiss()
        }
    }

    private fun isDialogShowing(): Boolean {
        return if (dialog == null) {
            false
        } else {
            dialog!!.isShowing
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A fragment that is already added or visible is not added a second time.
        if (isAdded || isVisible) {
            return
        }
        // Set the private flags the way DialogFragment.show() does
        try {
            val mDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissed.isAccessible = true
            mDismissed[this] = false
            val mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe[this] = true
        } catch (e: Throwable) {
        }
        // The transaction goes on the back stack and is committed with state loss allowed, so
        // showing after the host saved its state does not throw.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.addToBackStack(null)
        ft.commitAllowingStateLoss()
    }
}
