/*
 * Four load-more states, with getEntries returning a Kotlin EnumEntries list built once from
 * values().
 */
package com.ld.base.rvadapter.loadmore;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LoadMoreStatus {
    Complete, Loading, Fail, End;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LoadMoreStatus> getEntries() {
        return $ENTRIES;
    }
}
