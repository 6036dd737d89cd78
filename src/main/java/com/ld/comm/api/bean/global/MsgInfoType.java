/*
 * Message categories mapped to int codes: SYSTEM is 1 and MINE is 3, so code 2 matches no entry.
 * getType returns the code and getEntries returns the Kotlin entry list.
 */
package com.ld.comm.api.bean.global;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MsgInfoType {
    /**
     * 系统消息
     */
    SYSTEM(1),
    MINE(3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int type;

    public final int getType() {
        return this.type;
    }

    MsgInfoType(int type) {
        this.type = type;
    }

    @NotNull
    public static EnumEntries<MsgInfoType> getEntries() {
        return $ENTRIES;
    }
}
