/*
 * Error codes named by their int value; VerifyCodeError is the only entry, carrying -5, which
 * getCode returns.
 */
package com.ld.comm.api.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CommonErrorCode {
    VerifyCodeError(-5);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int code;

    public final int getCode() {
        return this.code;
    }

    CommonErrorCode(int code) {
        this.code = code;
    }

    @NotNull
    public static EnumEntries<CommonErrorCode> getEntries() {
        return $ENTRIES;
    }
}
