/*
 * Adds nothing to BaseViewModel except fixing its model type to MineModel.
 */
package com.ld.cph.space.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;
import com.ld.cph.space.model.MineModel;

public final class MineViewModel extends BaseViewModel<MineModel> {
}
