/*
 * View model typed with HomeDetailModel, adding nothing to BaseViewModel.
 */
package com.example.moudle_home.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;

import homemodel.HomeDetailModel;

public final class HomeDetailViewModel extends BaseViewModel<HomeDetailModel> {
}
