/*
 * Abstract base adapter that splits BaseQuickAdapter's convert into two hooks: one fills a row's
 * views and one attaches its listeners.
 */
package com.elvevex.fuwuquapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class CommentAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CommentAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Both hooks get the layout position and run in this order, so setEvent runs after
        // setViewData has filled the views.
        setViewData(helper, item, helper.getLayoutPosition());
        setEvent(helper, item, helper.getLayoutPosition());
    }

    public abstract void setViewData(BaseViewHolder helper, T item, int position);

    public abstract void setEvent(BaseViewHolder helper, T item, int position);
}
