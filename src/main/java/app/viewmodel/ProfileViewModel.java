/*
 * Binds the base view model to ProfileState, adding no behaviour.
 */
package app.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;

import app.state.ProfileState;

public final class ProfileViewModel extends BaseViewModel<ProfileState> {
}
