/*
 * Callback contract of lifecycle-style events plus boolean setters for loading, enabled and
 * visible state; getRefreshLayout may return null.
 */
package app.listener;

import refresh.RefreshLayout;

import annotations.Nullable2;

public interface ManageCallback {
    void onCancel();

    void setLoading(boolean b);

    void setEnabled(boolean b);

    @Nullable2
    RefreshLayout getRefreshLayout();

    void onRefresh();

    void onClose();

    void onLoad();

    void onAttach();

    void onReset();

    void onDetach();

    void onUpdate();

    void onShow();

    void setVisible(boolean b);

}
