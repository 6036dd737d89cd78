/*
 * Fragment base that delays loading: the view comes from a ViewBinding factory, setup hooks run
 * once the view exists, and onLazyLoad runs on the first resume while the fragment is not hidden.
 * isLoaded records whether the load already ran for the current view. It is cleared in
 * onDestroyView, so a recreated view loads again.
 */
package com.ld.base.arch.base.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.LogUtils

//懒加载
abstract class ViewBindingLazyFragment<VM : BaseViewModel<*>, VB : ViewBinding>(
    val bindingInflater: LayoutInflater.(container: ViewGroup?, attachToParent: Boolean) -> VB
) : BaseFragment<VM>() {
    override val layoutId: Int
        get() = 0
    private lateinit var _binding: VB

    val binding: VB
        get() = _binding

    var isLoaded: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = bindingInflater.invoke(inflater, container, false)
        return _binding.root
    }

    /**
     * super.onViewCreated is not called; the setup chain runs directly: title bar, views,
     * onCreate2, observers, events, observables, then data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initTitleBar(view)
        initView(savedInstanceState)
        onCreate2(savedInstanceState)
        initObserver()
        observeEvents()
        initViewObservable()
        initData()
    }

    open fun onCreate2(savedInstanceState: Bundle?) {}

    open fun initViewObservable() {}

    open fun onLazyLoad() {}

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // Skipped while hidden or already loaded, so repeated resumes of the same view load only
        // once.
        if (!isLoaded && !isHidden) {
            LogUtils.e("UploadDebug:onLazyLoad")
            lazyLoad()
        }
    }

    //第一次可见时加载
    open fun lazyLoad() {
        onLazyLoad()
        // Set only after onLazyLoad returns, so an exception there leaves it false and a later
        // resume retries.
        isLoaded = true
    }
}
