package model

/**
 * A phone and its new password, posted (event 61) after a password change.
 */
data class UserCredential(val phone: String?, val password: String?)
