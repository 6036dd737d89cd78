/*
 * Binds the base view model to OrderState, adding no behaviour.
 */
package app.viewmodel;

import com.ld.base.arch.base.android.BaseViewModel;

import app.state.OrderState;

public final class OrderViewModel extends BaseViewModel<OrderState> {
}
