/*
 * Shows the goods inside a points order as rows, and is used by both points order list adapters
 * for their nested lists. Each row loads the product image through Glide, with a placeholder while
 * it loads, and shows the name, the price in points and the quantity. Every value is read from the
 * list entry at the row's position. setDatas replaces the list and redraws all rows.
 */
package com.elvevex.fuwuquapp.server.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.MyOrderGoodsBean;

import java.util.List;

public class JiFenGoodsOrderAdapter extends RecyclerView.Adapter<JiFenGoodsOrderAdapter.MyViewHolder> {

    /**
     * Has no default, so the list handed over by the order adapter must not be null when
     * getItemCount runs.
     */
    List<MyOrderGoodsBean> data;
    Context context;

    public JiFenGoodsOrderAdapter(Context context, List<MyOrderGoodsBean> data) {
        this.data = data;
        this.context = context;
    }

    public void setDatas(List<MyOrderGoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        MyViewHolder mMyViewHolder = new MyViewHolder(inflate);
        return mMyViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Glide requests are tied to the adapter's context, so they follow that context's
        // lifecycle.
        Glide.with(context).load(data.get(position).getGoods_short_img())
                .placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(data.get(position).getGoods_name());
        // The price is read as a points figure: 50 shows as 50积分, with no currency sign.
        holder.tv_price.setText(data.get(position).getGoods_price()+"积分");
        // A quantity of 2 shows as x2.
        holder.tv_number.setText("x" + data.get(position).getGoods_number());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;//商品图片
        TextView tv_title,//商品标题
                tv_price,//商品价格
                tv_number,//商品数量
                tv_desc;//描述

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        }

    }
}
