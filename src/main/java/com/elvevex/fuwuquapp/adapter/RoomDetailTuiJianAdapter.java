/*
 * Shows recommended goods cards with image, name, current price and old price, and opens the room
 * goods detail screen on a tap. onCreateViewHolder inflates item_detail_goods, and the holder
 * keeps its four views. onBindViewHolder fills those views from the GoodsBean at that position.
 * setDatas swaps in a new list and redraws all cards.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.RoomGoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class RoomDetailTuiJianAdapter extends RecyclerView.Adapter<RoomDetailTuiJianAdapter.MyViewHolder> {
    /**
     * The empty starting list is replaced by the constructor's argument, which must not be null
     * because getItemCount reads its size.
     */
    List<GoodsBean> data = new ArrayList<>();
    Context context;

    public RoomDetailTuiJianAdapter(Context context, List<GoodsBean> goods) {
        data = goods;
        this.context = context;
    }

    public void setDatas(List<GoodsBean> goods) {
        data = goods;
        notifyDataSetChanged();
    }

    @Override
    public RoomDetailTuiJianAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_goods, parent, false);
        return new RoomDetailTuiJianAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RoomDetailTuiJianAdapter.MyViewHolder holder, final int position) {
        // The old-price view is hidden on every bind, although the two lines below still set its
        // text and strike-through.
        holder.tv_price_yuan.setVisibility(View.GONE);
        // Strike-through is added to the paint's existing flags rather than replacing
        // them.
        holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        // The current price gets a ￥ prefix, for example ￥15.
        holder.tv_price.setText("￥" + data.get(position).getGoodsNewPrice());
        // The old price is formatted the same way from getGoodsOldPrice, for example ￥20.
        holder.tv_price_yuan.setText("￥" + data.get(position).getGoodsOldPrice());
        // Glide fills iv_pic and shows R.mipmap.tu until the image arrives.
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RoomGoodsDetailActivity.class);
                // RoomGoodsDetailActivity receives the tapped goods id under the key id.
                intent.putExtra("id",data.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the image and three text views of one card, so binding does not look them up again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title, tv_price, tv_price_yuan;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_price_yuan = (TextView) itemView.findViewById(R.id.tv_price_yuan);
        }
    }
}
