package com.ld.base.rvadapter.diff;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 类描述： 当前数据列表监听
 * <br/>
 *
 * <br/>
 * @path com.ld.base.rvadapter.diff
 */
public interface CurrentListListener<T> {
    /**
     * Receives both the previous and the current list, each non-null.
     */
    void onCurrentListChanged(@NonNull List<T> previousList, @NonNull List<T> currentList);
}
