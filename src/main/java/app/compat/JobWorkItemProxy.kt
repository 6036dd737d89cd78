package app.compat

import android.app.job.JobWorkItem
import android.content.Intent
import me.kang.virtual.os.UserHandleHelper as VirtualUserHandle
import locator.ServiceLocator
import app.hook.AuthorityConfigService

object JobWorkItemProxy {
    @JvmStatic
    fun wrapWorkItem(jobWorkItem: JobWorkItem?, jobService: String): JobWorkItem? {
        if (jobWorkItem == null) {
            return null
        }

        val intent = mirror.android.app.job.JobWorkItem.getIntent.call(jobWorkItem)
        // An item already carrying the wrapped-intent extra is returned unchanged, so wrapping
        // never nests.
        if (intent.hasExtra("_VA_|_intent_")) {
            return jobWorkItem
        }
        val intent2 = Intent()
        intent2.sourceBounds = intent.sourceBounds
        intent2.clipData = intent.clipData
        // Only flag bits within mask 0xc3 are copied from the original intent.
        intent2.addFlags(intent.flags and 0xc3)
        val type = intent.type
        val component = intent.component

        // The data type carries "[type:]jobService[:component]"
        var scheme = jobService
        if (type != null) {
            scheme = "$type:$scheme"
        }
        if (component != null) {
            scheme += ":" + component.flattenToString()
        }

        intent2.setDataAndType(intent.data, scheme)
        ServiceLocator.get(AuthorityConfigService::class.java)
        ServiceLocator.get(AuthorityConfigService::class.java)

        intent2.setClassName("com.ld.spaceapp.prefix", "me.kang.virtual.stub.ShadowPendingService")

        // The original intent and user id travel in the selector
        intent2.selector = Intent().apply {
            putExtra("_VA_|_intent_", intent)
            putExtra("_VA_|_userId_", VirtualUserHandle.myUserId())
        }

        // Built through the mirror constructor, so the fields below must be copied in afterwards.
        val newItem = mirror.android.app.job.JobWorkItem.ctor.newInstance(intent2) as JobWorkItem

        // Work id, grants and delivery count are taken from the original item, so the new item
        // matches it in these fields.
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
