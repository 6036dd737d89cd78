/*
 * Wraps a client's IServiceConnection so that a bound binder is unwrapped before delivery. The
 * real component name and binder are taken from a BinderDelegateService, reached locally or
 * through BinderDelegateProxy, and passed to the wrapped connection. The companion keeps one
 * delegate per connection binder, so wrap and removeDelegate pair up across bind and unbind.
 */
package me.kang.virtual.x.server.delegate

import android.app.IServiceConnection
import android.content.ComponentName
import android.os.IBinder
import android.util.ArrayMap
import androidx.annotation.Keep
import binder.guard.BinderGuard
import ipc.JobPolicy
import locator.ServiceLocator
import mirror.android.app.IServiceConnectionO
import app.log.ApplicationProvider
import service.BinderDelegateProxy
import service.BinderDelegateService
import util.VersionUtils

open class ServiceConnectionDelegate(private val mDelegate: IServiceConnection) : IServiceConnection.Stub() {
    companion object {
        private val DELEGATES = ArrayMap<IBinder, ServiceConnectionDelegate>()

        fun removeDelegate(connection: IServiceConnection?): ServiceConnectionDelegate? {
            if (connection == null) return null
            synchronized(DELEGATES) {
                return DELEGATES.remove(connection.asBinder())
            }
        }

        /**
         * An existing delegate is returned as it is, and repeated calls for the same connection
         * binder return the same instance, so removeDelegate later finds it.
         */
        fun wrap(connection: IServiceConnection): ServiceConnectionDelegate {
            if (connection is ServiceConnectionDelegate) return connection
            val key = connection.asBinder()
            var delegate: ServiceConnectionDelegate? = null
            synchronized(DELEGATES) {
                delegate = DELEGATES[key]
                if (delegate == null) {
                    delegate = ServiceConnectionDelegate(connection)
                    DELEGATES[key] = delegate
                }
            }
            return delegate as ServiceConnectionDelegate
        }
    }

    @Keep
    override fun connected(name: ComponentName?, service: IBinder?) {
        this.connected(name, service, false)
    }

    @Keep
    fun connected(name: ComponentName?, service: IBinder?, dead: Boolean) {
        var resultName = name
        var resultService = service
        // This value is non-null whenever service is non-null, so any delivered binder is
        // replaced; a null service passes through unchanged.
        val delegateService = service?.let { it ->
            (it.queryLocalInterface("me.kang.virtual.x.server.IBinderDelegateService") as? BinderDelegateService)?:
            BinderDelegateProxy(it)
        }
        delegateService?.let {
            resultName = it.componentName
            resultService = it.getBinder()
            // Double-checked creation of the shared JobPolicy, with the class object as the lock.
            val policy = JobPolicy.instance ?: synchronized(JobPolicy::class.java) {
                if (JobPolicy.instance == null) {
                    JobPolicy.instance = JobPolicy()
                }
                JobPolicy.instance!!
            }
            BinderGuard.checkDuplicateBinder(policy.registry, resultService)
            val provider = ServiceLocator.get(ApplicationProvider::class.java)
        }

        // The dead flag reaches the wrapped connection only on Oreo and later, through the
        // mirrored three-argument connected; earlier versions drop it.
        if (VersionUtils.isOreo()) {
            IServiceConnectionO.connected.call(mDelegate, resultName, resultService, dead)
        } else {
            mDelegate.connected(resultName, resultService)
        }
    }
}
