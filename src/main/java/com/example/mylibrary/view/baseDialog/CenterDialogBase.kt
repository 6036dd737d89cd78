package com.example.mylibrary.view.baseDialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Dialog whose view binding sits at the centre of the screen in its own size. Subclasses inflate
 * the binding and wire its views in bindViews.
 */
abstract class CenterDialogBase<VB : ViewBinding>(context: Context) : Dialog(context) {

    abstract fun createBinding(): VB?

    open fun bindViews(binding: VB?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = createBinding()
        binding?.let { setContentView(it.root) }
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        bindViews(binding)
    }
}
