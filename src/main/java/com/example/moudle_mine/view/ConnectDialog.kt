/*
 * Centered dialog whose layout is inflated from DialogConnectBinding; the only interaction wired
 * up is its close view, which dismisses the dialog.
 */
package com.example.moudle_mine.view

import android.content.Context
import android.view.View
import com.example.mylibrary.view.baseDialog.CenterDialogBase
import databinding.DialogConnectBinding

class ConnectDialog(context: Context): CenterDialogBase<DialogConnectBinding>(context) {
    override fun createBinding(): DialogConnectBinding? {
        return DialogConnectBinding.inflate(layoutInflater)
    }

    override fun bindViews(binding: DialogConnectBinding?) {
        // Safe calls skip the wiring when the binding is null.
        binding?.closeView?.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onCancelClick(view: View){
        dismiss()
    }
}
