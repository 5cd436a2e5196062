/*
 * Lists GoodsBean items with short name, new price, image and an old-price view that stays hidden.
 * Tapping an item opens FoodsDetailActivity with that goods id. The constructor stores the context
 * and list, and setDatas replaces the list and redraws all rows. onCreateViewHolder inflates
 * item_detail_goods and MyViewHolder caches its four views.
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
import com.elvevex.fuwuquapp.activity.FoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class FoodsDetailTuiJianAdapter extends RecyclerView.Adapter<FoodsDetailTuiJianAdapter.MyViewHolder> {
    List<GoodsBean> data = new ArrayList<>();
    Context context;

    public FoodsDetailTuiJianAdapter(Context context, List<GoodsBean> data) {
        this.data = data;
        this.context = context;

    }

    public void setDatas(List<GoodsBean> list) {
        data = list;

        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_goods, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The old-price view is hidden on every row, yet its strike-through flag and text are
        // still set below. The OR keeps the paint's existing flags and changes nothing on a
        // recycled holder that already carries the flag.
        holder.tv_price_yuan.setVisibility(View.GONE);
        holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        // Prices get the ￥ sign prefixed and are used exactly as returned, so a new price of
        // "12.5" appears as "￥12.5".
        holder.tv_price.setText("￥" + data.get(position).getGoodsNewPrice());
        holder.tv_price_yuan.setText("￥" + data.get(position).getGoodsOldPrice());
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The goods id travels under the extra key "id", the same key the other adapters
                // here use when opening their detail screens.
                Intent intent = new Intent(context, FoodsDetailActivity.class);
                intent.putExtra("id", data.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_price;
        TextView tv_price_yuan;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_yuan = view.findViewById(R.id.tv_price_yuan);

        }
    }
}
