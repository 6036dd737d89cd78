package me.kang.vm.exp

import app.hook.LogService

import locator.ServiceLocator

import app.core.VboxLogger

class BinderServiceException(
    module: Int,
    detail: String?
) : Throwable(detail) {
    /**
     * Building the exception logs a warning even if it is never thrown; the LogService must be a
     * VboxLogger.
     */
    init {
        val simpleName = BinderServiceException::class.java.simpleName
        val message = "module: $module, $detail"
        (ServiceLocator.get(LogService::class.java) as VboxLogger).warn(simpleName, message)
    }
}
