/*
 * Binds recommended GoodsBean items into cells from item_detail_goods, each with an image, short
 * name, new price and crossed-out old price. Every tap opens GoodsDetailActivity with the item's
 * goods id as the "id" extra; there is no type switch choosing the screen. setDatas swaps the list
 * and rebinds every cell.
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
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailTuiJianAdapter extends RecyclerView.Adapter<GoodsDetailTuiJianAdapter.MyViewHolder> {
    /**
     * The empty initial list is overwritten in the constructor, so the list actually used is the
     * caller's.
     */
    List<GoodsBean> data=new ArrayList<>();
    Context context;

    public GoodsDetailTuiJianAdapter(Context context, List<GoodsBean> data) {
        this.data = data;
        this.context=context;
    }

    public void setDatas(List<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_goods, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Strike-through is added to the existing paint flags, so the original price is
        // drawn crossed out.
        holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_title.setText(data.get(position).getGoodsShortName());

        // Prices are shown as given with a yuan sign in front, e.g. a new price of 9.9 is shown as
        // "￥9.9".
        holder.tv_price.setText("￥" + data.get(position).getGoodsNewPrice());
        holder.tv_price_yuan.setText("￥" + data.get(position).getGoodsOldPrice());

        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,GoodsDetailActivity.class);
                intent.putExtra("id",data.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title,tv_price,tv_price_yuan;
        ImageView iv_pic;
        public MyViewHolder(View view) {
            super(view);
            iv_pic=view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_yuan = view.findViewById(R.id.tv_price_yuan);
        }
    }
}
