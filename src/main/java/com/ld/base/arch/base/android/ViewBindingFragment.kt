/*
 * Fragment base that inflates its view through a ViewBinding factory without attaching it to the
 * container. Once the view exists, it calls onViewCreated2, initViewObservable and setupData in
 * that order.
 */
package com.ld.base.arch.base.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class ViewBindingFragment<VM : BaseViewModel<*>, VB : ViewBinding>(
    val bindingInflater: LayoutInflater.(container: ViewGroup?, attachToParent: Boolean) -> VB
) : BaseFragment<VM>() {
    override val layoutId: Int
        get() = 0
    /**
     * Assigned in onCreateView; reading binding before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: VB

    val binding: VB
        get() = _binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = bindingInflater.invoke(inflater, container, false)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated2(savedInstanceState)
        initViewObservable()
        setupData()
    }

    open fun onViewCreated2(savedInstanceState: Bundle?) {}

    open fun initViewObservable() {}

    open fun setupData() {}


}
