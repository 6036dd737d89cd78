/*
 * Pairs a new service's token with its ServiceInfo for service creation messages.
 */
package ipc

import android.content.pm.ServiceInfo
import android.os.IBinder

data class CreateServiceData(val token: IBinder?, val info: ServiceInfo?)
