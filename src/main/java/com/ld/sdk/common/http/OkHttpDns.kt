package com.ld.sdk.common.http

import okhttp3.Dns
import java.net.InetAddress

/**
 * Resolves through the system resolver, IPv4 addresses first.
 */
class OkHttpDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        Dns.SYSTEM.lookup(hostname).sortedBy { if (it is java.net.Inet4Address) 0 else 1 }
}
