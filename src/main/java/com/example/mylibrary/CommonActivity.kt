/*
 * Generic host screen, reached through its router path, whose look and content come from intent
 * extras. initView styles the status bar and title bar, sets the title, then creates the fragment
 * named by the "frag" extra, hands it the "params" bundle as arguments, and adds it to the
 * container; the back view finishes the activity.
 */
package com.example.mylibrary

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.util.LogUtil
import com.alibaba.android.arouter.facade.annotation.Route
import viewmodel.CommonViewModel
import com.ld.base.arch.base.android.ViewBindingActivity
import statusbar.StatusBarUtil
import com.example.mylibrary.databinding.ActivityCommonBinding

@Route(path = "/module/common_activity")
class CommonActivity : ViewBindingActivity<CommonViewModel, ActivityCommonBinding>(ActivityCommonBinding::inflate) {

    private val tag ="CommonActivity"

    override fun initView(savedInstanceState: Bundle?) {
        // These extras hold color resource ids, not color values; missing ones fall back to
        // color_f5f5f5.
        var stateBarBg: Int = intent.getIntExtra("stateBarBg", R.color.color_f5f5f5)
        var titleBg: Int = intent.getIntExtra("titleBg", R.color.color_f5f5f5)
        var titleText: String? = intent.getStringExtra("title")
        val fragName: String? = intent.getStringExtra("frag")

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setColor(this, resources.getColor(stateBarBg), 0)
        binding.titleLayout.setBackgroundColor(binding.titleLayout.resources.getColor(titleBg))

        binding.titleView.text = titleText

        if (!fragName.isNullOrEmpty()) {
            try {
                // Reflection needs the fully qualified class name and a public no-arg constructor;
                // a wrong name, a non-Fragment class or a failing constructor lands in the catch
                // and leaves the container empty.
                val fragmentClass = Class.forName(fragName)
                val fragment = fragmentClass.newInstance() as Fragment
                val parentBundle: Bundle? = intent.getBundleExtra("params")
                if (parentBundle != null) {
                    fragment.arguments = parentBundle
                }
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.d(tag, "无法加载 Fragment $fragName")
            }
        } else {
            LogUtil.d(tag, "未指定 Fragment")
        }

        binding.backView.setOnClickListener {
            onBackClick(it)
        }
    }

    override fun initObserver() {

    }

    override fun initData() {

    }

    private fun onBackClick(view: View){
        finish()
    }
}
