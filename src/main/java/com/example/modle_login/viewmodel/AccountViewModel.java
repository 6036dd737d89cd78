/*
 * View model typed with AccountModel, taking all of its behavior from BaseViewModel.
 */
package com.example.modle_login.viewmodel;

import com.example.modle_login.model.AccountModel;
import com.ld.base.arch.base.android.BaseViewModel;

public final class AccountViewModel extends BaseViewModel<AccountModel> {
}
