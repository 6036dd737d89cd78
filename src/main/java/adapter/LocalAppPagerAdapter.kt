package adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the add-app screen's tabs (device apps, APK files), hosted by the tab fragment.
 */
class LocalAppPagerAdapter(
    private val fragments: List<Fragment>,
    host: Fragment
) : FragmentStateAdapter(host) {
    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
