/*
 * Shows points-mall goods as tappable rows of R.layout.item_shangpin_zonghe: image, name, points
 * price and merchant name. Rows come from the list given to the constructor or to setDatas, which
 * redraws everything. Tapping a row opens JiFenGoodsDetailActivity with the goods id under the
 * extra key "id".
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
import com.elvevex.fuwuquapp.activity.JiFenGoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class JiFenShopListAdapter extends RecyclerView.Adapter<JiFenShopListAdapter.MyViewHolder> {
    List<GoodsBean> data = new ArrayList<>();
    Context context;

    public JiFenShopListAdapter(Context context, List<GoodsBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so the adapter and its owner share one list;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setDatas(List<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shangpin_zonghe, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The row layout also has a description view and a cash-price view. This list prices in
        // points only, so both are hidden on every bind.
        holder.tv_desc.setVisibility(View.GONE);
        holder.tv_price_yuan.setVisibility(View.GONE);
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        holder.tv_price.setText(data.get(position).getSpendIntegralPer() + "积分");
        holder.tv_name_bianlidian.setText(data.get(position).getMerchantName());
        // Each bind sets a new listener, which replaces the old one. The position is fixed at bind
        // time and is looked up in the current list when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JiFenGoodsDetailActivity.class);
                // Only the goods id travels in the intent, under the key "id"; the bean itself is
                // not passed.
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
        TextView tv_title, tv_tag, tv_desc, tv_price, tv_price_yuan, tv_name_bianlidian;
        ImageView iv_pic;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_tag = view.findViewById(R.id.tv_tag);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_yuan = view.findViewById(R.id.tv_price_yuan);
            tv_name_bianlidian = view.findViewById(R.id.tv_name_bianlidian);
            iv_pic = view.findViewById(R.id.iv_pic);
        }
    }
}
