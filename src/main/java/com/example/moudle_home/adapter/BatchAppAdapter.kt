/*
 * Binds apps chosen for batch adding, each row showing name, icon and an AdderView counter whose
 * value is written back into the item's addCount. Footer items hide the counter. The canAdd flag
 * is handed to each counter's add button setup, and changing the flag rebinds every row. Counter
 * steps are forwarded to the listener set through setAdderClickListener.
 */
package com.example.moudle_home.adapter

import android.view.View
import com.example.common_moudle.view.AdderView
import com.example.moudle_home.R
import com.ld.base.rvadapter.BaseQuickAdapter
import com.ld.base.rvadapter.viewholder.BaseViewHolder
import app.common.ToastHelper
import app.model.BatchAddAppInfoBean

class BatchAppAdapter :
    BaseQuickAdapter<BatchAddAppInfoBean, BaseViewHolder>(R.layout.item_app_batch_add) {


    /**
     * Callbacks the host registers to hear about counter steps; until setAdderClickListener is
     * called the listener is null and steps are not reported.
     */
    interface AdderClickListener {
        fun onAddRequested()
        fun onRemoveRequested()
    }

    private var adderClickListener: AdderClickListener? = null
    /**
     * Assigning the current value does nothing; a change calls notifyDataSetChanged so every
     * visible counter is rebound with the new flag.
     */
    var canAdd: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun convert(holder: BaseViewHolder, item: BatchAddAppInfoBean) {
        holder.setText(R.id.app_name, item.info.name)
        holder.setImageDrawable(R.id.app_img, item.info.icon)
        val adderView = holder.getView<AdderView>(R.id.adder)
        if (item.isFoot) {
            adderView.setVisibility(View.GONE)
        } else {
            adderView.setMaxValue(Int.MAX_VALUE)
            adderView.setMinValue(0)
            // The listener is cleared before setValue, so restoring a recycled counter to this
            // item's count cannot reach the previous item's callbacks and overwrite that item's
            // addCount.
            adderView.setOnValueChangeListene(null)
            adderView.setValue(item.addCount)
            adderView.setOnValueChangeListene(object : AdderView.OnValueChangeListener {
                override fun onDecreased() {
                    adderClickListener?.onAddRequested()
                }

                override fun onValueChanged(value: Int) {
                    item.addCount = value;
                }

                override fun onMinLimit(min: Int, v: Int) {
                    super.onMinLimit(min, v)
                }

                override fun onIncreased() {
                    adderClickListener?.onRemoveRequested()
                }

                override fun onMaxLimit(max: Int, v: Int) {
                    super.onMaxLimit(max, v)
                }
            })
            // canAdd is handed to the counter's add button together with a handler that shows a
            // fixed long toast.
            adderView.setAddClickListener(canAdd) { view1: View ->
                ToastHelper.showLongToast(
                    "批量添加一次最多16个分身"
                )
            }
        }
    }

    fun setAdderClickListener(adderClick: AdderClickListener) {
        adderClickListener = adderClick
    }
}
