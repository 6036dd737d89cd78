/*
 * Hosts a fragment chosen at runtime, along with a colored status bar and a title bar, all
 * configured from the launching intent's extras. initView reads color resource ids, the title
 * text, a fragment class name and an optional arguments bundle. It instantiates the class by
 * reflection and adds it to fragment_container. A missing name or a failed load is only logged,
 * which leaves the container empty. The back button finishes the activity.
 */
package com.example.common_moudle

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base3.PageViewModel
import app.common.SmileLog
import statusbar.StatusBarUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.common_moudle.databinding.ActivityCommonBinding
import com.ld.base.arch.base.android.ViewBindingActivity

@Route(path = "/module/common_activity")
class CommonActivity :
    ViewBindingActivity<PageViewModel, ActivityCommonBinding>(ActivityCommonBinding::inflate) {

    private val TAG = "CommonActivity"
    override fun initObserver() {
        }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {

        // These extras carry color resource ids, not color values; they are resolved through
        // resources.getColor below and fall back to color_f5f5f5.
        val stateBarBg = intent.getIntExtra("stateBarBg", R.color.color_f5f5f5)
        val titleBg = intent.getIntExtra("titleBg", R.color.color_f5f5f5)

        val title = intent.getStringExtra("title")
        val fragString = intent.getStringExtra("frag")

        StatusBarUtils.setup(this)
        StatusBarUtils.setColor(this, resources.getColor(stateBarBg), 0)
        binding.title.setBackgroundColor(binding.title.resources.getColor(titleBg))
        binding.titleText.text = title

        if (fragString.isNullOrEmpty()) {
            SmileLog.errorTagged(TAG,"未指定 Fragment");
        } else {
            try {
                // The class named by "frag" must be a Fragment with a public no-argument
                // constructor. A missing class, a failed constructor or a failed cast is caught
                // below and logged.
                val fragmentClass = Class.forName(fragString)
                val fragment = fragmentClass.newInstance() as Fragment

                // The "params" bundle becomes the fragment's arguments. This is how values such as
                // WebFragment's url and token reach it.
                val bundle: Bundle? = intent.getBundleExtra("params")
                if (bundle != null) {
                    fragment.arguments = bundle
                }

                supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit()
            } catch (e: Exception) {
                e.printStackTrace()
                SmileLog.errorTagged(TAG,"无法加载 Fragment $fragString");
            }
        }

        binding.titleBack.setOnClickListener { finish() }

    }


}
