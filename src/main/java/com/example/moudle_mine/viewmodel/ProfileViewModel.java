package com.example.moudle_mine.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;
import data.DataModel;

/**
 * The type argument ties BaseViewModel to DataModel.
 */
public final class ProfileViewModel extends BaseViewModel<DataModel> {
}
