/*
 * Shows one row of business figures per MessageBean, read straight from its public fields. Each
 * row has a date, then turnover and order count for three kinds of business, plus vehicle and
 * visitor flow counts. The list comes from the constructor or from setDatas, which redraws all
 * rows; rows have no click handling.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessagelAdapter extends RecyclerView.Adapter<MessagelAdapter.MyViewHolder> {
    List<MessageBean> data = new ArrayList<>();
    Context context;

    public MessagelAdapter(Context context, List<MessageBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Stores the given list as is; passing in a list here is the only way the rows change.
     */
    public void setDatas(List<MessageBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_date.setText(data.get(position).date);
        // Each figure is joined to a fixed label by string concatenation. For example, a
        // room_money of 120.5 shows as "营业额:  ￥120.5" and a room_number of 8 as "订单量:  8单"; the
        // two spaces after the colon are part of the text.
        holder.tv_room_money.setText("营业额:  ￥" + data.get(position).room_money);
        holder.tv_room_order.setText("订单量:  " + data.get(position).room_number + "单");
        holder.tv_bld_money.setText("营业额:  ￥" + data.get(position).bld_money);
        holder.tv_bld_order.setText("订单量:  " + data.get(position).bld_number + "单");

        holder.tv_res_money.setText("营业额:  ￥" + data.get(position).restaurant_money);
        holder.tv_res_order.setText("订单量:  " + data.get(position).restaurant_number + "单");
        // Traffic counts take the "次" suffix instead of "单", e.g. a cheliu of 30 reads "车流:  30次".
        holder.tv_cheliu.setText("车流:  " + data.get(position).cheliu + "次");
        holder.tv_renliu.setText("人流:  " + data.get(position).renliu + "次");

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up all nine TextViews once, when the row view is created, so binding only has to set
     * text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_room_money, tv_room_order, tv_bld_money, tv_bld_order,
                tv_res_money, tv_res_order, tv_cheliu, tv_renliu;

        public MyViewHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            tv_room_money = view.findViewById(R.id.tv_room_money);
            tv_room_order = view.findViewById(R.id.tv_room_order);
            tv_bld_money = view.findViewById(R.id.tv_bld_money);
            tv_bld_order = view.findViewById(R.id.tv_bld_order);
            tv_res_money = view.findViewById(R.id.tv_res_money);
            tv_res_order = view.findViewById(R.id.tv_res_order);
            tv_cheliu = view.findViewById(R.id.tv_cheliu);
            tv_renliu = view.findViewById(R.id.tv_renliu);

        }
    }
}
