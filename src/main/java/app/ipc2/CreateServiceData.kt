/*
 * Pairs a service token with its ServiceInfo for the create-service message.
 */
package app.ipc2

import android.content.pm.ServiceInfo
import android.os.IBinder

internal data class CreateServiceData(val token: IBinder?, val info: ServiceInfo?)
