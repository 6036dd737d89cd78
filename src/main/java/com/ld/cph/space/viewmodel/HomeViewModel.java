/*
 * Adds nothing to BaseViewModel except fixing its model type to MainModel.
 */
package com.ld.cph.space.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;
import com.ld.cph.space.model.MainModel;

public final class HomeViewModel extends BaseViewModel<MainModel> {
}
