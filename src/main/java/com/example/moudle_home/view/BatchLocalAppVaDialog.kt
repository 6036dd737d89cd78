/*
 * Bottom dialog that asks how many copies of an already installed app to add, with a fixed ceiling
 * of 16. Input is clamped to that ceiling as it is typed, and confirming posts a (count,
 * ToInstallAppInfo) pair on the "va_loal_app" LiveEventBus channel before closing.
 */
package com.example.moudle_home.view

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import app.common.ToastHelper
import app.home.binding.BatchDialogBinding
import com.example.common_moudle.R
import com.example.mylibrary.view.ClickThrottle as FastClickFilter
import com.example.common_moudle.view.baseDialog.BottomDialogBase
import com.jeremyliao.liveeventbus.LiveEventBus
import me.kang.virtual.remote.InstalledAppInfo

/**
 * 打开多开 input dialog
 *
 */
class BatchLocalAppVaDialog(context: Context?, val toInstallAppInfo: InstalledAppInfo.ToInstallAppInfo) :
    BottomDialogBase<BatchDialogBinding>(context) {

    override fun createViewBinding(): BatchDialogBinding {
        return BatchDialogBinding.inflate(layoutInflater)
    }

    override fun initViews(viewBinding: BatchDialogBinding?) {

        viewBinding ?: return

        // The cap is a constant here, so the isEnabled check below always enables the field.
        val max = 16
        val content = "可添加 ${max} 个"
        val spannableString = SpannableString(content)

        // For "可添加 16 个" the digits start at index 4 and end at 6, so only "16" is coloured.
        val start = content.indexOf(max.toString())
        val end = start + max.toString().length

        spannableString.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.color_FF6E42)),
            start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        viewBinding.desNumber.text = spannableString

        viewBinding.etNumber.isEnabled = max != 0
        viewBinding.etNumber.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Trimming zeros via setText fires this watcher again with the trimmed text; an
            // all-zero entry such as "00" becomes empty, which parses to null and is left alone.
            // Entries over 16 are rewritten to "16".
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

        viewBinding.sure.setOnClickListener {
            // Rapid repeat taps are dropped by the shared ClickThrottle instance before the field
            // is read or anything is posted.
            if(FastClickFilter.getInstance().isFastClick()) return@setOnClickListener
            val num = viewBinding.etNumber.text.toString()
            val number = num.toIntOrNull()
            // Non-numeric or empty input posts nothing, and the dialog is dismissed regardless.
            if(number != null) {
                if(number <= max) {
                    val data = Pair(number, toInstallAppInfo)
                    LiveEventBus.get<Any>("va_loal_app").post(data)
                } else {
                    ToastHelper.showLongToast("已超出最大多开数量， 请重新输入")
                }
            }
            dismiss()
        }
    }
}
