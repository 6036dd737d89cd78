package aidl.service

/** Constants of the engine's binder services. */
object ServiceConstants {
    /** Version of the services' transaction codes. */
    @JvmField
    val code = 0
}
