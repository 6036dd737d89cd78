package user

import user.manage.UserDataDirectory

/** Holder of the "user" binder that XBinderProvider registers. */
object UserManagerHolder {
    @Volatile
    private var service: UserDataDirectory? = null

    @JvmStatic
    fun get(): UserDataDirectory = service ?: synchronized(this) {
        service ?: UserDataDirectory().also { service = it }
    }
}
