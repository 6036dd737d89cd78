package com.example.modle_login

/**
 * A login tab of LoginActivity: onConfirm runs its login, isCancelable checks its input (a toast
 * names the first problem) and returns true once the login has started.
 */
interface LoginCallback {
    fun onConfirm()

    fun isCancelable(): Boolean
}

/** The code-login tab names the same contract LoginCallback2. */
typealias LoginCallback2 = LoginCallback
