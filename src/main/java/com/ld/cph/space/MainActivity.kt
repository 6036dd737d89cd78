/*
 * Builds the main screen as a bottom navigation bar whose item positions match, one for one, the
 * fragments handed to a ViewPager2 adapter. Environment flags choose between a three-tab and a
 * five-tab layout. initData starts the update check and auto-login. observeEvents connects bus
 * events and the update LiveData to tab switching, the login-state note and the update dialog.
 * Because the handlers select tabs by index, those indexes must stay in step with the order the
 * items are added in initView.
 */
package com.ld.cph.space

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import account.login.helper.LoginHelper
import com.example.modle_login.LoginManager
import app.common.ApkFileUtils
import app.common.ToastHelper
import app.event.EventBus
import app.route.FragmentRouter
import app.route.NavigationHelper
import pager.MainPagerAdapter
import app.ui.binding.ActMainBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.common_moudle.AppConstants
import com.example.common_moudle.UpdateDialogFragment
import com.example.common_moudle.bean.UpdateRsp
import com.example.common_moudle.tinker.base.BaseTinkerApplication
import com.example.mylibrary.view.ClickThrottle as ClickFilter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingActivity
import com.ld.cph.space.bean.UpdateInfo
import com.ld.cph.space.viewmodel.MainViewModel

@Route(path = "/module_main/main")
class MainActivity : ViewBindingActivity<MainViewModel, ActMainBinding>(ActMainBinding::inflate) {
    /**
     * The index in this list is the bottom-nav position, because items and fragments are added in
     * pairs with the same index, so the pager page always matches the selected item.
     */
    val fragments: MutableList<Fragment> = mutableListOf()
    var adapter: MainPagerAdapter? = null
    /**
     * Starts at 0, so the first back press always falls outside the window and only shows the
     * toast.
     */
    private var lastBackPressTime : Long = 0L


    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fullScreen(false)
            .navigationBarColor(R.color.white)
            .init()

        val bottomNav = binding.bottomNav

        bottomNav.addItem(0, "首页", R.drawable.nat_item_home_selector)
        // Position 0 is the home tab in both layouts, which onRefreshApp relies on.
        fragments.add(0, FragmentRouter.getHomeFrag())

        // In these environments the cloud PC and cloud phone tabs are hidden
        if (ApkFileUtils.isPcEnv || ApkFileUtils.isPhoneEnv) {
            // In the three-tab layout the add-app tab sits at position 1.
            bottomNav.addItem(1, "", R.drawable.nat_item_add_va_selector)
            fragments.add(1, FragmentRouter.getLocalAppFrag())
            bottomNav.addItem(2, "我的", R.drawable.nat_item_mine_selector)
            fragments.add(2, FragmentRouter.getMineFrag())
        } else {
            // In the five-tab layout the add-app tab moves to position 2, which onSwitchAddVaApp
            // mirrors.
            bottomNav.addItem(1, "云电脑", R.drawable.nat_item_yun_pc_selector)
            fragments.add(1, FragmentRouter.getWebFrag("云电脑","https://www.cloudhost.example/download-app-h5"))
            bottomNav.addItem(2, "", R.drawable.nat_item_add_va_selector)
            fragments.add(2, FragmentRouter.getLocalAppFrag())
            bottomNav.addItem(3, "云手机", R.drawable.nat_item_yun_phone_selector)
            fragments.add(3, YunPhoneFragment())
            bottomNav.addItem(4, "我的", R.drawable.nat_item_mine_selector)
            fragments.add(4, FragmentRouter.getMineFrag())
        }

        adapter = MainPagerAdapter(supportFragmentManager, lifecycle, fragments)
        binding.viewPager.run {
            // The limit equals the page count (3 or 5), so every fragment is kept once created
            // instead of being recreated on each tab switch.
            offscreenPageLimit = fragments.size
            // Swiping is off, so the page changes only through the bottom-nav listener.
            isUserInputEnabled = false
            adapter = this@MainActivity.adapter
        }

        // With smoothScroll set to false the pager jumps straight to the page, for example from 0
        // to 4 without passing the pages in between.
        bottomNav.setOnItemSelectedListener { position ->
            binding.viewPager.setCurrentItem(position, false)
        }

        bottomNav.setSelectPosition(0)

        // Only the bar is hidden here, while the pages stay attached.
        if (AppConstants.isYunPhonEnv){
            bottomNav.visibility = View.GONE
        }

