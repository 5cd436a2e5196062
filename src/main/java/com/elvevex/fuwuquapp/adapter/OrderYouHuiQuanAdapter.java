/*
 * Lists coupons in item_youhuiquan_order rows, filling amount, title, threshold and expiry text
 * from each OrderCouponBean. Every row gets the same "不可用" label in color e9, and no click
 * handling is attached. setDatas swaps the list and redraws.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.OrderCouponBean;

import java.util.ArrayList;
import java.util.List;

public class OrderYouHuiQuanAdapter extends RecyclerView.Adapter<OrderYouHuiQuanAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's list, which must be non-null for getItemCount.
     */
    List<OrderCouponBean> data = new ArrayList<>();
    /**
     * Kept for resource lookup of the label color.
     */
    Activity activity;

    public OrderYouHuiQuanAdapter(List<OrderCouponBean> datas, Activity activity) {

        data = datas;
        this.activity = activity;
    }

    /**
     * Stores the new list reference and redraws all rows.
     */
    public void setDatas(List<OrderCouponBean> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youhuiquan_order, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // For example, orderRequire "50" shows "￥50", and a conponDesc of "100" shows "满100可用".
        holder.tv_money.setText("￥" + data.get(position).getOrderRequire());
        holder.tv_title.setText(data.get(position).getCouponAmount());
        holder.tv_menka.setText("满" + data.get(position).getConponDesc() + "可用");
        holder.tv_date.setText("券到期时间:" + data.get(position).getCouponEndTime());
        // Label and color are set on every bind, so each row, including recycled ones, looks the
        // same regardless of the bean.
        holder.tv_btn.setText("不可用");
        holder.tv_btn.setTextColor(activity.getResources().getColor(R.color.e9));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_money, tv_title, tv_menka, tv_date, tv_btn;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_money = itemView.findViewById(R.id.tv_money);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_menka = itemView.findViewById(R.id.tv_menka);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_btn = itemView.findViewById(R.id.tv_btn);
        }
    }
}
