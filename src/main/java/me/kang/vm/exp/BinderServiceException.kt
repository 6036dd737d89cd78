package me.kang.vm.exp

import app.log.LogService

import locator.ServiceLocator

import app.client.core.Logger2

class BinderServiceException(
    module: Int,
    detail: String?
) : Throwable(detail) {
    /**
     * Building the exception logs a warning even if it is never thrown; the LogService must be a
     * Logger2.
     */
    init {
        val simpleName = BinderServiceException::class.java.simpleName
        val message = "module: $module, $detail"
        (ServiceLocator.get(LogService::class.java) as Logger2).warn(simpleName, message)
    }
}
