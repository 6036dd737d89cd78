/*
 * Binds BaseViewModel to SettingsModel through its type argument and adds no members.
 */
package com.example.moudle_mine.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;
import com.example.moudle_mine.model.SettingsModel;

public final class SettingsViewModel extends BaseViewModel<SettingsModel> {
}
