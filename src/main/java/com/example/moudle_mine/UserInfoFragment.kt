/*
 * Screen for viewing and editing the signed-in account. It reads the current Session from
 * AccountApiImpl to fill the nickname, user name, avatar, phone and WeChat/QQ binding rows, and
 * wires taps to avatar upload, password change, rename, copy, sign-out, account deletion and
 * third-party binding. Results from dialogs and login flows come back through the LiveEventBus
 * keys and EventBus codes registered in initObserver, which show or hide loading and redraw rows.
 * An avatar change runs through a permission prompt, then the image picker with crop, then an
 * upload whose callback clears the uploadingAvatar flag.
 */
package com.example.moudle_mine

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.common_moudle.view.PermissionDialog
import com.example.mylibrary.view.SelectDialog
import com.example.moudle_mine.view.LogoutPopup
import com.example.moudle_mine.view.ModifNameDialog
import com.example.moudle_mine.viewmodel.UserInfoViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.sdk.account.AccountApiImpl
import com.ld.sdk.account.api.result.LoginResultInfo
import com.ld.sdk.account.entry.info.Session
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import databinding.FragmentUserInfoBinding
import app.event.EventBus
import app.image.ImageHelper
import app.imagepicker.PictureCropEngine
import app.imagepicker.PictureImageEngine
import java.util.Locale
import account.login.helper.LoginHelper
import account.login.helper.SessionChecks
import app.route.FragmentRouter
import app.route.NavigationHelper
import com.blankj.utilcode.util.StringUtils
import app.common.ToastHelper

