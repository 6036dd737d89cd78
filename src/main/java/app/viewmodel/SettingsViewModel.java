/*
 * Reuses ProfileState as its state type, adding nothing to the base.
 */
package app.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;

import app.state.ProfileState;

public final class SettingsViewModel extends BaseViewModel<ProfileState> {
}
