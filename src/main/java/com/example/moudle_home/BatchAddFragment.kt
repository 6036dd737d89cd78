/*
 * Lets the user pick installed apps from two four-column grids, a hot list and a local list, and
 * submit them for adding, or in feedback mode return one app's name. After the installed-apps
 * permission is granted, the view model loads the lists, and its observer wraps each entry into a
 * BatchAddAppInfoBean held in hotApps and moreApps. Search, submit and the plugin check all read
 * those two shared lists. Submitting asks the view model to check the plugin; a positive result
 * adds each chosen app one by one, and success posts a refresh event and closes the activity.
 */
package com.example.moudle_home

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.common_moudle.view.PermissionDialog
import com.example.mylibrary.view.SelectDialog
import com.example.moudle_home.adapter.BatchAppAdapter
import app.home.binding.BatchAddFragmentBinding as FragmentBatchAddBinding
import com.example.moudle_home.viewmodel.BatchVaModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.ldva_ui.dialog.NormalAlertDialog
import com.ruffian.library.widget.RTextView
import app.model.BatchAddAppInfoBean
import app.common.ToastHelper
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstalledAppInfo.ToInstallAppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 添加为多开应用Fragment */
@Route(path = "/module_home/batch_add_app")
class BatchAddFragment :
    ViewBindingFragment<BatchVaModel, FragmentBatchAddBinding>(FragmentBatchAddBinding::inflate),
    BatchAppAdapter.AdderClickListener {

    /**
     * When the observed count equals this value, both adapters stop allowing adds; below it they
     * allow adds again; above it canAdd is left as it was.
     */
    val thresholdCount = 16

    /**
     * Handed to viewModel.loadAppList in both permission-granted callbacks.
     */
    val restrictedPackages: Set<String> = setOf(
        "com.tencent.mm",
        "com.tencent.mobileqq",
        "com.tencent.tmgp.sgame",
        "com.tencent.lolm",
        "com.xunmeng.pinduoduo",
        "com.jingdong.app.mall",
        "com.taobao.taobao",
        "com.netease.mhxyhtb",
        "com.tencent.tmgp.cod",
    )

    /**
     * These lists only grow, when appListData emits; search filters them, and submit and the
     * plugin check read each bean's addCount from them.
     */
    val hotApps = arrayListOf<BatchAddAppInfoBean>()
    val moreApps = arrayListOf<BatchAddAppInfoBean>()
    /**
     * The lazy block reads isFeedbackMode on first access, so the flag must already be set by
     * then; a later change does not swap the listener.
     */
    val hotAdapter by lazy {
        BatchAppAdapter().also {
            if (isFeedbackMode) {
                it.setOnItemClickListener { baseQuickAdapter, _, i ->
                    if (baseQuickAdapter.data.size > i && baseQuickAdapter is BatchAppAdapter) {
                        val appName = baseQuickAdapter.data[i].info.name.toString()
                        // The same "refresh_app" key carries a String here and a Boolean in
                        // sendRefreshAndFinish, so receivers tell the cases apart by the class
                        // they subscribe with.
                        LiveEventBus.get("refresh_app", String::class.java).post(appName)
                        activity?.finish()
                    }
                }
            } else {
                it.setAdderClickListener(this)
            }
        }
    }
    val moreAdapter by lazy {
        BatchAppAdapter().also {
            if (isFeedbackMode) {
                it.setOnItemClickListener { baseQuickAdapter, _, i ->
                    if (baseQuickAdapter.data.size > i && baseQuickAdapter is BatchAppAdapter) {
                        val appName = baseQuickAdapter.data[i].info.name.toString()
                        LiveEventBus.get("refresh_app", String::class.java).post(appName)
                        activity?.finish()
                    }
                }
            } else {
                it.setAdderClickListener(this)
            }
        }
    }

    /**
     * Only starts the permission flow; loading begins in an onGranted callback.
     */
    override fun initData() {
        requestAppPermission()
    }

    /**
     * 指定是不是反馈模式
     */
    var isFeedbackMode = false

    /**
     * The "feedback" argument must be read before initHotList and initMoreList, which first touch
     * the lazy adapters, and before updateConfirmButton, which hides the submit bar in that mode.
     */
    override fun onViewCreated2(savedInstanceState: Bundle?) {
        arguments?.getString("from")?.apply {
            if (this.isNotEmpty() && this == "feedback") isFeedbackMode = true
        }
        initSearch()
        initHotList()
        initMoreList()
        updateConfirmButton()
    }

    private fun requestAppPermission() {
        requestPermissionWithInterceptor()
    }

    /**
     * When the library launches the request, the interceptor shows PermissionDialog instead;
     * confirming runs requestInstalledAppsPermission, whose callback then handles the result, and
     * cancelling only shows a toast.
     */
    private fun requestPermissionWithInterceptor() {
        XXPermissions.with(this).interceptor(object : OnPermissionInterceptor {
            override fun launchPermissionRequest(
                activity: Activity, allPermissions: MutableList<String>, callback: OnPermissionCallback?
            ) {
                showPermissionDialog(
                    64,
                    object : PermissionDialog.PermissionDialogListener {
                        override fun onConfirm() {
                            requestInstalledAppsPermission()
                        }

                        override fun onCancel() {
                            ToastHelper.showLongToast("添加应用需要应用列表权限")
                        }
                    })
            }
        }).unchecked().permission("com.android.permission.GET_INSTALLED_APPS").request(object : OnPermissionCallback {
            // Defers to the callback's default denial handling.
            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                super.onDenied(permissions, doNotAskAgain)
            }

            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                showLoading()
                viewModel.loadAppList(restrictedPackages)
            }
        })
    }

    private fun requestInstalledAppsPermission() {
        XXPermissions.with(this).unchecked().permission("com.android.permission.GET_INSTALLED_APPS").request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                showLoading()
                viewModel.loadAppList(restrictedPackages)
            }

            // A permanent denial offers a dialog that opens app settings; an ordinary denial only
            // shows a toast.
            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                if (never) {
                    val selectDialog = SelectDialog(requireActivity())
                    selectDialog.setTitleText("开启权限失败")
                    selectDialog.setContent("你未开启权限，请前往设置界面进行设置")
                    selectDialog.setOnConfirmClickListener {
                        openAppSettings()
                        selectDialog.dismiss()
                    }
                    selectDialog.setOnCancelClickListener {
                        selectDialog.dismiss()
                    }
                    selectDialog.show()
                } else {
                    ToastHelper.showLongToast("添加应用需要应用列表权限")
                }
            }
        })
    }

    override fun initViewObservable() {
        viewModel.appListData.observe(this) {
            // The first element feeds the hot grid and the second the local grid.
            val (hotList, otherList) = it
            // The coroutine is needed because wrapInstalledApps suspends on the IO dispatcher; the
            // view updates run after it returns, and loading is dismissed once both lists are
            // handled.
            lifecycleScope.launch {
                if (otherList.isEmpty()) {
                    binding.listMoreApp.visibility = View.GONE
                } else {
                    val wrapAppList = wrapInstalledApps(otherList)
                    // Appends to the shared list and then hands that same list to the adapter.
                    moreApps.addAll(wrapAppList)
                    moreAdapter.setList(moreApps)
                    binding.listMoreApp.visibility = View.VISIBLE
                }
                if (hotList.isEmpty()) {
                    binding.listHotApp.visibility = View.GONE
                } else {
                    val wrapAppList = wrapInstalledApps(hotList)
                    hotApps.addAll(wrapAppList)
                    hotAdapter.setList(hotApps)
                    binding.listHotApp.visibility = View.VISIBLE
                }
                dismissLoading()
            }

        }
        // Adds and removals from the adapters drive this count through the view model.
        viewModel.count.observe(this) {
            if (it < thresholdCount) {
                hotAdapter.canAdd = true
                moreAdapter.canAdd = true
            } else if (it == thresholdCount) {
                hotAdapter.canAdd = false
                moreAdapter.canAdd = false
            }
            // The alpha doubles as selection state: the submit click treats 0.6f as nothing
            // chosen.
            if (it > 0) binding.submit.alpha = 1f
            else binding.submit.alpha = 0.6f
        }
        // Loading shown by submitBatchApp ends here. On true, beans with addCount above zero
        // become (info, addCount) pairs, hot list first; for example, a hot bean with addCount 2
        // and a local bean with 0 yield one batchVaSingleApp call with 2.
        viewModel.checkPluginState.observe(this) {
            dismissLoading()
            if (it) {
                val appList = mutableListOf<Pair<ToInstallAppInfo, Int>>()
                mutableListOf<BatchAddAppInfoBean>().apply {
                    addAll(hotApps)
                    addAll(moreApps)
                    forEach { bean ->
                        if (bean.addCount > 0) {
                            appList.add(Pair(bean.info, bean.addCount))
                        }
                    }
                }
                for (pair in appList) {
                    viewModel.batchVaSingleApp(pair.first, pair.second)
                }
            } else {
                // On false, the dialog's positive button starts installPluginEngine in
                // lifecycleScope; nothing here resubmits afterwards.
                NormalAlertDialog.Builder().apply {
                    setTitle("安装或升级辅助包")
                    setContent("辅助包支持32位应用分身，安装或升级辅助包不会影响您的分身数据，请不要卸载辅助包。")
                    setPositiveListener {
                        lifecycleScope.launch {
                            VirtualBoxCore.installPluginEngine()
                        }
                    }
                }.buildWith().showIn(requireActivity())
            }
        }
        viewModel.vaSuccess.observe(this) {
            sendRefreshAndFinish()
        }
    }

    /**
     * Posts true on "refresh_app" before finishing so that listeners can reload.
     */
    private fun sendRefreshAndFinish() {
        dismissLoading()
        LiveEventBus.get("refresh_app", Boolean::class.java).post(true)
        activity?.finish()
    }

    /**
     * An add request from an adapter decrements the view model count, and a remove request
     * increments it.
     */
    override fun onAddRequested() {
        viewModel.decrement()
    }

    override fun onRemoveRequested() {
        viewModel.increment()
    }

    /**
     * Collects the info of every bean with addCount above zero on the IO dispatcher and passes a
     * read-only copy to checkMoreAppPlugin; the result comes back through checkPluginState.
     */
    fun submitBatchApp() {
        lifecycleScope.launch {
            showLoading("提交中...")
            val pendingInstalledApps: MutableList<ToInstallAppInfo> = mutableListOf()
            withContext(Dispatchers.IO) {
                arrayListOf<BatchAddAppInfoBean>().apply {
                    addAll(hotApps)
                    addAll(moreApps)
                    forEach {
                        if (it.addCount > 0) {
                            pendingInstalledApps.add(it.info)
                        }
                    }
                }
            }
            viewModel.checkMoreAppPlugin(pendingInstalledApps.toList())
        }
    }

    /**
     * Matches a case-insensitive substring in either the name or the package name across hot then
     * local apps; for example, "map" matches a name containing "Map".
     */
    suspend fun filterApps(content: String): MutableList<BatchAddAppInfoBean> = withContext(Dispatchers.IO) {
        val appList = mutableListOf<BatchAddAppInfoBean>()
        val sourceList = mutableListOf<BatchAddAppInfoBean>()
        sourceList.addAll(hotApps)
        sourceList.addAll(moreApps)
        appList.addAll(sourceList.filter {
            it.info.name.contains(content, ignoreCase = true) or it.info.packageName.contains(content, ignoreCase = true)
        }.toMutableList())
        appList
    }

    /**
     * Marks each bean with isFoot equal to the current feedback flag.
     */
    private suspend fun wrapInstalledApps(data: List<ToInstallAppInfo>): List<BatchAddAppInfoBean> = withContext(Dispatchers.IO) {

        data.map {
            BatchAddAppInfoBean(isFoot = isFeedbackMode, info = it)
        }
    }

    /**
     * The header item takes all four spans of its row, while each app takes one, so apps sit four
     * to a row beneath it.
     */
    fun initHotList() {
        val gridLayoutManager = GridLayoutManager(context, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // the header view spans the whole row
                if (hotAdapter.getItemViewType(position) == 268435729) {
                    return 4
                }
                return 1
            }
        }
        binding.listHotApp.apply {
            adapter = hotAdapter
            layoutManager = gridLayoutManager
        }
        val headerView = LayoutInflater.from(context).inflate(
            R.layout.header_list_note, null, false
        )
        headerView.findViewById<RTextView>(R.id.note).apply {
            this.helper.A2(resources.getDrawable(R.drawable.ic_hot_app, null))
            text = "热门应用"
        }
        hotAdapter.addHeaderView(headerView)
    }

    /**
     * This header's text is later changed by search, which finds it again through getHeaderLayout.
     */
    fun initMoreList() {
        val gridLayoutManager = GridLayoutManager(context, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // the header view spans the whole row
                if (moreAdapter.getItemViewType(position) == 268435729) {
                    return 4
                }
                return 1
            }
        }
        binding.listMoreApp.apply {
            adapter = moreAdapter
            layoutManager = gridLayoutManager
        }

        val headerView = LayoutInflater.from(context).inflate(
            R.layout.header_list_note, null, false
        )
        headerView.findViewById<RTextView>(R.id.note).text = "本地应用"
        moreAdapter.addHeaderView(headerView)
    }

    /**
     * Outside feedback mode the button starts at 0.6f alpha, matching the nothing-chosen state
     * that the count observer later updates.
     */
    fun updateConfirmButton() {
        if (isFeedbackMode) {
            binding.submit.visibility = View.GONE
            binding.line.visibility = View.GONE
        } else {
            binding.line.visibility = View.VISIBLE
            binding.submit.apply {
                visibility = View.VISIBLE
                alpha = 0.6f
                setOnClickListener {
                    // The exact float comparison works because every assignment uses the same 0.6f
                    // literal.
                    if (this.alpha == 0.6f) {
                        ToastHelper.showLongToast("你还未选择应用")
                    } else {
                        submitBatchApp()
                    }
                }
            }
        }
    }

    /**
     * Non-empty text shows filtered results in the local grid and hides the hot grid; empty text
     * restores moreApps and shows the hot grid again only if it has apps.
     */
    fun initSearch() {
        binding.search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    moreAdapter.getHeaderLayout()?.apply {
                        findViewById<RTextView>(R.id.note)?.text = "搜索到的应用"
                    }
                    // filterApps runs on IO, so setList is called after the suspension, on the
                    // scope's dispatcher.
                    lifecycleScope.launch {
                        moreAdapter.setList(
                            this@BatchAddFragment.filterApps(s.toString()).toMutableList()
                        )
                    }
                    binding.clearText.visibility = View.VISIBLE
                    binding.listHotApp.visibility = View.GONE
                } else {
                    moreAdapter.getHeaderLayout()?.apply {
                        findViewById<RTextView>(R.id.note)?.text = "更多应用"
                    }
                    moreAdapter.setList(moreApps)
                    if (hotApps.isNotEmpty()) {
                        binding.listHotApp.visibility = View.VISIBLE
                    }
                    binding.clearText.visibility = View.GONE
                }
            }
        })
        // Clearing the text fires afterTextChanged with empty input, which restores the unfiltered
        // lists.
        binding.clearText.setOnClickListener(this::onClearSearchClick)
    }

    private fun onClearSearchClick(v: View) {
        binding.search.text?.clear()
    }

    /**
     * The permission flag is passed through unchanged to PermissionDialog.
     */
    fun showPermissionDialog(permissionFlag: Int, onClickListener: PermissionDialog.PermissionDialogListener) {
        PermissionDialog.showPermissionDialog(requireContext(), permissionFlag, onClickListener)
    }
}
