/*
 * Shows a read-only list of goods rows from item_order_detail, one per GoodsBean, with image,
 * name, price, quantity and short description. Each bind reads the list that was passed in, and
 * setDatas replaces it and redraws all rows. The rows have no click handling.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

public class RestaurantOrderSubmitAdapter extends RecyclerView.Adapter<RestaurantOrderSubmitAdapter.MyViewHolder> {
    List<GoodsBean> data;
    Context context;

    public RestaurantOrderSubmitAdapter(Context context, List<GoodsBean> goods) {
        data = goods;
        this.context = context;
    }

    public void setDatas(List<GoodsBean> goods) {
        data = goods;
        notifyDataSetChanged();
    }

    @Override
    public RestaurantOrderSubmitAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        return new RestaurantOrderSubmitAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RestaurantOrderSubmitAdapter.MyViewHolder holder, final int position) {
        // Glide shows the R.mipmap.tu placeholder while the image loads; no fixed size is
        // requested here, unlike the 400 by 300 picture cards.
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        // The price gets a ￥ prefix, so a value of 15 reads ￥15.
        holder.tv_price.setText("￥" + data.get(position).getGoodsNewPrice());
        // The quantity gets an x prefix, so a count of 2 reads x2.
        holder.tv_number.setText("x" + data.get(position).getNum());
        holder.tv_desc.setText(data.get(position).getShortDes());
    }

    @Override
    public int getItemCount() {
        // Returns the size of the current list, which must be non-null.
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title, tv_price, tv_number, tv_desc;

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
