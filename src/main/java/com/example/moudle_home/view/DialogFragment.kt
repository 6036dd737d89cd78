/*
 * Fragment extensions that build a NormalAlertDialog from the caller's builder block and show it
 * in the host activity; the reified variant creates the chosen subclass through its no-argument
 * constructor.
 */
package com.example.moudle_home.view

import androidx.fragment.app.Fragment
import com.ld.ldva_ui.dialog.NormalAlertDialog

fun Fragment.showNormalDialog(
    builderAction: NormalAlertDialog.Builder.() -> Unit
) {
    NormalAlertDialog.Builder()
        .apply(builderAction)
        .buildWith()
        .showIn(requireActivity())
}

inline fun <reified T : NormalAlertDialog> Fragment.showNormalDialogAs(
    noinline builderAction: NormalAlertDialog.Builder.() -> Unit
) {
    NormalAlertDialog.Builder()
        .apply(builderAction)
        .buildWith<T> { T::class.java.newInstance() }
        .showIn(requireActivity())
}
