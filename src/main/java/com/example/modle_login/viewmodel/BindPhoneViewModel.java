package com.example.modle_login.viewmodel;

import com.example.modle_login.model.PhoneModel;
import com.ld.base.arch.base.android.BaseViewModel;

/**
 * View model of the bind-phone screen; like PhoneViewModel it declares no members.
 */
public final class BindPhoneViewModel extends BaseViewModel<PhoneModel> {
}
