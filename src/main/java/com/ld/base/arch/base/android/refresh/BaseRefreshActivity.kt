/*
 * Activity base that links a RefreshView, found by findRefreshLayout, to a paging view model. The
 * layout is looked up and its listeners are set in applyStatusBarView; until then every forwarding
 * method does nothing on null. Pull-to-refresh sets the view model's refresh flag and calls flush.
 * Load-more clears the flag and calls finish2. Each gesture is ignored while the other is in
 * progress. finishRefreshing then ends the gesture and stops load-more on the last page.
 */
package com.ld.base.arch.base.android.refresh

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import callback.LifecycleListener
import callback.PagingViewModel
import com.ld.base.arch.base.android.ViewBindingActivity
import refreshview.RefreshView

//带下拉加载的基类
abstract class BaseRefreshActivity<VM : PagingViewModel<*>, VB : ViewBinding>(
    block: LayoutInflater.() -> VB
) : ViewBindingActivity<VM, VB>(block), LifecycleListener {
    var refreshLayout: RefreshView? = null
    override fun applyStatusBarView() {
        super.applyStatusBarView()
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

    private fun onRefreshListener(it: RefreshView) {
        // The listener is set only on a non-null layout, so !! holds unless refreshLayout is later
        // set back to null.
        if (refreshLayout?.isLoading()!!) {
            return
        }
        viewModel.setRefresh(true)
        flush()
    }

    private fun onLoadMoreListener(it: RefreshView) {
        if (refreshLayout?.isRefreshing()!!) {
            return
        }
        viewModel.setRefresh(false)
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
    fun finishRefreshing() {
        //下拉刷新
        if (viewModel.isRefresh()) {
            // open() also resets the no-more-data state, so load-more works again after a refresh.
            open()
        } else {
            start()
        }
        // For example, totalPage 3 with currentPage 3 calls stop(); totalPage 0 skips the check,
        // so load-more stays enabled.
        if (viewModel.totalPage() > 0) {
            //上拉加载
            if (viewModel.currentPage() >= viewModel.totalPage()) {
                stop()
            }
        }
    }
}
