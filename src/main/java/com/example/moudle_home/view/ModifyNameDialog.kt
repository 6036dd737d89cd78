/*
 * Bottom dialog for renaming an app entry: it shows the current name, and on confirm stores the
 * edited text as the alias for that package and index through VirtualBoxCore, then posts false on
 * the "refresh_app" channel.
 */
package com.example.moudle_home.view

import android.content.Context
import app.home.binding.ModifyAppNameDialogBinding
import com.blankj.utilcode.util.ToastUtils
import com.example.mylibrary.view.ClickThrottle as FastClickFilter
import com.example.common_moudle.view.baseDialog.BottomDialogBase
import com.jeremyliao.liveeventbus.LiveEventBus
import me.kang.virtual.export.VirtualBoxCore

class ModifyNameDialog(context: Context?, val name: String, val packageName: String, val appIndex: Int) :
    BottomDialogBase<ModifyAppNameDialogBinding>(context) {

    override fun createViewBinding(): ModifyAppNameDialogBinding {
        return ModifyAppNameDialogBinding.inflate(layoutInflater)
    }

    override fun initViews(viewBinding: ModifyAppNameDialogBinding?) {
        viewBinding ?: return
        val edit = viewBinding.etName
        edit.setText(name)
        // The cursor moves to the end and the field takes focus, so the existing name can be
        // edited at once.
        edit.setSelection(name.length)
        edit.requestFocus()


        viewBinding.sure.setOnClickListener {
            if(FastClickFilter.getInstance().isFastClick()) return@setOnClickListener
            val name = viewBinding.etName.text
            // Only an empty field is rejected here; whitespace-only names pass through and are
            // stored as they are.
            if(name.isNullOrEmpty()) {
                ToastUtils.showShort("名称不能为空")
            } else {
                VirtualBoxCore.setAppAlias(packageName, appIndex, viewBinding.etName.text.toString())
                LiveEventBus.get("refresh_app", java.lang.Boolean.TYPE).post(false)
                dismiss()
            }
        }

        viewBinding.cancel.setOnClickListener {
            dismiss()
        }
    }
}
