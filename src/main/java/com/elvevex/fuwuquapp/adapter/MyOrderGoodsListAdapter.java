/*
 * Binds a list of SPBean order items to rows inflated from item_order_detail, one row per list
 * entry, showing each item's image, name, price and quantity. The constructor keeps a reference to
 * the caller's list rather than a copy, and the row count is read from that list's size. The
 * adapter has no method of its own to replace the list.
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
import com.elvevex.fuwuquapp.bean.SPBean;

import java.util.ArrayList;
import java.util.List;

public class MyOrderGoodsListAdapter extends RecyclerView.Adapter<MyOrderGoodsListAdapter.MyViewHolder> {

    /**
     * Replaced in the constructor by the caller's list. It must not be null, because getItemCount
     * calls size() on it.
     */
    List<SPBean> data = new ArrayList<>();
    Context context;


    public MyOrderGoodsListAdapter(Context context,List<SPBean> list) {
        data = list;
        this.context = context;

    }

    @Override
    public MyOrderGoodsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row take its layout params
        // from the RecyclerView without being added to it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        return new MyOrderGoodsListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyOrderGoodsListAdapter.MyViewHolder holder, int position) {

        // Glide loads the item's short image URL using the constructor's context. It shows
        // R.mipmap.tu until the load completes.
        Glide.with(context).load(data.get(position).getGoods_short_img()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(data.get(position).getGoods_name());
        // Adds the display prefixes: a price of 12.5 shows as "￥12.5", and a goods number of 2
        // shows as "x2".
        holder.tv_price.setText("￥"+data.get(position).getGoods_price());
        holder.tv_number.setText("x"+data.get(position).getGoods_number());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //自定义一个ViewHolder
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_price;
        TextView tv_number;
        TextView tv_desc;

        /**
         * Looks up the row's views once, when the row is inflated, so that binding a recycled row
         * needs no further findViewById calls.
         */
        public MyViewHolder(View view) {
            super(view);

            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_number = view.findViewById(R.id.tv_number);
            tv_desc = view.findViewById(R.id.tv_desc);

        }
    }
}
