/*
 * Sorts the apps returned by localAppListData into those whose package name is in a given set and
 * the rest, and publishes the results through LiveData. The filtering runs on the IO dispatcher,
 * and each result is assigned back in viewModelScope, off the IO thread. It also keeps a bounded
 * counter and reports whether any app in a list needs a plugin install.
 */
package com.example.moudle_home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.kang.virtual.remote.InstalledAppInfo

class BatchVaModel : AppAddViewModel() {

    val hotAppListData: MutableLiveData<List<InstalledAppInfo.ToInstallAppInfo>> by lazy {
        MutableLiveData()
    }

    val otherAppListData: MutableLiveData<List<InstalledAppInfo.ToInstallAppInfo>> by lazy {
        MutableLiveData()
    }

    /**
     * first holds the apps whose package is in the set, second holds all the others.
     */
    val appListData: MutableLiveData<Pair<List<InstalledAppInfo.ToInstallAppInfo>, List<InstalledAppInfo.ToInstallAppInfo>>> by lazy {
        MutableLiveData()
    }

    fun loadHotLocalApps(packages: Set<String>) {
        viewModelScope.launch {
            hotAppListData.value = filterAppsByPackages(packages)
        }
    }

    fun loadOtherLocalApps(packages: Set<String>) {
        viewModelScope.launch {
            otherAppListData.value = excludeAppsByPackages(packages)
        }
    }

    val count = MutableLiveData(0)

    // The counter is capped at 16
    fun increment() {
        // Any value at or above the cap, such as 20, is reset to 16 rather than increased.
        if (count.value!! >= 16) {
            count.value = 16
            return
        }
        count.value = count.value!! + 1
    }

    fun decrement() {
        // The counter stops at 0, so calling this at 0 leaves it at 0.
        if (count.value == 0) {
            return
        }
        count.value = count.value!! - 1
    }

    fun loadAppList(packages: Set<String>) {
        viewModelScope.launch {
            val hotAppList = ArrayList<InstalledAppInfo.ToInstallAppInfo>()
            val otherAppList = ArrayList<InstalledAppInfo.ToInstallAppInfo>()
            // One pass puts each app in exactly one list: with packages {a} and apps a, b, c, the
            // result is ([a], [b, c]).
            val result = withContext(Dispatchers.IO) {
                localAppListData().forEach {
                    if (it.packageName in packages) {
                        hotAppList.add(it)
                    } else {
                        otherAppList.add(it)
                    }
                }
                Pair(hotAppList, otherAppList)
            }
            appListData.value = result
        }
    }

    /**
     * An empty set gives an empty list.
     */
    suspend fun filterAppsByPackages(packages: Set<String>):
            List<InstalledAppInfo.ToInstallAppInfo> {
        return withContext(Dispatchers.IO) {
            val list = ArrayList<InstalledAppInfo.ToInstallAppInfo>()
            localAppListData().forEach {
                if (it.packageName in packages) {
                    list.add(it)
                }
            }
            list
        }
    }

    /**
     * An empty set gives every local app.
     */
    suspend fun excludeAppsByPackages(packages: Set<String>):
            List<InstalledAppInfo.ToInstallAppInfo> {
        return withContext(Dispatchers.IO) {
            val list = ArrayList<InstalledAppInfo.ToInstallAppInfo>()
            localAppListData().forEach {
                if (it.packageName !in packages) {
                    list.add(it)
                }
            }
            list
        }
    }

    /**
     * Sets false as soon as one app needs a plugin install and skips the rest; an empty list gives
     * true.
     */
    suspend fun checkMoreAppPlugin(list: List<InstalledAppInfo.ToInstallAppInfo>) {
        checkPluginState.value = withContext(Dispatchers.IO) {
            list.forEach { app ->
                if (needsPluginInstall(app)) {
                    return@withContext false
                }
            }
            true
        }
    }

}
