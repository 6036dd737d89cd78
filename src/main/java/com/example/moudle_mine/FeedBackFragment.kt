/*
 * Runs a feedback form with four inputs: a three-column grid of six problem types where one stays
 * checked, a text box with a length counter that enables the submit button, an app label filled
 * from any string posted on the "refresh_app" event bus, and a strip of images from the gallery.
 * Adding images takes two steps. The first request is intercepted to show a PermissionDialog, and
 * confirming it goes through PermissionNoteListener to requestPermission, which asks the system
 * and opens the picker once every permission is granted. Submitting checks the app label and the
 * text, shows loading, and calls viewModel.feedBack. The observer in initObserver then dismisses
 * loading, and on success it closes the host activity.
 */
package com.example.moudle_mine

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.mylibrary.view.ClickThrottle as ClickFilter
import com.example.common_moudle.view.PermissionDialog
import com.example.mylibrary.view.SelectDialog
import com.example.moudle_mine.adapter.FeedBackImgAdapter
import com.example.moudle_mine.bean.FeedBackBean
import com.example.moudle_mine.databinding.FragmentFeedBackBinding
import com.example.moudle_mine.viewmodel.FeedBackViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingFragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import app.grid.GridSpacingItemDecoration
import app.imagepicker.PictureImageEngine
import app.route.FragmentRouter
import app.route.NavigationHelper
import app.common.DensityUtils
import app.common.ToastHelper

