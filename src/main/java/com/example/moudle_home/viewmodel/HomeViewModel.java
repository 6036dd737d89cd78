/*
 * View model typed with HomeModel, declaring no members of its own.
 */
package com.example.moudle_home.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;

import com.ld.cph.space.model.HomeModel;

public final class HomeViewModel extends BaseViewModel<HomeModel> {
}
