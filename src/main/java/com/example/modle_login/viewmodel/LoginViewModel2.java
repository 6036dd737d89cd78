/*
 * View model whose BaseViewModel type argument is AccountModel; it declares no members of its own.
 */
package com.example.modle_login.viewmodel;

import com.example.modle_login.model.AccountModel;
import com.ld.base.arch.base.android.BaseViewModel;

public final class LoginViewModel2 extends BaseViewModel<AccountModel> {
}
