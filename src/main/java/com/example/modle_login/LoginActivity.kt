/*
 * Hosts the login screen: it swaps a verification-code fragment and a password fragment in one
 * container and forwards the shared login button to whichever is selected. The fragments control
 * the button's look by posting to the "btn_bg_can_login" LiveEventBus channel, which initData
 * observes. Results arrive through app EventBus listeners registered in observeEvents. Three of
 * them handle a Session by posting an analytics event, storing the session, opening the main
 * screen, clearing the first-login preference and finishing. The fourth opens a bind-phone screen.
 * Third-party logins go through LoginHelper, and initDefaults initializes the login SDK.
 */
package com.example.modle_login

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.accountmanager.entity.LoginBean
import com.example.common_moudle.AppConstants
import com.example.modle_login.databinding.ActivityLoginBinding
import com.example.modle_login.viewmodel.LoginViewModel
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingActivity
import com.ld.sdk.account.entry.info.Session
import app.common.SmileLog
import app.common.ToastHelper
import net.torranor.ServerConfigSource
import app.event.EventBus
import app.patch.AuthHeaderInterceptor
import com.blankj.utilcode.util.SPUtils as PrefUtils
import app.route.FragmentRouter
import app.route.NavigationHelper
import account.login.helper.LoginHelper

@Route(path = "/module_login/login")
class LoginActivity : ViewBindingActivity<LoginViewModel, ActivityLoginBinding>(ActivityLoginBinding::inflate) {
    /**
     * Both fragments are created once in initView, so the same instances are re-attached on every
     * mode switch.
     */
    private var codeFragment: LoginWithCodeFragment? = null
    private var pwdFragment: LoginWithPwdFragment? = null

    var countDownTimer: CountDownTimer? = null
    private var session: Session? = null
    /**
     * Passed to LoginHelper.startLogin and set to false after any QQ or WeChat attempt that gets
     * past the install check, so only the first such attempt sees true.
     */
    private var isFirstLaunch = true
    /**
     * Tracks which fragment is in the container; true means the code fragment, matching the one
     * attached in initView.
     */
    private var showLoginWithCode = true
    /**
     * Read from preferences on first access, defaulting to true when the key is absent; later
     * writes by the login listeners do not change this cached value.
     */
    val isFirstLogined by lazy { PrefUtils.getInstance().getBoolean(AppConstants.firstLoginPrefKey, true) }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fullScreen(false)
            .navigationBarColor(R.color.color_white)
            .init()

