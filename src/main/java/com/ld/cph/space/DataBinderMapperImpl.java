/*
 * A data-binding mapper for this module whose own tables are empty except for BR id 0. As a
 * result, both getDataBinder overloads return null, tag lookups return 0, and real bindings must
 * come from the ten mappers that collectDependencies returns. The two overloads share the same
 * check and differ only in whether the tag comes from a single view or from the first of several.
 */
package com.ld.cph.space;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * This table is created with capacity zero and never filled here. As a result, get returns the
     * SparseIntArray default of 0 for any layout id.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A tag is required only when the mapped id is positive. For example, layoutId 5 maps to
        // 0, so this branch is skipped and null is returned.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Checking for a null or empty array here stops views[0] from throwing.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag gives null here, which becomes 0 instead of failing when unboxed.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Id 0 yields "_all". Every other id is absent from the table, so the result is null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.example.common_moudle.DataBinderMapperImpl());
        result.add(new com.example.lib_tinker.DataBinderMapperImpl());
        result.add(new com.example.modle_login.DataBinderMapperImpl());
        result.add(new com.example.moudle_home.DataBinderMapperImpl());
        result.add(new com.example.moudle_mine.DataBinderMapperImpl());
        result.add(new com.ld.base.DataBinderMapperImpl());
        result.add(new com.ld.comm.api.DataBinderMapperImpl());
        result.add(new com.ld.huawei.obs.DataBinderMapperImpl());
        result.add(new com.ld.lib_analytics.DataBinderMapperImpl());
        return result;
    }

    public static class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }
}
