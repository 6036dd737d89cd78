/*
 * A Throwable that carries a numeric code alongside its message text.
 */
package com.ld.network.exp

class ApiException(val code: Int, val msg: String) : Throwable(msg)
