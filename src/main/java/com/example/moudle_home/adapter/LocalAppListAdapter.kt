/*
 * Lists locally installed apps that can be added, binding name and icon from each ToInstallAppInfo
 * and always showing the add button, whose taps reach the child click listener. loadDrawable is a
 * separate suspend helper that loads an app icon on the IO dispatcher.
 */
package com.example.moudle_home.adapter

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.example.moudle_home.R
import com.ld.base.rvadapter.BaseQuickAdapter
import com.ld.base.rvadapter.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.kang.virtual.remote.InstalledAppInfo

class LocalAppListAdapter :
    BaseQuickAdapter<InstalledAppInfo.ToInstallAppInfo, BaseViewHolder>(R.layout.item_local_app) {


    init {
        addChildClickViewIds(R.id.addVa)
    }

    override fun convert(holder: BaseViewHolder, item: InstalledAppInfo.ToInstallAppInfo) {
        holder.setText(R.id.name, item.name)
        holder.setImageDrawable(R.id.img,item.icon)
        holder.setGone(R.id.addVa,false)
    }

    /**
     * Must be called from a coroutine; any exception from loadIcon is printed and turned into a
     * null result instead of propagating to the caller.
     */
    suspend fun loadDrawable(pm: PackageManager, appInfo: ApplicationInfo): Drawable? {
        return try {
            withContext(Dispatchers.IO) {
                appInfo.loadIcon(pm)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }



}
