/*
 * A base fragment that builds its view binding from the constructor lambda and picks its ViewModel
 * from the subclass's first type argument. onViewCreated runs the setup hooks in order. Data loads
 * once per view: right after setup when isLazy is false, or on the first onResume when it is true.
 * onDestroyView resets the load flag, disposes the collected Rx subscriptions and drops the
 * loading dialog, so a recreated view loads again.
 */
package me.kang.engine.arch.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ld.base.arch.utils.LoadingDialog
import com.ld.base.arch.utils.ToastUtils2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.reflect.ParameterizedType

abstract class ArchFragment<VM : ViewModel, VB : ViewBinding>(
    val bindingBlock: (LayoutInflater, ViewGroup?, Boolean) -> VB,
    private val isShareActVM: Boolean = false,
    private val isLazy: Boolean = false
) : Fragment() {

    /**
     * Set only in onCreateView, so reading binding before then throws; it is never cleared.
     */
    private lateinit var _binding: VB
    val binding: VB get() = _binding

    /**
     * 是否已加载数据（用于懒加载）
     */
    private var dataLoaded = false


    /**
     * Built on first access, which must happen after attach because of requireActivity. It is
     * shared with the activity when isShareActVM is true, and the same instance survives view
     * recreation.
     */
    val viewModel: VM by lazy {
        val provider = if (isShareActVM) {
            ViewModelProvider(requireActivity())
        } else {
            ViewModelProvider(this)
        }
        provider.get(resolveViewModelClass())
    }

    /**
     * 取子类声明的第一个泛型参数作为 ViewModel 类型
     */
    @Suppress("UNCHECKED_CAST")
    private fun resolveViewModelClass(): Class<VM> {
        // Works only when the runtime class directly extends ArchFragment with concrete type
        // arguments, e.g. HomeFragment : ArchFragment<HomeVM, ...> yields HomeVM; a non-generic
        // intermediate superclass makes the cast fail.
        val superclass = javaClass.genericSuperclass
        return (superclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
    }


    open fun onBeforeLoad() {}

    open fun initView() {}

    open fun initListener() {}

    open fun initObserver() {}

    /**
     * 懒加载数据，满足条件且未加载过时执行
     */
    fun loadIfNeeded(condition: Boolean) {
        // Non-lazy: onViewCreated passes true and loads, while onResume passes false. Lazy: the
        // first onResume passes true and loads, and later resumes skip because the flag is already
        // set.
        if (condition && !dataLoaded) {
            onBeforeLoad()
            loadData()
            // Set only after loadData returns, so a throwing load is retried on the next call.
            dataLoaded = true
        }
    }

    open fun loadData() {}

    open fun initData() {}

    /**
     * 清空 Disposable 列表
     */
    private fun clearDisposables() {
        disposables?.dispose()
        // Nulling lets addDisposable build a fresh container, because a disposed one would dispose
        // anything added later.
        disposables = null
    }



    var disposables: CompositeDisposable? = null

    open fun addDisposable(disposable: Disposable?) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        // A null argument throws here.
        disposables?.add(disposable!!)
    }


    var loadingDialog: LoadingDialog? = null

    private val isLoadingShowing: Boolean
        get() = loadingDialog?.isShowing ?: false

    open fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireActivity())
            loadingDialog!!.setCancelable(true)
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setOnDismissListener {
                loadingDialog?.onDismissed()
            }
        }
        // The dialog is still created when this returns early.
        if (isLoadingShowing || this.isDetached) {
            return
        }
        loadingDialog!!.show()
    }

    open fun hideLoading() {
        if (loadingDialog == null) {
            return
        }
        if (isLoadingShowing) {
            loadingDialog!!.dismissLoading()
        }
    }

    /**
     * 显示 Toast 提示
     * @param msg 提示的字符串资源
     */
    fun showToast(@StringRes msg: Int) {
        ToastUtils2.showRes(msg)
    }

    /**
     * 显示 Toast 提示
     * @param msg 提示的字符串
     */
    fun showToast(msg: String) {
        ToastUtils2.showText(msg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false so the fragment manager adds the root itself.
        _binding = bindingBlock(inflater, container, false)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initObserver()
        initListener()

        loadIfNeeded(!isLazy)
    }

    override fun onResume() {
        super.onResume()
        loadIfNeeded(isLazy)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearDisposables()
        loadingDialog?.dismiss()
        // A recreated view builds a new dialog for the current activity.
        loadingDialog = null
        dataLoaded = false
    }
}
