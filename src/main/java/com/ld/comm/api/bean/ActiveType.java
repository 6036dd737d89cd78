/*
 * Five placements, each pairing a page code with a type code. GLOBAL is the only entry whose page
 * code, CPH, differs from its name. GLOBAL and MY use type FULL, and BUY, DISCOVER and START use
 * AD.
 */
package com.ld.comm.api.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ActiveType {
    GLOBAL("CPH", "FULL"),
    MY("MY", "FULL"),
    BUY("BUY", "AD"),
    DISCOVER("DISCOVER", "AD"),
    START("START", "AD");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    ActiveType(String page, String type) {
        this.page = page;
        this.type = type;
    }

    @NotNull
    private final String page;
    @NotNull
    private final String type;

    @NotNull
    public final String getPage() {
        return this.page;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    @NotNull
    public static EnumEntries<ActiveType> getEntries() {
        return $ENTRIES;
    }
}
