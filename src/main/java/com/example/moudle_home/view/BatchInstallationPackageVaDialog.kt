/*
 * Bottom dialog that asks how many copies of an uploaded package to add, capped by free external
 * storage divided by the file size and by 16. initViews computes the cap, shows it highlighted in
 * the prompt and clamps typed input to it. Confirming posts a (count, UploadFileInfo) pair on the
 * "va_installation_package_app" LiveEventBus channel for a subscriber to act on.
 */
package com.example.moudle_home.view

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import app.common.ToastHelper
import app.home.binding.BatchDialogBinding
import com.example.common_moudle.R
import com.example.common_moudle.bean.UploadFileInfo
import com.example.common_moudle.view.baseDialog.BottomDialogBase
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File

/**
 * 打开多开 input dialog
 *
 */
class BatchInstallationPackageVaDialog(context: Context?, val uploadFileInfo: UploadFileInfo?) :
    BottomDialogBase<BatchDialogBinding>(context) {

    override fun createViewBinding(): BatchDialogBinding {
        return BatchDialogBinding.inflate(layoutInflater)
    }

    /**
     * Returns (total, available) bytes for the filesystem holding path, each as a block count
     * times the block size in Long arithmetic.
     */
    fun getStorageSpace(path: File): Pair<Long, Long> {
        // 获取设备的存储块大小
        val statFs = StatFs(path.path)
        val blockSize = statFs.blockSizeLong
        val totalBlocks = statFs.blockCountLong
        val availableBlocks = statFs.availableBlocksLong

        // 计算总空间和可用空间
        val totalSpace = totalBlocks * blockSize
        val availableSpace = availableBlocks * blockSize

        return totalSpace to availableSpace
    }

    override fun initViews(viewBinding: BatchDialogBinding?) {
        if(viewBinding == null){
            ToastHelper.showLongToast("参数错误， 请重新进入")
            dismiss()
            return
        }
        val path = Environment.getExternalStorageDirectory()
        val (_, availableSize) = getStorageSpace(path)


        // Example: 5,000 MB free and a 300 MB file gives 5000/300 = 16; 1,000 MB free gives 3;
        // less free space than the file gives 0, which disables the input. A null uploadFileInfo
        // returns before any listener is attached, so neither button gets a click handler.
        var  max:Int = 0
        if (uploadFileInfo != null) {
            if (availableSize >= uploadFileInfo.size) {
                max = (availableSize/uploadFileInfo.size).toInt()
                if(max > 16){
                    max = 16
                }
            } else{
                max = 0
            }
        }else{
            return
        }



        val content = "可添加${max}个"
        val spannableString = SpannableString(content)

        // The prefix contains no digits, so indexOf lands on the count itself and the span colours
        // just those characters.
        val start = content.indexOf(max.toString())
        val end = start + max.toString().length

        spannableString.setSpan(
            ForegroundColorSpan(getContext().resources.getColor(R.color.color_FF6E42)),
            start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewBinding.desNumber.setText(spannableString)

        viewBinding.etNumber.isEnabled = max != 0
        viewBinding.etNumber.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Leading zeros are stripped by setText, which re-enters this watcher so the trimmed
            // text then goes through the else branch. Values above max are replaced by max, e.g.
            // typing 20 with max 3 shows 3.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                val input = s.toString()
                if (input.startsWith("0")) {
                    val newString = input.trimStart('0')
                    viewBinding.etNumber.setText(newString)
                    viewBinding.etNumber.setSelection(newString.length) // 将光标移到末尾
                } else {
                    val num = input.toIntOrNull()
                    if (num != null) {
                        if (num > max) {
                            val maxNumbers = max.toString()
                            viewBinding.etNumber.setText(maxNumbers)
                            viewBinding.etNumber.setSelection(maxNumbers.length) // 将光标移到末尾
                        }
                    }
                }
            }
        })

        viewBinding.cancel.setOnClickListener {
            dismiss()
        }

        // Empty or non-numeric input posts nothing, and the dialog closes in every case, including
        // after the over-limit toast.
        viewBinding.sure.setOnClickListener {
            val num = viewBinding.etNumber.text.toString()
            val number = num.toIntOrNull()
            if(number != null) {
                if(number <= max) {
                    val data = Pair(number, uploadFileInfo)
                    LiveEventBus.get<Any>("va_installation_package_app").post(data)
                } else {
                    ToastHelper.showLongToast("已超出最大多开数量， 请重新输入")
                }
            }
            dismiss()
        }
    }
}
