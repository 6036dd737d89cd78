/*
 * Loads four client-transaction mirror classes once per process, so their reflective handles are
 * ready before the first transaction is looked into; after a full run, prepare() returns at once.
 */
package me.kang.virtual.hook.proxies.am

import mirror.RefClass

/** Loads the client-transaction mirrors before the first transaction is looked into. */
object TransactionHelper {
    @Volatile
    private var prepared = false

    fun prepare() {
        if (prepared) return
        for (name in arrayOf(
            "mirror.android.app.servertransaction.ClientTransaction",
            "mirror.android.app.servertransaction.LaunchActivityItem",
            "mirror.android.app.servertransaction.TopResumedActivityChangeItem",
            "mirror.android.app.ClientTransactionHandler",
        )) {
            RefClass.load(name)
        }
        // Set only after every load has returned, so a load that throws leaves prepared false and
        // the next call runs all four loads again.
        prepared = true
    }
}
