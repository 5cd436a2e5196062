/*
 * Binds a list of GoodsBean items to product cards in a RecyclerView, showing each item's image,
 * name, short description, new price, crossed-out old price, merchant name and a seckill tag. The
 * card layout, grid or list, is picked once per holder from a flag read through MMKVUtils. Binding
 * reads the item at the holder's position, and a tap on the card opens the goods detail screen for
 * that item's id.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

public class ShangCheng_ZongHeAdapter extends RecyclerView.Adapter<ShangCheng_ZongHeAdapter.MyViewHolder> {

    /**
     * Set by the constructor and by setDatas to the caller's list itself, so every bind and item
     * count reads that same list object.
     */
    List<GoodsBean> data = new ArrayList<>();
    Context context;

    public ShangCheng_ZongHeAdapter(Context context, List<GoodsBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Swaps in a new list and redraws every row; there is no diffing, so all visible items rebind.
     */
    public void setDatas(List<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is chosen when a holder is created, not when it binds, so holders made before
        // the "isGrid" flag changes keep their old layout until the adapter builds new ones; true
        // is passed as the default.
        boolean isGrid = MMKVUtils.decodeBol("isGrid",true);
        if (isGrid) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shangpin_zonghe, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shangpin_zonghe_linearlayout, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The placeholder image is shown until Glide has loaded the short image into the card.
        Glide.with(context)
                .load(data.get(position).getGoodsShortImg())
                .placeholder(R.mipmap.tu)
                .into(holder.iv_pic);
        // Strike-through is added to the paint's existing flags, so the old
        // price is always shown crossed out.
        holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        holder.tv_desc.setText(data.get(position).getShortDes());
        holder.tv_price.setText("￥" + data.get(position).getGoodsNewPrice());
        holder.tv_price_yuan.setText("￥" + data.get(position).getGoodsOldPrice());
        holder.tv_name_bianlidian.setText(data.get(position).getMerchantName());
        // Only the exact string "1" shows the seckill tag, and null or any other value hides it;
        // both branches set visibility, so a recycled holder does not keep the previous item's tag
        // state.
        if (TextUtils.equals(data.get(position).getSeckillState(),"1")){//秒杀
            holder.tv_tag.setVisibility(View.VISIBLE);
        }else {
            holder.tv_tag.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the goods id under the "id" extra.
                Intent intent = new Intent(context, GoodsDetailActivity.class);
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
        TextView tv_title,tv_desc,tv_tag,tv_price,tv_price_yuan;
        TextView tv_name_bianlidian;
        ImageView iv_pic;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_price_yuan = itemView.findViewById(R.id.tv_price_yuan);
            tv_name_bianlidian = itemView.findViewById(R.id.tv_name_bianlidian);
            iv_pic = itemView.findViewById(R.id.iv_pic);
        }
    }
}
