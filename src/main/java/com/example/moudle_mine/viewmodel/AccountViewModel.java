/*
 * Binds BaseViewModel to AccountModel through its type argument and adds no members.
 */
package com.example.moudle_mine.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;
import com.example.moudle_mine.model.AccountModel;

public final class AccountViewModel extends BaseViewModel<AccountModel> {
}
