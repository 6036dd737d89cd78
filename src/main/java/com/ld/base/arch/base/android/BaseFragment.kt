/*
 * Fragments get a shared base here: it inflates the layout, resolves the ViewModel from the
 * subclass's type argument and runs setup hooks in a fixed order. onCreate calls initParams;
 * onViewCreated then calls initTitleBar, initView, initObserver, observeEvents, initData and
 * initListener. It also keeps a loading dialog, toast helpers and one CompositeDisposable holder
 * per RxJava version. onDestroyView closes the loading dialog, then disposes and drops both
 * holders.
 */
package com.ld.base.arch.base.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ld.base.arch.utils.LoadingDialog
import com.ld.base.arch.utils.ToastUtils2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import statusbar.StatusBarUtils
import widget.StatusLayout
import java.lang.reflect.ParameterizedType

/**
 * Fragment 基类
 */
abstract class BaseFragment<VM : BaseViewModel<*>> : Fragment(),
    ActivityDelegate {

    /**
     * 根布局
     */
    private var rootView: View? = null
    private var disposables: CompositeDisposable? = null
    private var rxDisposables: io.reactivex.rxjava3.disposables.CompositeDisposable? = null
    private var loadingDialog: LoadingDialog? = null
    private var statusLayout: StatusLayout? = null

    private val viewModelLazy = lazy {
        // Resolved on first access of viewModel and scoped to this fragment as its
        // ViewModelStoreOwner.
        ViewModelProvider(this)[findViewModelClass()]
    }

    val viewModel: VM
        get() = viewModelLazy.value
    open fun isTouchOutsideDismissible(): Boolean {
        return true
    }

    private fun findViewModelClass(): Class<VM> {
        // Only the direct superclass is read, so a subclass must extend BaseFragment with a
        // concrete class. For example, BaseFragment<LoginViewModel> yields
        // LoginViewModel::class.java; a generic argument or a deeper subclass fails these casts.
        val type = javaClass.genericSuperclass as ParameterizedType
        return type.actualTypeArguments[0] as Class<VM>
    }

    val className: String
        get() = javaClass.simpleName

    open fun initTitleBar(view: View) {
        getTitleBar()?.let { title ->
            StatusBarUtils.setTitleBar(activity, title)
        }
    }


    fun showLoading(value: String? = "") {
        // Nothing is shown when there is no live Activity or the fragment is detached. A single
        // dialog is reused, and show() is skipped while it is already visible.
        if (activity == null || activity?.isFinishing == true || activity?.isDestroyed == true)
            return
        if (this.isDetached) {
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireActivity())
            loadingDialog?.setCancelable(true)
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setOnDismissListener {
                loadingDialog?.onDismissed()
            }
        }
        if (!isLoadingShowing()) {
            loadingDialog!!.show()
        }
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

    fun toggleKeyboard() {
        val inputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Without an Activity, the cast of null to InputMethodManager throws.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun showToast(@StringRes msg: Int) {
        ToastUtils2.showRes(msg)
    }

    fun showToastMessage(msg: String) {
        ToastUtils2.showText(msg)
    }

    open fun addDisposable(disposable: Disposable?) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        // The holder is created on first use. The argument must not be null, as the !! assertion
        // throws on it.
        disposables?.add(disposable!!)
    }

    open fun addRxDisposable(disposable: io.reactivex.rxjava3.disposables.Disposable) {
        if (rxDisposables == null) {
            rxDisposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
        }
        rxDisposables?.add(disposable)
    }

    private fun disposeAll() {
        // A disposed CompositeDisposable disposes anything added later, so each holder is set to
        // null and recreated by the next add.
        disposables?.dispose()
        disposables = null
        rxDisposables?.dispose()
        rxDisposables = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParams()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A layoutId of 0 leaves rootView null, and a null view means onViewCreated and its setup
        // hooks are not called.
        if (layoutId != 0) {
            rootView = LayoutInflater.from(context).inflate(layoutId, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initTitleBar(view)
        initView(savedInstanceState)
        initObserver()
        observeEvents()
        initData()
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissLoading()
        disposeAll()
    }

    fun openAppSettings() {
        val intent = Intent()
        // The new-task flag and a package URI naming this app open its system application details
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        intent.data = uri
        startActivity(intent)
    }
}
