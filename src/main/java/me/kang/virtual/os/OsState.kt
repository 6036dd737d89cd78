package me.kang.virtual.os

import android.os.Process

/** Flags that describe the running process, for records made without explicit flags. */
object OsState {
    /** Bit 0: this process runs 64-bit code. */
    @JvmStatic
    fun defaultFlags(): Int = if (Process.is64Bit()) 1 else 0
}
