package me.kang.virtual.hook.proxies.am

/** The activity manager's startActivity hook is the one of the activity task manager. */
typealias ActivityProxy = MethodProxies.StartActivity
