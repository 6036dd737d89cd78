package config

import settings.AppSettings

/**
 * Start gates read from the settings store: the agreement is shown until the user agrees
 * ("isShowDialog" is cleared then).
 */
object PermissionChecker {
    @JvmStatic
    fun shouldShowAgreement(): Boolean = AppSettings.getPrefs().getBoolean("isShowDialog", true)

    /**
     * On cloud PC and cloud phone builds the consent is the full permission page, not the
     * splash dialog.
     */
    @JvmStatic
    fun shouldBlock(): Boolean =
        shouldShowAgreement() && (app.common.ApkFileUtils.isPcEnv || app.common.ApkFileUtils.isPhoneEnv)
}
