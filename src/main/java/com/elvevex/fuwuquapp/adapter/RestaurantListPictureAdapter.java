/*
 * Shows a scrolling set of goods cards and opens a goods detail screen when one is tapped.
 * RecyclerView inflates each card in onCreateViewHolder, where the holder looks up its four views
 * once. onBindViewHolder then fills those views from the GoodsBean at that position. The adapter
 * reads straight from the list it was given, and setDatas swaps that list and redraws every card.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.FoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class RestaurantListPictureAdapter extends RecyclerView.Adapter<RestaurantListPictureAdapter.MyViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it show after the
     * next notify call; it must not be null because getItemCount reads its size.
     */
    List<GoodsBean> data;
    Context context;

    public RestaurantListPictureAdapter(Context context, List<GoodsBean> goods) {
        data = goods;
        this.context = context;
    }

    public void setDatas(ArrayList<GoodsBean> goods) {
        data = goods;
        notifyDataSetChanged();
    }

    @Override
    public RestaurantListPictureAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bianlidian_picture, parent, false);
        return new RestaurantListPictureAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RestaurantListPictureAdapter.MyViewHolder holder, final int position) {
        // The old-price view is hidden on every bind, so this card shows only the current price.
        holder.tv_price_yuan.setVisibility(View.GONE);
        // Glide shows the R.mipmap.tu placeholder until the image loads and asks for a 400 by 300
        // pixel result.
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).override(400, 300).into(holder.img_food);
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        // The price gets a ￥ prefix, so a value of 12.5 reads ￥12.5.
        holder.tv_price.setText("￥" + data.get(position).getGoodsNewPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FoodsDetailActivity.class);
                // FoodsDetailActivity receives the tapped goods id under the key id.
                intent.putExtra("id", data.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the view lookups for one card, so binding does not search the layout again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_food;
        TextView tv_title, tv_price, tv_price_yuan;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_food = (ImageView) itemView.findViewById(R.id.img_food);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_price_yuan = (TextView) itemView.findViewById(R.id.tv_price_yuan);
        }
    }
}