@Route(path = "/module_mine/user_info")
class UserInfoFragment :
    ViewBindingFragment<UserInfoViewModel, FragmentUserInfoBinding>(FragmentUserInfoBinding::inflate),
    LogoutPopup.LogoutListener {
    /**
     * Assigned in initView; uploadAvatar calls it through a safe call, so nothing is uploaded if
     * it is still null.
     */
    private var accountApi: AccountApiImpl? = null
    /**
     * Set to true in uploadAvatar and back to false in onAvatarUploaded; while true, avatar taps
     * only show loading and do not open the picker again.
     */
    private var uploadingAvatar = false
    /**
     * The LiveEventBus observers are bound to the fragment itself, while logoutResultLive is bound
     * to viewLifecycleOwner; the two EventBus subscriptions go to addDisposable.
     */
    override fun initObserver() {
        // The rename events drive the loading state: modifing_name shows it, modif_name_error
        // hides it, and modif_name_success finishes the host activity.
        LiveEventBus.get<String>("modifing_name")
            .observe(this) { msg: String -> onModifyingName(msg) }
        LiveEventBus.get<String>("modif_name_error")
            .observe(this) { msg: String -> onModifNameError(msg) }
        LiveEventBus.get<String>("modif_name_success")
            .observe(this) { msg: String ->
                onModifNameSuccess(
                    msg
                )
            }
        // On success this routes to the account screen with an empty hint, the same as the
        // sign-out button; on failure it asks listeners to refresh user info and hides the loading
        // shown in onCodeVerified.
        viewModel.logoutResultLive.observe(viewLifecycleOwner) { success ->
            if (success) {
                ToastHelper.showLongToast("注销成功")
                handleAccountAction("")
            } else {
                ToastHelper.showLongToast("注销失败")
                LiveEventBus.get<String>("refresh_user_info").post("")
                dismissLoading()
            }
        }

        //  绑定成功后重新登录以获取最新用户信息
        addDisposable(
            EventBus.builderWithCode(51)
                .onReceive { data -> onBindSuccess(data) }
                .subscribe()
        )

        //  刷新第三方账号信息
        addDisposable(
            EventBus.builderWithCode(15)
                .onReceive { data -> onRefreshUserInfo(data) }
                .subscribe()
        )
    }

    /**
     * Runs on EventBus code 51: auto-login is run again so the session picks up the new binding,
     * and loading stays visible until onRefreshUserInfo, run on code 15, redraws the binding rows
     * and dismisses it.
     */
    fun onBindSuccess(data: Any?) {
        LoginHelper.autoLogin(this.activity)
        ToastHelper.showLongToast("绑定成功")
        showLoading()
    }

    fun onRefreshUserInfo(data: Any?) {
        refreshThirdAccounts()
        dismissLoading()
    }

    /**
     * checkLoginValid only navigates and does not return early, so the click listeners and session
     * drawing below still run when the login is invalid.
     */
    override fun initView(savedInstanceState: Bundle?) {
        accountApi = AccountApiImpl.getInstance()
        //检查登录是否有效
        checkLoginValid()
        //修改头像
        binding.avatar.setOnClickListener { onAvatarClick(it) }
        //修改密码
        binding.changePassword.setOnClickListener { onChangePasswordClick(it) }
        //修改用户名
        binding.nickName?.setOnClickListener { onNameEditClick(it) }
        // Copies the displayed text, which is the uppercased user name set in updateUserView.
        binding.userName.setOnClickListener { onCopyNameClick(it) }
        //退出登录
        binding.logout.setOnClickListener { onClearClick(it) }
        //账号注销
        binding.cancelAccount.setOnClickListener { onLogoutClick(it) }
        // 关于我们
        binding.aboutUs.setOnClickListener { onAboutClick(it) }
        // Both calls read the same current session; the binding rows are drawn before the profile
        // fields.
        refreshThirdAccounts()
        updateUserView()
    }

    /**
     * 修改头像
     * @param view 当前的view
     */
    private fun onAvatarClick(view: View) {
        when(uploadingAvatar){
            //头像正在上传
            true->{
                showLoading()
            }
            //空闲
            false->{
                showPermissionNote()
            }
        }
    }

    /**
     * The interceptor replaces the library's own launch with PermissionDialog, so no system
     * request is made here; choosing confirm in that dialog calls requestPermission, which asks
     * again without an interceptor.
     */
    private fun showPermissionNote() {
        XXPermissions.with(this)
            .interceptor(object : OnPermissionInterceptor {
                // 请求前先弹出权限说明对话框
                override fun launchPermissionRequest(
                    activity: Activity,
                    allPermissions: MutableList<String>,
                    callback: OnPermissionCallback?,
                ) {
                    // PermissionCallback keeps a reference to this fragment so the dialog's
                    // confirm button can start the real request.
                    PermissionDialog.showPermissionDialog(
                        requireContext(),
                        6,
                        PermissionCallback(this@UserInfoFragment)
                    )
                }
            })
            .unchecked()
            .permission(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
            )
            .request(object : OnPermissionCallback {
                // The picker opens only when every requested permission is granted; a partial
                // grant does nothing.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) {
                    } else {
                        pickImage { uploadAvatar(it) }
                    }
                }
            })
    }

    /**
     * 权限对话框事件回调
     */
    class PermissionCallback(val fragment: UserInfoFragment) :
        PermissionDialog.PermissionDialogListener {
        /**
         * Confirm starts requestPermission; onCancel leaves the avatar unchanged and shows
         * nothing.
         */
        override fun onConfirm() {
            fragment.requestPermission()
        }

        override fun onCancel() {
        }
    }

    /**
     * 封装图片选择逻辑
     */
    private fun pickImage(callback: (String) -> Unit) {
        // Limited to one image with a crop engine, so ImageSelectCallback hands the cropped file
        // path to the callback.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .setImageEngine(PictureImageEngine.getInstance())
            .setCropEngine(PictureCropEngine)
            .forResult(ImageSelectCallback(callback))
    }

    /**
     * 申请相册权限
     */
    private fun requestPermission() =
        XXPermissions.with(this)
            .unchecked()
            .permission(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA
            )
            .request(object : OnPermissionCallback {
                // As in showPermissionNote, only a full grant of both permissions opens the
                // picker.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) =
                    when(all){
                        true -> pickImage { uploadAvatar(it) }
                        false -> Unit
                    }

                // never is false on an ordinary denial, which only shows a toast; when true, a
                // dialog offers to open app settings, and both buttons close it.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    when(never){
                        false-> ToastHelper.showLongToast("添加应用需要应用列表权限")
                        true -> {
                            SelectDialog(requireActivity()).apply {
                                setTitleText("开启权限失败")
                                setContent("你未开启权限，请前往设置界面进行设置")
                                setOnConfirmClickListener {
                                    openAppSettings()
                                    dismiss()
                                }
                                setOnCancelClickListener {
                                    dismiss()
                                }
                                show()
                            }
                        }
                    }
                }
            })

    /**
     * ImagePicker 回调
     */
    class ImageSelectCallback(val callback: (String) -> Unit) : OnResultCallbackListener<LocalMedia> {
        // Uses only the first result's cutPath; if the list is empty or the crop path is null, the
        // callback is not called and no upload happens.
        override fun onResult(result: ArrayList<LocalMedia>) =
            result.firstOrNull()?.cutPath?.let(this.callback) ?: Unit

        override fun onCancel() = Unit
    }

    /**
     * 修改密码
     * @param view 当前的view
     */
    private fun onChangePasswordClick(view: View) {
        // Opens the change-password fragment inside the shared host activity with the given title.
        NavigationHelper.openCommonActivity(title = "修改密码", fragment = FragmentRouter.getChangePwdFrag())
    }

    /**
     * 编辑用户名
     * @param view 当前的view
     */
    fun onNameEditClick(view: View) {
        // The dialog's progress and result arrive through the LiveEventBus keys observed in
        // initObserver.
        ModifNameDialog(requireContext()).show()
    }

    /**
     * form dialog
     * @param msg string字符串 data
     */
    fun onModifyingName(msg: String?) = showLoading()

    /**
     * form dialog
     * @param msg string信息
     */
    fun onModifNameError(msg: String?) = dismissLoading()

    /**
     * form dialog
     * @param msg string信息
     */
    fun onModifNameSuccess(msg: String?) {
        // The host activity is finished first, then refresh_user_info is posted for other
        // observers.
        activity?.finish()
        LiveEventBus.get<String>("refresh_user_info").post("")
    }

    /**
     * 复制用户名
     * @param view 当前的view
     */
    fun onCopyNameClick(view: View) {
        copyToClipboard(binding.userName.text.toString())
    }

    /**
     * 复制到粘贴板
     * @param text 要复制的文本
     */
    fun copyToClipboard(text: String) {
        // An empty text leaves the clipboard untouched and shows no toast.
        if (StringUtils.isEmpty(text)) {
            return
        }

        // The safe cast gives null if the service is not a ClipboardManager, and setPrimaryClip is
        // then skipped.
        val clipboardManager =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val data = ClipData.newPlainText("simple text", text)
        clipboardManager?.setPrimaryClip(data)
        ToastHelper.showLongToast("复制成功")
    }

    /**
     * 注销账号（输入弹框中的验证码后确认）
     * @param view 当前的view
     */
    fun onLogoutClick(view: View) = LogoutPopup(requireContext(), this).showPopupWindow()

    /**
     * Left empty; account deletion starts only from onCodeVerified.
     */
    override fun onLogoutConfirmed() {
    }

    /**
     * form dialog
     */
    override fun onCodeVerified() {
        // Loading is shown before the request; the logoutResultLive observer either navigates away
        // or dismisses it.
        showLoading()
        viewModel.requestLogoutAccount()
    }

    /**
     * 退出登录
     * @param view 当前的view
     */
    fun onClearClick(view: View) {
        // Signs out by routing to the account screen with an empty hint.
        handleAccountAction("")
    }

    /**
     * 关于我们
     * @param view 当前的view
     */
    fun onAboutClick(view: View) {
        NavigationHelper.openCommonActivity(title = "关于我们", fragment = FragmentRouter.getAboutMeFrag())
    }

    /**
     * 微信绑定
     * @param view 当前的view
     */
    fun onBindWxClick(view: View) {
        bindThirdAccount("wx")
    }

    /**
     * qq绑定
     * @param view 当前的view
     */
    fun onBindQqClick(view: View) {
        bindThirdAccount("qq")
    }

    /**
     * 处理账户跳转
     * @param accountInfo 提示信息
     */
    fun handleAccountAction(accountInfo: String?) {
        // Does nothing when the fragment is detached and context is null.
        context?.let { LoginHelper.navigateAccount(it, accountInfo) }
    }

    /**
     * 检查登录是否有效
     */
    fun checkLoginValid() {
        //无效，跳转登陆
        if (LoginHelper.isLoginValid().not())
            // Passes a re-login hint to the account screen when the login is no longer valid.
            handleAccountAction("登录失效请重新登录")
    }

    /**
     * 显示用户信息
     */
    fun updateUserView() {
        // Returns silently when there is no current session, leaving the layout's default views.
        AccountApiImpl.getInstance()?.let { instance ->
            instance.getCurSession()?.let { session ->
                binding.nickName.text = session.nickName ?: session.userName
                // The nickname falls back to userName when nickName is null; the user name is
                // uppercased with the default locale, so "abc12" shows as "ABC12".
                binding.userName.text = session.userName.uppercase(Locale.getDefault())
                // A null URL leaves the current avatar, an empty URL shows default_header, and any
                // other URL loads with a fallback image.
                session.avatarUrl?.let {
                    when (StringUtils.isEmpty(session.avatarUrl)) {
                        false -> ImageHelper.loadUrlLogoFallback(binding.avatar, session.avatarUrl)
                        true -> binding.avatar.setImageResource(R.drawable.default_header)
                    }
                }
                // The number is shown only when hasPhone is true and mobile is non-empty;
                // otherwise only the unbound label is made visible and the phone text is not
                // changed.
                when(session.hasPhone
                        && session.mobile.isNullOrEmpty().not()){
                    true ->  {
                        binding.phone.text = session.mobile
                        binding.phoneUnbound.visibility = View.GONE
                    }
                    false -> binding.phoneUnbound.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 判断是否显示微信绑定view
     * @param session 用户信息
     * @param wechatBean 用户三方配置信息
     */
    fun showWxBinding(
        session: Session,
        wechatBean: LoginResultInfo.DataBean.ThirdAccount?
    ) {
        //没有绑定微信
        when(SessionChecks.isWxBound(session)){
            // Not bound: the avatar is hidden, the name shows the not-bound text and tapping it
            // starts WeChat binding.
            false ->{
                binding.wxAvatar.visibility = View.GONE
                binding.wxName.text = getString(R.string.NOT_BIND)
                binding.wxUnbound.visibility = View.VISIBLE
                binding.wxName.setOnClickListener { onBindWxClick(it) }
            }
            // Bound: the bind click is removed; if no WX entry was found, the views keep their
            // previous state.
            true ->{
                binding.wxName.setOnClickListener(null)
                wechatBean?.let {
                    binding.wxAvatar.visibility = View.VISIBLE
                    binding.wxUnbound.visibility = View.GONE
                    // The portrait and the nickname are each applied only when non-null.
                    it.thirdAccountPortrait?.let { ImageHelper.loadUrlLogoFallback(binding.wxAvatar, it) }
                    it.thirdAccountNickName?.let { binding.wxName.text = it }
                }
            }
        }
    }

    /**
     * 判断是否显示QQ绑定view
     * @param session 用户信息
     * @param qqBean 用户绑定qq相关信息
     */
    fun showQqBinding(session: Session, qqBean: LoginResultInfo.DataBean.ThirdAccount?) {
        // Same rules as showWxBinding, using the QQ row and the QQ bind check.
        when(SessionChecks.isQqBound(session)){
            false-> {
                binding.qqAvatar.visibility = View.GONE
                binding.qqName.text = getString(R.string.NOT_BIND)
                binding.qqUnbound.visibility = View.VISIBLE
                binding.qqName.setOnClickListener { onBindQqClick(it) }
            }
            true -> {
                binding.qqName.setOnClickListener(null)
                qqBean?.let {
                    binding.qqAvatar.visibility = View.VISIBLE
                    binding.qqUnbound.visibility = View.GONE
                    it.thirdAccountPortrait?.let { s->ImageHelper.loadUrlLogoFallback(binding.qqAvatar, s) }
                    it.thirdAccountNickName?.let { s->binding.qqName.text = s }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Nothing is redrawn when there is no session or thirdAccountList is null.
     */
    fun refreshThirdAccounts() {
        AccountApiImpl.getInstance().getCurSession()?.let {
            it.thirdAccountList?.let { thirdAccountList ->
                var wechatBean: LoginResultInfo.DataBean.ThirdAccount? = null
                var qqBean: LoginResultInfo.DataBean.ThirdAccount? = null

                // Matching is case-sensitive against "WX" and "QQ", other types are ignored, and a
                // later duplicate replaces an earlier one; for [WX a, QQ b, WX c], wechatBean is c
                // and qqBean is b.
                for (thirdAccount in thirdAccountList) {
                    when {
                        thirdAccount.thirdAccountType.equals("WX") -> {
                            wechatBean = thirdAccount
                        }

                        thirdAccount.thirdAccountType.equals("QQ") -> {
                            qqBean = thirdAccount
                        }
                    }
                }
                //显示用户信息
                showWxBinding(it, wechatBean)
                showQqBinding(it, qqBean)
            }
        }
    }

    /**
     * 绑定第三方帐号
     * @param type 第三方类型
     */
    fun bindThirdAccount(type: String) {
        // Binding starts only for an account type that is not yet bound; any type other than "wx"
        // or "qq" does nothing.
        AccountApiImpl.getInstance()?.let {
            it.getCurSession()?.let { session ->
                when(type){
                    "wx" -> {
                        if(SessionChecks.isWxBound(session).not()){
                            // When this helper returns true, the method returns without starting
                            // the bind; the string passed is the not-installed hint.
                            if (LoginHelper.tryOpenSecondaryApp(getString(R.string.login_not_install_wxin_hint))) return
                            //开始绑定
                            LoginHelper.bindWithLoginMgr(activity, "wx")
                        }
                    }
                    "qq" -> {
                        if(SessionChecks.isQqBound(session).not()){
                            // The QQ path uses tryOpenThirdPartyApp with the QQ hint and returns
                            // in the same way when it yields true.
                            if (LoginHelper.tryOpenThirdPartyApp(getString(R.string.login_not_install_qq_hint))) return
                            //开始绑定
                            LoginHelper.bindWithLoginMgr(activity, "qq")
                        }
                    }
                }
            }
        }
    }

    /**
     * 修改用户头像
     * @param imagePath 图像路径
     */
    fun uploadAvatar(imagePath: String) {

        // The chosen file is decoded and shown right away as a local preview, before the server
        // confirms the upload.
        val bitmap = BitmapFactory.decodeFile(imagePath)
        binding.avatar.setImageBitmap(bitmap)
        uploadingAvatar = true
        ToastHelper.showLongToast("开始上传")
        //显示加载进度条
        binding.uploadProgress.visibility = View.VISIBLE
        // The upload result is passed to onAvatarUploaded, which clears uploadingAvatar and hides
        // the progress view.
        accountApi?.onAvatarImageUpload(imagePath, null) { code, msg ->
            onAvatarUploaded(code, msg)
        }
    }

    /**
     * 头像上传结果处理
     * @param code 结果
     * @param msg 返回的提示消息信息
     */
    fun onAvatarUploaded(code: Int, msg: String) {
        // The flag is cleared and loading dismissed first, so the next avatar tap opens the picker
        // again.
        uploadingAvatar = false
        dismissLoading()
        when(code == 1000){
            true -> binding.uploadProgress?.visibility = View.GONE
            false -> binding.uploadProgress?.visibility = View.GONE
        }
        // A code of 1000 shows msg alone; any other code is appended, so msg "fail" with code 500
        // shows "fail:500".
        ToastHelper.showLongToast(if (code == 1000) msg else msg + ":" + code)
        // Posts refresh_user_info so observers can reload the user info after the upload.
        LiveEventBus.get<String>("refresh_user_info").post("")
    }
}