        binding.btnLogin.setOnClickListener {
            onViewClick()
        }

    }

    override fun initData() {
        viewModel.checkUpdate()
        setupPlugins()
        viewModel.getTinkRes()
    }


    private fun onViewClick(){
        // Taps inside the throttle window are dropped, so the login screen is not opened twice.
        if (ClickFilter.getInstance().isFastClick) {
            return
        }
        NavigationHelper.openLogin()
    }

    fun setupPlugins() {
        LoginHelper.autoLogin(this)
    }

    override fun onBackPressed() {
        handleExitPress()
    }

    // Exits only when back is pressed twice within three seconds
    fun handleExitPress() {
        val system = System.currentTimeMillis()
        // For example, presses at 10000 and 12500 ms differ by 2500, which is not over 3000, so
        // the app exits; a press at 13500 ms instead would restart the window and show the toast
        // again.
        if (system - lastBackPressTime > 3000){
            lastBackPressTime = system

            ToastHelper.showLongToast("再按一次退出app")
        } else {
            // Finishes this activity and those below it in the task that share its affinity.
            finishAffinity()
        }
    }

    override fun observeEvents() {
        LiveEventBus.get<Any>("EVENT_LOGIN_SUCCESS")
            .observe(this) { o: Any?  -> onLoginSuccess(this, o) }
        // The subscription is registered through addDisposable so that its lifetime is handled
        // with the activity's other disposables.
        addDisposable(EventBus.builderWithCode(15).setOnNext {  o: Any? -> onLoginStatsEvent(this, o) }.subscribe())

        LiveEventBus.get<Any>("EVENT_EXIT_LOGIN")
            .observe(this) { o: Any? -> onExitLogin(this, o) }
        LiveEventBus.get<Any>("event_swicth_add_va_app")
            .observe(this) { o: Any?  -> onSwitchAddVaApp(this, o) }
        LiveEventBus.get("refresh_app",Boolean::class.java)
            .observe(this) { b: Boolean? -> onRefreshApp(this, b) }
        viewModel.updateRsp
            .observe(this) { versionBean : UpdateInfo? ->
                if (versionBean == null) return@observe
                versionBean.version?.run {
                    // The static isShown flag stops a second dialog from stacking when the
                    // LiveData emits again.
                    if (UpdateDialogFragment.isShown) {
                        return@run
                    }
                    val bundle = Bundle()
                    val updateRsp = UpdateRsp()
                    updateRsp.isForceUpdate = this.isForceUpdate
                    updateRsp.downloadUrl = this.downloadUrl
                    updateRsp.versionName = this.versionName
                    // Literal backslash-n sequences in the text become real line breaks.
                    updateRsp.description = this.description.replace("\\n", "\n")
                    // The package name comes from the application instance, not from the response.
                    updateRsp.packageName = BaseTinkerApplication.getsInstance().packageName
                    bundle.putSerializable("update", updateRsp)
                    UpdateDialogFragment.newInstance(bundle).show(supportFragmentManager, "update")
                }
            }

    }

    /**
     * Each handler receives the activity as a parameter, and every event payload goes unused.
     */
    companion object {
        private fun onLoginSuccess(activity: MainActivity, o: Any?) {
            activity.updateVisibility()
        }

        private fun onLoginStatsEvent(activity: MainActivity, o: Any?) {
            // A status event also posts an analytics event with a null payload before refreshing
            // the note.
            LiveEventBus.get<Any>("event_login_analytics").post(null)
            activity.updateVisibility()
        }

        private fun onExitLogin(activity: MainActivity, o: Any?) {
            activity.updateVisibility()
        }

        private fun onSwitchAddVaApp(activity: MainActivity, s: Any?) {
            // This is the same environment test as in initView, so it picks the add-app tab: index
            // 1 in the three-tab layout and 2 in the five-tab layout.
            if (ApkFileUtils.isPcEnv || ApkFileUtils.isPhoneEnv){
                activity.binding.bottomNav.setSelectPosition(1)
            } else {
                activity.binding.bottomNav.setSelectPosition(2)
            }
        }

        private fun onRefreshApp(activity: MainActivity, b: Boolean?) {
            // Any refresh event returns to the home tab, whatever its Boolean value.
            activity.binding.bottomNav.setSelectPosition(0)
        }
    }

    fun updateVisibility(){
        // Reads the login state at call time, so the login, logout and status events each refresh
        // the note.
        if (LoginManager.getInstance().isLoggedIn()) {
            binding.loginStateNote.visibility = View.GONE
        } else {
            binding.loginStateNote.visibility = View.VISIBLE
        }
    }

}
