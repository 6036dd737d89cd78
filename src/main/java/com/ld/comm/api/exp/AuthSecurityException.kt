/*
 * Unchecked exception whose message prefixes the given text with a fixed security-exception label.
 */
package com.ld.comm.api.exp

class AuthSecurityException(msg: String) : RuntimeException("security exception type:$msg")