        // The code fragment is shown first, which is why showLoginWithCode starts true; the
        // password fragment is only created here and is first attached on a switch.
        val tempFragment = LoginWithCodeFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fragment, tempFragment).commit()
        codeFragment = tempFragment

        pwdFragment = LoginWithPwdFragment()

        // Each tap flips the mode, puts the matching fragment in the container, relabels the
        // switch with the other mode, shows the forget-password link only in code mode and
        // refreshes the login button label.
        binding.switchModeText.setOnClickListener {
            showLoginWithCode = !showLoginWithCode
            if (showLoginWithCode) {
                codeFragment?.let { fragment ->
                    supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
                }
                binding.switchModeText.text = "密码登录"
                binding.forgetPwdView.visibility = View.VISIBLE
                updateLoginButtonText(showLoginWithCode)
            } else {
                pwdFragment?.let { fragment ->
                    supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
                }
                binding.switchModeText.text = "验证码登录"
                binding.forgetPwdView.visibility = View.GONE
                updateLoginButtonText(showLoginWithCode)
            }
        }

        // The activity owns the login button, so it delegates to onConfirm of the fragment
        // currently selected.
        binding.loginButton.setOnClickListener {
            if (showLoginWithCode) {
                codeFragment?.onConfirm()
            } else {
                pwdFragment?.onConfirm()
            }
        }

        binding.wxLogin.setOnClickListener {
            loginWithWx()
        }

        binding.qqLogin.setOnClickListener {
            loginWithQq()
        }

        binding.forgetPwdView.setOnClickListener {
            NavigationHelper.openCommonActivity(R.color.color_white, R.color.color_white, "忘记密码", FragmentRouter.getForgetPwdFrag())
        }
        // Sets the initial label, since the switch listener only updates it after a tap.
        updateLoginButtonText(showLoginWithCode)
        binding.backButton.setOnClickListener {
            finish()
        }
    }

    override fun initDefaults() {
        initSdkWithCallback()
    }

    override fun initData() {
        viewModel.fetchTinkerRes()
        // An optional "toast" extra lets the caller show a message when the screen opens.
        val toast = intent.getStringExtra("toast")
        toast?.let { ToastHelper.showLongToast(it) }

        // The fragments post true when both inputs are filled and false otherwise; true applies
        // the btn_common background with darker text, and false the other drawable with lighter
        // text. The observer is bound to this activity's lifecycle.
        LiveEventBus.get<Boolean>("btn_bg_can_login").observe(this) { value ->
            if (value!!) {
                binding.loginButton.setBackgroundResource(R.drawable.btn_common)
                binding.loginButton.setTextColor(resources.getColor(R.color.color_333333))
            } else {
                binding.loginButton.setBackgroundResource(R.drawable.bg_btn_enable_login)
                binding.loginButton.setTextColor(resources.getColor(R.color.color_666666))
            }
        }
    }

    override fun observeEvents() {
        // Codes 32 and 45 run the same handler: the analytics event is posted for any payload, but
        // navigation and the preference write happen only when the payload is a Session.
        addDisposable(EventBus.builderWithCode(32).listen { session: Any? ->
            LiveEventBus.get<Any?>("event_login_analytics").post(null)
            if (session is Session) {
                notifyAccountLogin()
                this.session = session
                NavigationHelper.openMain()
                PrefUtils.getInstance().put(AppConstants.firstLoginPrefKey, false)
                finish()
            }
        }.build())

        addDisposable(EventBus.builderWithCode(45).listen { session: Any? ->
            LiveEventBus.get<Any?>("event_login_analytics").post(null)
            if (session is Session) {
                notifyAccountLogin()
                this.session = session
                NavigationHelper.openMain()
                PrefUtils.getInstance().put(AppConstants.firstLoginPrefKey, false)
                finish()
            }
        }.build())

        // This is the same sequence as codes 32 and 45, but it runs for every payload rather than
        // only Session ones.
        addDisposable(EventBus.builderWithCode(77).listen { obj: Any? ->
            LiveEventBus.get<Any?>("event_login_analytics").post(null)
            notifyAccountLogin()
            this.session = obj as Session
            NavigationHelper.openMain()
            PrefUtils.getInstance().put(AppConstants.firstLoginPrefKey, false)
            finish()
        }.build())

        // Receives a LoginBean and opens the bind-phone screen, passing its app id, open id,
        // nickname, portrait URL and login type as bundle extras; this activity stays open.
        addDisposable(EventBus.builderWithCode(76).listen { info: Any? ->
            val bundle = Bundle().apply {
                val loginBean = info as LoginBean
                putString("appId", loginBean.appId)
                putString("openId", loginBean.openId)
                putString("nickName", loginBean.nikeName)
                putString("headPortrait", loginBean.portraiturl)
                putString("loginType", loginBean.loginType)
            }
            NavigationHelper.openCommonActivity(title = "绑定手机", fragment = FragmentRouter.getBindPhoneFrag(), bundle = bundle)
        }.build())
    }

    override fun onDestroy() {
        super.onDestroy()
        codeFragment = null
        countDownTimer?.cancel()
    }

    fun notifyAccountLogin() {
        val apiConfig = ServerConfigSource.currentConfig()
        if (apiConfig != null) {
            // plus returns a new list; the result is not stored
            apiConfig.interceptors + AuthHeaderInterceptor()
        }
    }

    fun initSdkWithCallback() {
        // Result code 1000 counts as success; any other code is logged with its message, and
        // nothing else here depends on the outcome.
        LoginManager.getInstance().init2(this) { code: Int, msg: String? ->
            if (code == 1000) {
                SmileLog.debugTagged("initSDK", "success")
            } else {
                SmileLog.debugTagged("initSDK", "error $code->$msg")
            }
        }
    }

    fun loginWithQq() {
        val actionTip = getString(R.string.login_not_install_qq_hint)
        // When tryOpenThirdPartyApp returns true, no login starts and isFirstLaunch keeps its
        // value; the not-installed hint is passed to it.
        if (LoginHelper.tryOpenThirdPartyApp(actionTip)) return
        LoginHelper.startLogin(this, "qq", isFirstLaunch)
        isFirstLaunch = false
    }

    fun loginWithWx() {
        val actionTip = getString(R.string.login_not_install_wxin_hint)
        // Same flow as QQ login, but gated by tryOpenSecondaryApp with the WeChat not-installed
        // hint.
        if (LoginHelper.tryOpenSecondaryApp(actionTip)) return
        LoginHelper.startLogin(this, "wx", isFirstLaunch)
        isFirstLaunch = false
    }

    fun updateLoginButtonText(showLoginWithCode: Boolean) {
        // The combined login/register label appears only in code mode and only while the cached
        // first-login flag is true. For example, code mode with the preference unset shows
        // "登录/注册", while password mode always shows "登录".
        val text = if (showLoginWithCode && isFirstLogined) {
            "登录/注册"
        } else {
            "登录"
        }
        binding.loginButton.text = text
    }
}