class FeedBackFragment :
    ViewBindingFragment<FeedBackViewModel, FragmentFeedBackBinding>(
        FragmentFeedBackBinding::inflate
    ) {

    /**
     * Built on first access from initView. It holds ids 1 to 6, and only the first entry gets the
     * extra true argument. A click clears isChecked on every item and then sets it on the tapped
     * one, so after any click exactly one type is checked.
     */
    private val feedBackListAdapter by lazy {
        val crashType = FeedBackBean(1, "闪退",true)
        val blackScreenType = FeedBackBean(2, "黑屏")
        val slowStartType = FeedBackBean(3, "启动慢")
        val blurryType = FeedBackBean(4, "画质模糊")
        val unstableType = FeedBackBean(5, "连接不稳定")
        val otherType = FeedBackBean(6, "其他")

        val feedBackTypes = mutableListOf(crashType,blackScreenType,slowStartType,blurryType,unstableType,otherType)
        FeedBackAdapter(feedBackTypes).apply {
            setOnItemClickListener { baseQuickAdapter, view, position ->
                data.forEach { bean ->
                    bean.isChecked = false
                }
                data[position].isChecked = true
                // A full refresh redraws both the cell that was checked before and the new one.
                notifyDataSetChanged()
            }
        }
    }
    /**
     * Holds the picked image paths. A click on the cancel child view removes that row, and
     * emptying the list hides the strip that the pick callbacks made visible. The size check skips
     * positions that no longer exist.
     */
    private val feedBackImgAdapter by lazy {
        FeedBackImgAdapter().apply {
            setOnItemChildClickListener { adapter, view, position ->
                if(adapter.data.size> position){
                    if(adapter is FeedBackImgAdapter){
                        if(view.id == R.id.cancel){
                            adapter.removeAt(position)
                            if(adapter.data.isEmpty()){
                                binding.imgRecycler.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initObserver() {

        // Each branch calls dismissLoading to end the loading started in onSubmitClick. An error
        // also shows its text as a toast, while a failure only dismisses. Success shows a toast
        // and finishes the host activity.
        viewModel.feedBackResponse.observeWith(this) {
            onError {
                ToastHelper.showLongToast(it.toString())
                dismissLoading()
            }
            onFailed { code, message ->
                dismissLoading()

            }
            onSuccess {
                dismissLoading()
                ToastHelper.showLongToast("提交成功")
                activity?.finish()
            }
        }

        // Tied to this fragment's lifecycle. The posted name becomes the label that onSubmitClick
        // checks and sends.
        LiveEventBus.get("refresh_app", String::class.java).observe(this) { name ->
            setSelectedAppName(name)
        }
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        binding.typeRecycler.apply {
            // Three spans lay the six types out as two rows of three, with 8dp converted to pixels
            // for the gaps and the outer edges.
            layoutManager = GridLayoutManager(context, 3)
            adapter = feedBackListAdapter

            addItemDecoration(
                GridSpacingItemDecoration(
                    spanCount = 3,
                    spacing = DensityUtils.dp2px(8f).toInt(),
                    edgeSpacing = DensityUtils.dp2px(8f).toInt()
                )
            )
        }

        binding.imgRecycler.apply {
            layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
            adapter = feedBackImgAdapter


        }

        binding.addImg.setOnClickListener {
            onPermissionNoteClick(it)
        }

        // Returning true consumes every touch, so the button's own click detection never runs.
        // Only ACTION_UP calls performClick, which fires the click listener set below.
        binding.submitBtn.setOnTouchListener { view, motionEvent ->
            onSubmitTouch(view, motionEvent)
        }

        binding.mesgEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 输入前的回调，通常不需要处理
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 输入内容变化时的回调
            }

            // Runs after every edit. Empty text leaves the button unselected, not bold and
            // disabled, with the counter at "0/200". Otherwise the button is selected, bold and
            // enabled, and the counter shows the length: 57 characters give "57/200". The counter
            // only reports the length.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.isEmpty()) {
                        // 输入为空时的处理
                        binding.submitBtn.isSelected = false
                        binding.submitBtn.paint.isFakeBoldText = false
                        binding.countText.text = "0/200"
                        binding.submitBtn.isEnabled = false
                    } else {
                        // 有输入内容时的处理
                        binding.submitBtn.isSelected = true
                        binding.submitBtn.paint.isFakeBoldText = true
                        binding.countText.text = "${binding.mesgEdit.text.length}/200"
                        binding.submitBtn.isEnabled = true
                    }
                } ?: run {
                    // s 为 null 时的处理
                    binding.submitBtn.isSelected = false
                    binding.submitBtn.paint.isFakeBoldText = false
                    binding.countText.text = "0/200"
                }
            }
        })


        binding.submitBtn.setOnClickListener {
            onSubmitClick(it)
        }

        binding.appSelectText.setOnClickListener {
            onLocalAppClick(it)
        }

    }

    /**
     * Opens a shared host activity around the fragment from FragmentRouter, with "from" set to
     * "feedback" in its arguments.
     */
    private fun onLocalAppClick(view: View?) {
        val params = Bundle()
        params.putString("from", "feedback");
        val fragment = FragmentRouter.getBatchAppFrag()
        NavigationHelper.openCommonActivity(title = "本地应用", fragment = fragment, bundle = params);
    }

    private fun setSelectedAppName(name:String?){
        binding.appSelectText.text = name
    }


    /**
     * The throttle goes first, so a rapid second tap returns at once. The app label and the text
     * are checked next, each with its own toast. Only then is the request sent, with the checked
     * type id as a string, the message, the current image paths and the label text.
     */
    private fun onSubmitClick(view: View?) {
        if (ClickFilter.getInstance().isFastClick()) return
        if(binding.appSelectText.text == "去选择"){
            ToastHelper.showLongToast("请选择需要反馈的应用")
            return
        }

        if(binding.mesgEdit.text.isNullOrEmpty()){
            ToastHelper.showLongToast("请填写反馈内容")
            return
        }
        if(!binding.mesgEdit.text.isNullOrEmpty()){

            showLoading()
            viewModel.feedBack(
                feedBackListAdapter.checkedId.toString(),
                binding.mesgEdit.text.toString(),
                feedBackImgAdapter.data,
                binding.appSelectText.text.toString()
            )
        }
    }

    /**
     * Always reports the event as handled, and clicks only on release.
     */
    private fun onSubmitTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            view.performClick()
        }
        return true // 返回 true 表示事件已被消费
    }

    private fun onPermissionNoteClick(view: View?) {
        showPermissionNote()
    }

    /**
     * The interceptor replaces the library's direct request with PermissionDialog type 6, so the
     * system prompt appears only if the user confirms that dialog. A grant is acted on only when
     * every listed permission was given, and then the picked paths are appended and the strip
     * shown.
     */
    private fun showPermissionNote() {

        XXPermissions.with(this)
            .interceptor(object : OnPermissionInterceptor {
                override fun launchPermissionRequest(
                    activity: Activity,
                    allPermissions: List<String>,
                    callback: OnPermissionCallback?
                ) {
                    PermissionDialog.showPermissionDialog(
                        requireContext(), 6,
                        PermissionNoteListener(this@FeedBackFragment)
                    )
                }
            })
            .unchecked()
            .permission(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        pickImages(){
                            feedBackImgAdapter.addData(it as MutableList<String>)
                            binding.imgRecycler.visibility = View.VISIBLE
                        }
                    }
                }
            })

    }

    /**
     * Called from PermissionNoteListener.onConfirm. Without an interceptor, this request reaches
     * the system directly. A grant is handled the same way as in showPermissionNote.
     */
    internal fun requestPermission(){
        // 再申请一次权限
        XXPermissions.with(this)
            .unchecked()
            .permission(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
            .request(object :OnPermissionCallback{
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        pickImages(){
                            feedBackImgAdapter.addData(it as MutableList<String>)
                            binding.imgRecycler.visibility = View.VISIBLE
                        }
                    }

                }

                // 自定义一个获得权限失败后的提示弹窗
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // When never is true, the user can only enable the permission in settings, so
                    // a dialog offers to open the app settings. Any other denial just shows a
                    // toast.
                    if(never){
                        val selectDialog = SelectDialog(requireActivity())
                        selectDialog.setTitleText("开启权限失败")
                        selectDialog.setContent("你未开启权限，请前往设置界面进行设置")
                        selectDialog.setOnConfirmClickListener{
                            // 打开应用设置页面
                            openAppSettings()
                            selectDialog.dismiss()
                        }
                        selectDialog.setOnCancelClickListener{selectDialog.dismiss()}
                        selectDialog.show()
                    }else{
                        ToastHelper.showLongToast("添加应用需要应用列表权限")
                    }
                }
            })
    }



    /**
     * Opens the gallery filtered to images, with at most 3 selected per pick and
     * PictureImageEngine loading them. PhotoSelectCallback turns the result into paths for
     * onImageCallback. Callers append to the adapter, so repeated picks add up.
     */
    fun pickImages(onImageCallback: (List<String>) -> Unit) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(3)
            .setImageEngine(PictureImageEngine.getInstance())
            .forResult(PhotoSelectCallback(onImageCallback))
    }

}
