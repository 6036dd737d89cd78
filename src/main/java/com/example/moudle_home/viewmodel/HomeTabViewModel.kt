/*
 * Gives the home tab pager its pages and titles as two parallel lists; index 0 pairs the add-app
 * fragment with the first title and index 1 pairs the package fragment with the second.
 */
package com.example.moudle_home.viewmodel

import androidx.fragment.app.Fragment
import com.ld.base.arch.base.android.BaseViewModel
import hometabs.HomeTabsBinding
import app.route.FragmentRouter

class HomeTabViewModel : BaseViewModel<HomeTabsBinding>() {

    fun getTabFragments(): ArrayList<Fragment> {
        val addAppFragment = FragmentRouter.getAddAppFrag()
        val installPackageFragment = FragmentRouter.getInstallationPackageFrag()
        return arrayListOf(addAppFragment, installPackageFragment)
    }

    fun getTabTitles(): ArrayList<String> {
        return arrayListOf("添加应用", "安装包")
    }
}
