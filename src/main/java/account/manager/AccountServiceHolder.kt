package account.manager

/** Holder of the "account" binder that XBinderProvider registers. */
object AccountServiceHolder {
    @Volatile
    private var service: AccountService? = null

    @JvmStatic
    fun getService(): AccountService = service ?: synchronized(this) {
        service ?: AccountService().also { service = it }
    }
}
