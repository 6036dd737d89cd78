/*
 * Bottom dialog for changing the signed-in user's nickname through the account SDK. initView fills
 * the field with the session nickname, attaches a watcher that warns by toast past nine
 * characters, and on confirm cuts the name to nine characters and sends the update.
 * NickNameRequestListener then posts a success or error event on LiveEventBus, shows the returned
 * message and closes the dialog.
 */
package com.example.moudle_mine.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.example.common_moudle.view.baseDialog.BottomDialogBase
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.sdk.account.AccountApiImpl
import com.ld.sdk.account.entry.info.AccountInfo
import com.ld.sdk.account.listener.RequestListener
import databinding.ModifNameBinding
import app.common.ToastHelper

class ModifNameDialog(context: Context) : BottomDialogBase<ModifNameBinding>(context) {

    /**
     * Stays null until initView runs; while it is null, the confirm handler and the prefill do
     * nothing.
     */
    private var accountApi: AccountApiImpl? = null

    override fun createViewBinding(): ModifNameBinding? =
        ModifNameBinding.inflate(layoutInflater)

    override fun initView(viewBinding: ModifNameBinding?) {
        accountApi = AccountApiImpl.getInstance()
        viewBinding?.etNickName?.run {
            requestFocus()
            addTextChangedListener(LengthLimitWatcher())
        }

        viewBinding?.btnConfirm?.setOnClickListener {
            val info = AccountInfo()
            var nickname = viewBinding.etNickName.text.toString()
            // Empty input sends no request and leaves the dialog open.
            if (nickname.isNotEmpty()) {
                // nickname is limited to 9 characters
                if (nickname.length > 9) {
                    // For example, a 12-character name keeps only its first 9 characters.
                    nickname = nickname.substring(0, 9);
                }
                info.nickName = nickname
                accountApi?.updateNickName(info, NickNameRequestListener(this))
            }
        }
        // This runs after the watcher is attached, so a saved nickname longer than 9 characters
        // shows the warning toast as soon as it is filled in.
        accountApi?.let {
            if (it.isLogin) {
                val curSession = it.curSession
                if (curSession?.nickName != null) {
                    viewBinding?.etNickName?.setText(curSession.nickName)
                    // Places the cursor after the last character.
                    viewBinding?.etNickName?.setSelection(curSession.nickName.length)
                }
            }
        }
    }

    class NickNameRequestListener(private val dialog: ModifNameDialog) : RequestListener {
        override fun callback(code: Int, msg: String) {
            // Any code other than 1000 counts as failure. Both events carry an empty string, so
            // subscribers only learn which event fired.
            if (code == 1000) {//修改成功
                LiveEventBus.get<String>("modif_name_success").post("")
            } else {
                LiveEventBus.get<String>("modif_name_error").post("")
            }
            ToastHelper.showLongToast(msg)
            // The dialog closes on success and on failure alike.
            dialog.dismiss()
        }
    }

    class LengthLimitWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only warns here. The text is not cut until confirm is pressed.
            if (s.toString().length > 9) {
                ToastHelper.showLongToast("超出文字最大的输入长度")
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
