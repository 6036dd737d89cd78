/*
 * Base for bottom-sheet dialogs. onCreate takes the subclass's binding and sets its root as
 * content. It then makes the window transparent, bottom-aligned and full width, and calls
 * initView, which by default forwards to initViews.
 */
package com.example.common_moudle.view.baseDialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Dialog whose view binding fills the screen width at the bottom. Subclasses inflate the binding
 * and wire its views in initView.
 */
abstract class BottomDialogBase<VB : ViewBinding>(context: Context?) : Dialog(context!!) {

    abstract fun createViewBinding(): VB?

    open fun initView(viewBinding: VB?) {
        initViews(viewBinding)
    }

    open fun initViews(viewBinding: VB?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewBinding = createViewBinding()
        // A null binding leaves the dialog without content, yet initView still runs with null.
        viewBinding?.let { setContentView(it.root) }
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // This runs after setContentView, so the binding's views are already in the dialog.
        initView(viewBinding)
    }
}
