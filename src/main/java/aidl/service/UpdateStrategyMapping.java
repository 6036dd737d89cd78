/*
 * Builds, once at class load, a table indexed by InstallOptions.UpdateStrategy ordinal, where
 * IGNORE_NEW_VERSION maps to 1, COMPARE_VERSION to 2, TERMINATE_IF_EXIST to 3 and FORCE_UPDATE to
 * 4.
 */
package aidl.service;

import me.kang.virtual.remote.InstallOptions;

// Ordinal lookup table used when switching over InstallOptions.UpdateStrategy.
public abstract class UpdateStrategyMapping {
    public static final int[] $SwitchMap$me$kang$virtual$remote$InstallOptions$UpdateStrategy;

    static {
        int[] is = new int[InstallOptions.UpdateStrategy.values().length];
        // Each assignment has its own try, so a constant absent at run time only leaves its slot
        // at 0 instead of stopping the table from being built.
        try {
            is[InstallOptions.UpdateStrategy.IGNORE_NEW_VERSION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[InstallOptions.UpdateStrategy.COMPARE_VERSION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[InstallOptions.UpdateStrategy.TERMINATE_IF_EXIST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[InstallOptions.UpdateStrategy.FORCE_UPDATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$me$kang$virtual$remote$InstallOptions$UpdateStrategy = is;
    }
}
