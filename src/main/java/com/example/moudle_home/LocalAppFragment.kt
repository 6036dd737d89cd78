/*
 * Shows a swipeable set of tab pages with a MagicIndicator tab strip kept in step with the pager.
 * Both the page fragments and their titles come from HomeTabViewModel. setupTabs builds the
 * ViewPager2 adapter from the fragment list and a CommonNavigator whose LocalAppTabAdapter draws
 * one title per fragment plus a drawable indicator. Tapping a title sets the pager's current item,
 * and pageChangeCallback forwards each scroll, state and selection event from the pager to the
 * indicator, so both swipes and taps move the strip. The fragment is reachable through the ARouter
 * path in its annotation.
 */
package com.example.moudle_home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import statusbar.StatusBarUtils
import app.home.binding.FragmentLocalAppBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.common_moudle.view.ArticleTabTitleView
import com.example.common_moudle.view.CommonPagerIndicator
import adapter.LocalAppPagerAdapter
import com.example.moudle_home.viewmodel.HomeTabViewModel
import com.ld.base.arch.base.android.ViewBindingFragment
import me.jessyan.autosize.utils.AutoSizeUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

@Route(path = "/module_home/local_app")
class LocalAppFragment :
    ViewBindingFragment<HomeTabViewModel, FragmentLocalAppBinding>(FragmentLocalAppBinding::inflate) {


    private var navigator: CommonNavigator? = null

    private fun setupTabs() {
        // One fragment list drives both the pager and the tab adapter, so the page count and the
        // tab count always match.
        val fragments = viewModel.getTabFragments()
        binding.viewPager.adapter = LocalAppPagerAdapter(fragments, this)
        // A limit equal to the page count keeps every page alive when it scrolls out of view.
        // ViewPager2 rejects a limit of 0, so this list must not be empty.
        binding.viewPager.offscreenPageLimit = fragments.size
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        navigator = CommonNavigator(context).apply {
            // Adjust mode spreads the titles across the indicator's width instead of letting them
            // scroll.
            setAdjustMode(true)
        }

        // Assigned as a raw pixel value, with none of the dp conversion that is applied to the
        // indicator drawable.
        navigator?.leftPadding = 16
        navigator?.setAdapter(LocalAppTabAdapter(fragments, this))
        binding.magicIndicator.navigator = navigator
    }


    override fun setupData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // 状态栏占位视图高度设为状态栏高度
        val statusBar = binding.statusBarPlaceholder
        statusBar.layoutParams.height = StatusBarUtils.getStatusBarHeight(statusBar.context)
        setupTabs()
    }

    // 将 ViewPager2 的滑动状态同步到指示器
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Each override calls super first, then passes the same arguments to magicIndicator so the
        // strip follows the pager during a drag.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            binding.magicIndicator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            binding.magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        // Moves the highlighted title, including selections triggered by onTabClicked.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.magicIndicator.onPageSelected(position)
        }
    }


    override fun initObserver() {

    }

    /**
     * Titles are read through fragment.viewModel at bind time, so getTabTitles() must have an
     * entry for every index below list.size.
     */
    class LocalAppTabAdapter(
        val list: ArrayList<Fragment>,
        val fragment: LocalAppFragment
    ) : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return list.size
        }


        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = CommonPagerIndicator(context)
            indicator.setMode(2)
            indicator.setIndicatorDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_indicator
                )
            )
            // Sizes the indicator drawable at 16dp wide by 4dp tall, converted to pixels for this
            // context.
            indicator.setDrawableHeight(AutoSizeUtils.dp2px(context, 4f).toFloat())
            indicator.setDrawableWidth(AutoSizeUtils.dp2px(context, 16f).toFloat())
            return indicator
        }


        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val articleTabTitleView = ArticleTabTitleView(context)
            // The index comes from the navigator and runs from 0 to getCount() - 1.
            articleTabTitleView.text = fragment.viewModel.getTabTitles()[index]
            articleTabTitleView.setSelectedColor(Color.parseColor("#333333"))
            articleTabTitleView.setNormalColor(Color.parseColor("#999999"))
            // Each title captures its own index, so a tap jumps the pager to that page.
            articleTabTitleView.setOnClickListener { view ->
                onTabClicked(
                    fragment,
                    index,
                    view
                )
            }
            return articleTabTitleView
        }

        private fun onTabClicked(fragment: LocalAppFragment, position: Int, view: View) {
            // Setting currentItem scrolls the pager to the page, and the resulting
            // pageChangeCallback events move the indicator.
            fragment.binding.viewPager.currentItem = position
        }

    }


}
