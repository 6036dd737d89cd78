package app.shortcut

import app.log.ApplicationProvider
import locator.ServiceLocator
import me.kang.virtual.stub.StubShortcutActivity

/**
 * First access resolves ApplicationProvider through ServiceLocator. If it is not registered, the cast
 * throws and the object cannot initialise.
 */
object ShortcutConstants {
    @JvmField
    val shortcutActivityName: String
    @JvmField
    val shortcutAction: String
    @JvmField
    val badgerChangeAction: String
    @JvmField
    val defaultChannelId: String
    @JvmField
    val daemonChannelId: String

    init {
        val hostProvider = ServiceLocator.get(ApplicationProvider::class.java) as ApplicationProvider
        // Uses the class's runtime name, so moving or renaming that class changes this value.
        shortcutActivityName = StubShortcutActivity::class.java.name
        shortcutAction = ".virtual.action.shortcut"
        badgerChangeAction = ".virtual.action.BADGER_CHANGE"
        defaultChannelId = "vbox_default"
        daemonChannelId = "vbox_daemon"
    }
}
