package users

import user.UserManagerHolder
import user.manage.UserDataDirectory

/** The server's virtual users, as the app manager sees them (the "user" service). */
object UserRegistry {
    @JvmStatic
    fun get(): UserDataDirectory = UserManagerHolder.get()
}
