/*
 * Binds the base view model to WalletState, adding no behaviour.
 */
package app.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;

import app.state.WalletState;

public final class WalletViewModel extends BaseViewModel<WalletState> {
}
