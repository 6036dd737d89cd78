package me.kang.virtual.remote

/** A service the server resolved for a client (returned by IActivityManager.resolveService). */
class ClientConfig
