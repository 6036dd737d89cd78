package com.ld.base.rvadapter.diff;

import androidx.annotation.NonNull;

/**
 * 类描述： 把观察者通过参数传递过来
 * <br/>
 *
 * <br/>
 * @path com.ld.base.rvadapter.diff
 */
public interface CurrentListObservable<T> {
    /**
     * Registers a listener for current-list changes; null is not accepted.
     */
    void addListener(@NonNull CurrentListListener<T> currentListListener);
}
