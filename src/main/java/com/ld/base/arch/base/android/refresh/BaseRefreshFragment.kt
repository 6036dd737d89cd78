/*
 * Fragment base that inflates through a ViewBinding factory and links a RefreshView, found by
 * findRefreshLayout, to a paging view model. The layout is found and its listeners are set in
 * initTitleBar. The forwarding methods do nothing while it is null. finishRefreshing takes the
 * total page count from its caller rather than from the view model.
 */
package com.ld.base.arch.base.android.refresh

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import callback.LifecycleListener
import callback.PagingViewModel
import com.ld.base.arch.base.android.BaseFragment
import refreshview.RefreshView

/**
 * description 带刷新页面的基类
 */
abstract class BaseRefreshFragment<VM : PagingViewModel<*>, VB : ViewBinding>(
    val bindingInflater: LayoutInflater.(container: ViewGroup?, attachToParent: Boolean) -> VB
) : BaseFragment<VM>(), LifecycleListener {
    override val layoutId: Int
        get() = 0
    var refreshLayout: RefreshView? = null
    /**
     * Set in onCreateView; reading binding before that throws.
     */
    private lateinit var _binding: VB

    val binding: VB
        get() = _binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = bindingInflater.invoke(inflater, container, false)
        return _binding.root
    }

    override fun initTitleBar(view: View) {
        super.initTitleBar(view)
        refreshLayout = findRefreshLayout()
        refreshLayout?.setEnableAutoLoadMore(true)
        refreshLayout?.setOnRefreshListener(::onRefreshListener)
        refreshLayout?.setOnLoadMoreListener(::onLoadMoreListener)
    }

    override fun start() {
        refreshLayout?.start()
    }

    override fun stop() {
        refreshLayout?.stop()
    }


    override fun pause() {
        refreshLayout?.pause()
    }

    override fun setEnabled(enable: Boolean) {
        refreshLayout?.setEnabled(enable)
    }


    override fun resume() {
        refreshLayout?.reset()
        refreshLayout?.resume()
    }

    override fun open() {
        refreshLayout?.open()
        refreshLayout?.resetNoMoreData()
    }

    override fun close() {
        refreshLayout?.close()
    }

    /**
     * Unlike BaseRefreshActivity, this neither sets the view model's refresh flag nor ignores the
     * gesture while a load is running, so isRefresh must be set elsewhere before finishRefreshing
     * reads it.
     */
    private fun onRefreshListener(it: RefreshView) {
        flush()
    }

    private fun onLoadMoreListener(it: RefreshView) {
        finish2()
    }

    override fun refresh() {
        refreshLayout?.autoRefresh(true)
    }

    override fun setVisible(enable: Boolean) {
        refreshLayout?.setVisible(enable)
    }

    override fun setActive(enable: Boolean) {
        refreshLayout?.setActive(enable)
    }

    /**
     * 根据状态关闭下拉刷新、上拉加载
     */
    fun finishRefreshing(totalPages: Int) {
        //下拉刷新
        if (viewModel.isRefresh()) {
            // open() also resets the no-more-data state, so load-more is enabled again after a
            // refresh.
            open()
        } else {
            start()
        }
        // For example, totalPages 5 with currentPage 5 or more calls stop(); totalPages 0 or less
        // leaves load-more enabled.
        if (totalPages > 0) {
            //上拉加载
            if (viewModel.currentPage() >= totalPages) {
                stop()
            }
        }
    }

}
