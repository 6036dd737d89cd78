/*
 * Lists installed apps as a four-column grid of toggleable tiles and uninstalls the chosen ones.
 * setupData starts an async fetch, wraps each app in an AppState and hands the list to the shared
 * adapter. Tapping a tile flips its isEnabled flag and re-checks the delete button. The button's
 * click walks the adapter's selected items and uninstalls each through VirtualBoxCore, removing a
 * tile when its uninstall succeeds, and posts a "refresh_app" event on LiveEventBus.
 */
package com.example.moudle_home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.common.ApkFileUtils
import app.common.DensityUtils
import app.grid.GridSpacingItemDecoration
import app.home.binding.FragmentBatchDeleteBinding
import app.model.AppState
import com.example.moudle_home.adapter.BatchDeleteListAdapter
import com.example.moudle_home.viewmodel.HomeViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstalledAppInfo
import me.kang.virtual.utils.AppListFetcher

class BatchDeleteFragment :
    ViewBindingFragment<HomeViewModel, FragmentBatchDeleteBinding>(FragmentBatchDeleteBinding::inflate) {

    /**
     * Created once per fragment instance, so the same adapter and its data are reattached whenever
     * initView runs.
     */
    private val listAdapter by lazy {
        BatchDeleteListAdapter().apply {
            // The bounds check ignores clicks at positions no longer present in the adapter's
            // data.
            setOnItemClickListener { adapter, _, position ->
                if (position < adapter.data.size) {
                    (adapter.data[position] as AppState).let {
                        // Toggling rather than setting lets a second tap undo a selection. Only
                        // this row is redrawn, then the button state is recomputed from the
                        // adapter's selection.
                        it.isEnabled = !it.isEnabled
                        adapter.notifyItemChanged(position)
                        updateDeleteButton()
                    }
                }
            }
        }
    }


    // 处理批量删除按钮点击事件
    private fun onDeleteClick(view: View) {
        // 实现删除逻辑
        showLoading()
        for (selectedItem in listAdapter.getSelectedItems()) {
            uninstallApp(selectedItem)

        }
        // Posted under the "refresh_app" key with the value false; observers of that key decide
        // what the value means.
        LiveEventBus.get("refresh_app", Boolean::class.java).post(false)
        listAdapter.notifyDataSetChanged()
        dismissLoading()
    }

    /**
     * The button is enabled exactly when the adapter reports at least one selected item: 0
     * selected disables it, 2 selected enables it.
     */
    private fun updateDeleteButton() {
        if (listAdapter.getSelectedItems().size > 0) {
            binding.delete.isEnabled = true
        } else {
            binding.delete.isEnabled = false
        }
    }

    /**
     * Runs the fetch on the Default dispatcher to keep it off the main thread; the last flag
     * passed is the inverse of ApkFileUtils.isShowSystemApp().
     */
    private suspend fun getAllInstallApps(): List<InstalledAppInfo.AppManageInfo> =
        withContext(Dispatchers.Default) {
            (AppListFetcher.fetch(
                requireContext(),
                true, true, !ApkFileUtils.isShowSystemApp()
            ))
        }


    override fun setupData() {
        initAppListData()
    }

    private fun initAppListData() {
        lifecycleScope.launch {
            // 获取所有已安装的应用列表
            val newAppList = getAllInstallApps()
            // An empty result leaves whatever the adapter already holds unchanged.
            if (newAppList.isNotEmpty()) {
                // 将获取到的应用列表转换为 AppState 列表
                val newListData = withContext(Dispatchers.Default) {
                    newAppList.map { appInfo ->
                        AppState().apply {
                            manageInfo = appInfo
                            // isSystemApp is set to false for every entry, whatever app was
                            // fetched.
                            isSystemApp = false
                        }
                    }
                }
                // 更新列表数据
                listAdapter.setNewData(newListData.toMutableList())
            }
        }
    }

    private fun uninstallApp(appInfo: AppState) {
        // Entries without manageInfo are skipped before any loading indicator is shown.
        val manageInfo = appInfo.manageInfo ?: return
        showLoading()
        lifecycleScope.launch {
            val success = VirtualBoxCore.uninstallApp(
                manageInfo.pkgName,
                manageInfo.userId
            )
            // When the uninstall fails, the tile stays in the list; loading is dismissed in both
            // cases.
            if (success) {
                listAdapter.removeItem(appInfo)
            }
            dismissLoading()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        val listView = binding.list
        listView.layoutManager = GridLayoutManager(activity, 4)
        // The guard stops the spacing decoration from being added twice if initView runs again on
        // the same RecyclerView. Its span count of 4 matches the GridLayoutManager.
        if (listView.itemDecorationCount == 0) {
            // 添加网格间距装饰
            listView.addItemDecoration(
                GridSpacingItemDecoration(
                    4,
                    DensityUtils.dp2px(16f).toInt(),
                    DensityUtils.dp2px(16f).toInt()
                )
            )
        }
        listView.adapter = listAdapter
        binding.delete.setOnClickListener(View.OnClickListener(this::onDeleteClick))

    }

    override fun initObserver() {

    }
}
