/*
 * Rewrites a JobWorkItem so that its intent targets a stub service in the host package, with the
 * original intent and the current virtual user id carried in the wrapper's selector. wrapWorkItem
 * reads and writes the item's hidden fields through mirror reflection accessors. An item whose
 * intent already holds the marker extra is returned unchanged, so wrapping an item twice does not
 * nest it.
 */
package app.compat

import android.app.job.JobWorkItem
import android.content.Intent
import me.kang.virtual.os.UserHandleHelper as VirtualUserHandle

object JobWorkItemProxy {
    @JvmStatic
    fun wrapWorkItem(jobWorkItem: JobWorkItem?, jobService: String): JobWorkItem? {
        if (jobWorkItem == null) {
            return null
        }

        val intent = mirror.android.app.job.JobWorkItem.getIntent.call(jobWorkItem)
        if (intent.hasExtra("_VA_|_intent_")) {
            return jobWorkItem
        }
        val wrapper = Intent()
        wrapper.sourceBounds = intent.sourceBounds
        wrapper.clipData = intent.clipData
        // Only the URI grant flags (read, write, persistable, prefix) are copied from the original
        // intent.
        wrapper.addFlags(intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION))
        val type = intent.type
        val component = intent.component

        // The data type carries "[type:]jobService[:component]"
        var dataType = jobService
        if (type != null) {
            // For example, type "text/plain", service "S" and component "p/.C" give the data type
            // "text/plain:S:p/.C".
            dataType = "$type:$dataType"
        }
        if (component != null) {
            dataType += ":" + component.flattenToString()
        }

        wrapper.setDataAndType(intent.data, dataType)

        wrapper.setClassName("com.ld.spaceapp.prefix", "me.kang.virtual.stub.ShadowPendingService")

        // The original intent and user id travel in the selector
        wrapper.selector = Intent().apply {
            putExtra("_VA_|_intent_", intent)
            putExtra("_VA_|_userId_", VirtualUserHandle.myUserId())
        }

        val newItem = mirror.android.app.job.JobWorkItem.ctor.newInstance(wrapper) as JobWorkItem

        // The work id, URI grants and delivery count are copied so the new item keeps the original
        // item's values.
        mirror.android.app.job.JobWorkItem.mWorkId.set(
            newItem,
            mirror.android.app.job.JobWorkItem.mWorkId.get(jobWorkItem)
        )
        mirror.android.app.job.JobWorkItem.mGrants.set(
            newItem,
            mirror.android.app.job.JobWorkItem.mGrants.get(jobWorkItem)
        )
        mirror.android.app.job.JobWorkItem.mDeliveryCount.set(
            newItem,
            mirror.android.app.job.JobWorkItem.mDeliveryCount.get(jobWorkItem)
        )

        return newItem
    }
}
