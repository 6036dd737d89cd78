/*
 * Binds the base view model to HomeState, adding no behaviour.
 */
package app.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;

import app.state.HomeState;

public final class HomeViewModel extends BaseViewModel<HomeState> {
}
