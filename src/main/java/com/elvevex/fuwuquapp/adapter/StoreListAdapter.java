/*
 * Binds BianLiDianBean rows with picture, name, address, business hours and distance, and opens
 * BianLiDianDetailActivity for the tapped merchant. Hours and distance get their prefix or unit
 * only when they are present, and are cleared otherwise. A null list counts as empty.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Merchants of one service area (StoreListActivity). A tap opens BianLiDianDetailActivity with the
 * merchant id under "id".
 */
public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.MyViewHolder> {
    /**
     * May be null: getItemCount then returns 0 and nothing is bound.
     */
    List<BianLiDianBean> data = new ArrayList<>();
    /**
     * Used for Glide loads and to start the detail screen.
     */
    Context context;

    public StoreListAdapter(Context context, List<BianLiDianBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Keeps the caller's list by reference and rebinds every row.
     */
    public void setDatas(List<BianLiDianBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final BianLiDianBean bean = data.get(position);
        // The tu placeholder shows while the merchant picture loads.
        Glide.with(context).load(bean.getMerchantShortImg()).placeholder(R.mipmap.tu).into(holder.img);
        holder.tv_title.setText(bean.getMerchantName());
        // The address is set whatever its value, with no empty check.
        holder.tv_address.setText(bean.getMerchantAddress());
        // "09:00-21:00" shows as "营业时间:09:00-21:00". A null or empty value clears the view, so no
        // bare label is left behind.
        holder.tv_time.setText(TextUtils.isEmpty(bean.getBusinessTime()) ? "" : "营业时间:" + bean.getBusinessTime());
        // "0.8" shows as "0.8km", and null or "" shows nothing.
        holder.tv_distance.setText(TextUtils.isEmpty(bean.getDistance()) ? "" : bean.getDistance() + "km");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BianLiDianDetailActivity.class);
                // The bean is captured at bind time, so a tap opens the merchant this row shows.
                intent.putExtra("id", bean.getMerchantId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_title, tv_address, tv_time, tv_distance;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            tv_title = view.findViewById(R.id.tv_title);
            tv_address = view.findViewById(R.id.tv_address);
            tv_time = view.findViewById(R.id.tv_time);
            tv_distance = view.findViewById(R.id.tv_distance);
        }
    }
}
