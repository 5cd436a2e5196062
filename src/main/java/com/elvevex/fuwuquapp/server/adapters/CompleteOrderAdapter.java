/*
 * Lists completed orders as cards that use the order item layout, with a nested list inside each
 * card. Binding writes the fixed completed-status text on the card's button and sets up the nested
 * list's layout manager and touch forwarding. The order number, date and total views are looked up
 * in the holder but keep the text the layout gives them. setDatas swaps in a new list and redraws
 * every row.
 */
package com.elvevex.fuwuquapp.server.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.server.CommonBean;

import java.util.ArrayList;
import java.util.List;

public class CompleteOrderAdapter extends RecyclerView.Adapter<CompleteOrderAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with its argument, and getItemCount calls size() on
     * whatever list is held, so that argument must not be null.
     */
    List<CommonBean> data = new ArrayList<>();
    Context context;

    public CompleteOrderAdapter(Context context, List<CommonBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear after the next
     * notify.
     */
    public void setDatas(List<CommonBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_daifahuo, parent, false);
        MyViewHolder mMyViewHolder = new MyViewHolder(inflate);
        return mMyViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every row gets the same status text, whatever its position.
        holder.tv_submit.setText("交易已完成");//交易状态

        //商品
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerview.setLayoutManager(mLayoutManager);
        holder.mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the nested list go to the card's own view, so a tap on the goods area
                // counts as a tap on the card; the return value says whether the card used the
                // event.
                return holder.itemView.onTouchEvent(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the card's views once, when the card is inflated, so binding needs no further
     * lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_code,//订单号
                tv_date,//年月日 时分秒
                tv_submit,//提交按钮
                tv_total_num,//商品总件数
                tv_total_money;//商品总金额
        RecyclerView mRecyclerview;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_order_code = (TextView) itemView.findViewById(R.id.tv_order_code);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_submit = (TextView) itemView.findViewById(R.id.tv_submit);
            tv_total_num = (TextView) itemView.findViewById(R.id.tv_total_num);
            tv_total_money = (TextView) itemView.findViewById(R.id.tv_total_money);

            mRecyclerview = (RecyclerView) itemView.findViewById(R.id.recycler_view);

        }

    }
}
