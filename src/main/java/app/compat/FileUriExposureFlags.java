/*
 * Resolves two StrictMode VM policy bits once, at class load, through mirror fields. When a mirror
 * field is absent, a fixed fallback bit value is used instead.
 */
package app.compat;

import mirror.android.os.StrictMode;

public abstract class FileUriExposureFlags {

    public static final int detectFileUriExposure;
    public static final int penaltyDeathOnFileUriExposure;

    static {
        // A null mirror field means the hidden constant could not be found on this platform, so
        // the literal is used.
        detectFileUriExposure = StrictMode.DETECT_VM_FILE_URI_EXPOSURE != null ?
                StrictMode.DETECT_VM_FILE_URI_EXPOSURE.get() : 0x00002000 /*StrictMode.VmPolicy.DETECT_VM_FILE_URI_EXPOSURE*/;
        penaltyDeathOnFileUriExposure = StrictMode.PENALTY_DEATH_ON_FILE_URI_EXPOSURE != null ?
                StrictMode.PENALTY_DEATH_ON_FILE_URI_EXPOSURE.get() : 0x04000000 /*StrictMode.VmPolicy.PENALTY_DEATH_ON_FILE_URI_EXPOSURE*/;
    }

}
