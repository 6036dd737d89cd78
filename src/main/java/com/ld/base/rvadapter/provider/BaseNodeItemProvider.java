/*
 * An item provider for BaseNode items whose adapter getter narrows the inherited multi-type
 * adapter to a BaseNodeAdapter.
 */
package com.ld.base.rvadapter.provider;

import com.ld.base.rvadapter.BaseNodeAdapter;
import com.ld.base.rvadapter.BaseProviderMultiAdapter;

import node.BaseNode;

import annotation.Nullable2;

public abstract class BaseNodeItemProvider extends BaseItemProvider<BaseNode>  {
    @Nullable2
    @Override
    public BaseNodeAdapter getAdapter() {
        BaseProviderMultiAdapter<BaseNode> adapter = super.getAdapter();
        // The instanceof test is false for null, so both a missing adapter and an adapter of any
        // other type return null.
        if (adapter instanceof BaseNodeAdapter) {
            return (BaseNodeAdapter) adapter;
        }else {
            return null;
        }
    }
}
