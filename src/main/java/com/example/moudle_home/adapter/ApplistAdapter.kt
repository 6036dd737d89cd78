/*
 * Binds app rows from AppState items, showing a label, an icon, a one-based user number and a
 * running marker, and keeps a synthetic add entry as the final row. setNewInstance appends that
 * entry to any non-empty list, and remove clears the list once only the entry is left. Because the
 * entry is always last, convert can style a row by its position alone. Binding position 0 also
 * opens a guide overlay through GuideLauncher, and setupGuideView wires up that overlay's layout.
 */
package com.example.moudle_home.adapter

import android.app.Activity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.example.moudle_home.R
import com.ld.base.rvadapter.BaseQuickAdapter
import com.ld.base.rvadapter.viewholder.BaseViewHolder
import app.config.GuideLauncher
import app.imagepicker.GlideImageLoader
import me.kang.virtual.remote.InstalledAppInfo
import app.model.AppState

/**
 * Rows are AppState items whose last row is always styled as the add entry that setNewInstance appends after
 * the apps.
 */
class ApplistAdapter : BaseQuickAdapter<AppState, BaseViewHolder>(R.layout.item_app) {

    init {
        // Registers the settings view for child click callbacks, so its taps are reported apart
        // from whole-row clicks.
        addChildClickViewIds(R.id.va_setting)
    }

    companion object {
        /**
         * Puts the guide image into the inflated guide layout and passes taps on its next button,
         * together with the controller supplied by the builder in showGuide, to onGuideNextClick.
         */
        fun setupGuideView(view: View, controller: com.app.hubert.guide.core.a_2) {
            (view.findViewById<View>(R.id.guide) as ImageView).setImageResource(R.drawable.ic_guide_one)
            view.findViewById<TextView>(R.id.next).setOnClickListener { v: View ->
                onGuideNextClick(controller, v)
            }
        }

        private fun onGuideNextClick(controller: com.app.hubert.guide.core.a_2, v: View) {
            controller.k()
        }
    }

    /**
     * Inside run, this is the nullable manage info; the alias replaces the app name only when it
     * is non-empty.
     */
    override fun convert(holder: BaseViewHolder, item: AppState) = item.manageInfo.run {
        this?.let {
            if (it.appAlias.isNullOrEmpty()) {
                holder.setText(R.id.name, it.name)
            } else {
                holder.setText(R.id.name, it.appAlias)
            }
        }
        item.manageInfo?.icon?.let {
            GlideImageLoader.loadDrawable(holder.getView<ImageView>(R.id.img), it)
        }

        // A row flagged as a system app plays the add animation on its icon every time it is
        // bound, and the item's systemApp field is set to true.
        if (item.isSystemApp) {
            val loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_new_app_add)
            holder.getView<ImageView>(R.id.img).startAnimation(loadAnimation)
            item.systemApp = true
        }
        val bindingAdapterPosition = holder.bindingAdapterPosition
        // The add entry sits at data.size - 1, so with three apps plus the entry, position 3 gets
        // the grey label with the number and settings views hidden.
        if (bindingAdapterPosition == data.size - 1) {
            holder.setGone(R.id.number, true)
            holder.setGone(R.id.va_setting, true)
            holder.setTextColor(R.id.name, context.getColor(com.example.modle_login.R.color.color_666666))
        } else {
            this?.let {
                holder.setGone(R.id.number, false)
                // userId is zero-based for display, so a user id of 0 shows as 1.
                holder.setText(R.id.number, "${it.userId + 1}")
            } ?: let {
                // With no manage info there is no user id, so the number view is hidden.
                holder.setGone(R.id.number, true)
            }
            holder.setGone(R.id.va_setting, false)
            holder.setTextColor(R.id.name, context.getColor(com.example.modle_login.R.color.color_333333))
        }
        (item.manageInfo?.let { holder.setVisible(R.id.running_state, it.isRunning) }
            ?: holder.setVisible(R.id.running_state, false))
        showGuide(bindingAdapterPosition, holder)
    }

    /**
     * Builds the trailing add row: a fresh AppState whose manage info carries only a fixed label
     * and the add icon.
     */
    fun createAddAppItem(): AppState {
        val appState =
            AppState()
        val manageInfo = InstalledAppInfo.AppManageInfo()
        manageInfo.name = "添加分身"
        manageInfo.icon = context.getDrawable(R.drawable.ic_add_app)
        appState.manageInfo = manageInfo
        return appState
    }

    override fun remove(data: AppState) {
        super.remove(data)
        // A single remaining item is the add entry, so the list is cleared
        if (this.data.size==1){
            setNewInstance(ArrayList())
        }
    }

    // Appends the add entry to a non-empty list
    override fun setNewInstance(data: MutableList<AppState>?) {
        super.setNewInstance(data)
        if (data != null && data.isEmpty().not()){
            // The add entry goes after super.setNewInstance, so a null or empty list never gets one.
            data.add(data.size, createAddAppItem())
        }
    }

    /**
     * Only the row bound at position 0 starts the guide, anchored to that row's item view, and
     * only when the adapter's context is an Activity; every rebind of position 0 calls show again
     * with the "option" tag.
     */
    fun showGuide( bindingAdapterPosition: Int, holder: BaseViewHolder) {
        if (bindingAdapterPosition == 0) {
            val builder = com.app.hubert.guide.model.a_2.D().g(holder.itemView)
                .G(false)
                .I(R.layout.item_guide_one, R.id.next)
                .J { view: View, controller: com.app.hubert.guide.core.a_2 ->
                    setupGuideView(view, controller)
                }
            val currentActContext = context
            if (currentActContext is Activity) {
                GuideLauncher.with(currentActContext)
                    .setTag("option")
                    .addGuide(builder)
                    .show()
            }
        }
    }

}
