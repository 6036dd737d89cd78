package com.example.moudle_mine.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;
import com.example.moudle_mine.model.ProfileModel;

/**
 * The type argument ties BaseViewModel to ProfileModel.
 */
public final class ProfileViewModel extends BaseViewModel<ProfileModel> {
}
