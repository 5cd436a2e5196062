/*
 * Renders goods rows with image, title, description, current price, an optional crossed-out old
 * price and the selling merchant's name, and routes a tap to the goods detail screen. The list is
 * held by reference and replaced through setDatas, which redraws every row. Every property that
 * varies between rows is set on each bind, because holders are recycled across positions and would
 * otherwise keep the previous row's state.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Goods search results (in one store, or across all stores). A tap opens GoodsDetailActivity with
 * the goods id under "id".
 */
public class BianLiDianGoodsListAdapter extends RecyclerView.Adapter<BianLiDianGoodsListAdapter.MyViewHolder> {
    /**
     * May become null through setDatas; getItemCount treats that as no rows.
     */
    List<GoodsBean> data = new ArrayList<>();
    Activity activity;

    public BianLiDianGoodsListAdapter(Activity activity, List<GoodsBean> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setDatas(List<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bianlidian_goods_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the tap listener opens this row's goods; a rebind installs a new listener for
        // the new bean.
        final GoodsBean bean = data.get(position);
        Glide.with(activity).load(bean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        // The short name is preferred; an empty or null short name falls back to the full goods
        // name.
        holder.tv_title.setText(TextUtils.isEmpty(bean.getGoodsShortName()) ? bean.getGoodsName() : bean.getGoodsShortName());
        holder.tv_desc.setText(bean.getShortDes());
        // The price value is appended to the yuan sign as returned by the bean, with no rounding
        // or formatting here.
        holder.tv_price.setText("￥" + bean.getGoodsNewPrice());
        // The old price is shown crossed out, and hidden when there is none.
        if (TextUtils.isEmpty(bean.getGoodsOldPrice())) {
            // Visibility is set in both branches because a recycled holder may still carry the
            // other state from its previous row.
            holder.tv_price_yuan.setVisibility(View.GONE);
        } else {
            holder.tv_price_yuan.setVisibility(View.VISIBLE);
            // The strike flag is OR-ed into the existing paint flags so other flags on the paint
            // are kept, and setting it again on a reused view changes nothing.
            holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_price_yuan.setText("￥" + bean.getGoodsOldPrice());
        }
        // Set on every row so results that span several stores show which store sells each item.
        holder.tv_name_bianlidian.setText(bean.getMerchantName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("id", bean.getGoodsId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title, tv_desc, tv_price, tv_price_yuan, tv_name_bianlidian;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_yuan = view.findViewById(R.id.tv_price_yuan);
            tv_name_bianlidian = view.findViewById(R.id.tv_name_bianlidian);
        }
    }
}
