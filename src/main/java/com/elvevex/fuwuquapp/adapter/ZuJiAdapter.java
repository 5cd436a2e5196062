/*
 * Shows a caller-supplied list of ChengJiuBean.FWQZuJi entries as item_zuji rows. The list arrives
 * through the constructor or through setDatas, which swaps it and redraws every row. Binding fills
 * four text views, turning a null or empty count or sum into "0" through orZero. Each row gets a
 * listener that captures that row's entry, so a tap opens the detail screen for the right unit.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.FuWuQuDetailActivity;
import com.elvevex.fuwuquapp.bean.ChengJiuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Footprints: one card per visited service area with its visit count, order count and money spent.
 * A tap opens FuWuQuDetailActivity with the unit id under "id", like the map marker window on
 * ChengJiuActivity.
 */
public class ZuJiAdapter extends RecyclerView.Adapter<ZuJiAdapter.MyViewHolder> {
    /**
     * Replaced by whatever the constructor receives, which may be null; getItemCount treats null
     * as an empty list.
     */
    List<ChengJiuBean.FWQZuJi> data = new ArrayList<>();
    Context context;

    public ZuJiAdapter(Context context, List<ChengJiuBean.FWQZuJi> data) {
        this.context = context;
        // Keeps the caller's list itself, so later changes to it show only after a notify call.
        this.data = data;
    }

    public void setDatas(List<ChengJiuBean.FWQZuJi> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zuji, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ChengJiuBean.FWQZuJi bean = data.get(position);
        holder.tv_title.setText(bean.unitName);
        // E.g. zujiCount null gives "足迹0次", and "3" gives "足迹3次".
        holder.tv_zuji_count.setText("足迹" + orZero(bean.zujiCount) + "次");
        holder.tv_order_count.setText("订单" + orZero(bean.ordreCount) + "笔");
        // Money is shown as received, e.g. "12.5" gives "消费￥12.5".
        holder.tv_money.setText("消费￥" + orZero(bean.moneySum));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FuWuQuDetailActivity.class);
                intent.putExtra("id", bean.unitId);
                context.startActivity(intent);
            }
        });
    }

    private static String orZero(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_zuji_count, tv_order_count, tv_money;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_zuji_count = view.findViewById(R.id.tv_zuji_count);
            tv_order_count = view.findViewById(R.id.tv_order_count);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }
}
