package inject

/**
 * A hook set that the registrar (app.binder.StubManager) installs at a virtual process's start and
 * checks again later: reinstall() runs while the set is enabled and its target no longer holds it.
 */
interface Injectable {
    fun isEnabled(): Boolean = true

    fun isBinderChanged(): Boolean

    fun reinstall()
}
