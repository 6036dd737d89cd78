/*
 * Pager tab title with 10dp side padding; its a and c overrides run the parent version first, then
 * fix the text at 15sp, with fake bold off in a and on in c.
 */
package com.example.common_moudle.view

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import app.common.DensityUtils

/*
 *  文章，tab标题自定义
 */
class ArticleTabTitleView(context: Context): SimplePagerTitleView(context)  {

    init {
        // setPadding takes pixels, hence the dp conversion.
        val padding: Int = DensityUtils.dp2px(10f)
        setPadding(padding, 0, padding, 0)
    }

    // 普通字重
    override fun a(index: Int, totalCount: Int) {
        super.a(index, totalCount)
        paint.isFakeBoldText = false
        textSize = 15f
    }

    // 加粗
    override fun c(index: Int, totalCount: Int) {
        super.c(index, totalCount)
        textSize = 15f
        paint.isFakeBoldText = true
    }

}
