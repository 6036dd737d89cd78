// Stand-in for BannerViewPager (com.zhpan.bannerview), which no registry serves: only the members this app calls.
package com.zhpan.bannerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Holder of one banner page. */
public class BannerViewHolder<T> extends RecyclerView.ViewHolder {

    public BannerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
