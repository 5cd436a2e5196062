/*
 * Shows one image per URL in the list it is handed, loading each through Glide with a placeholder
 * until the picture arrives. It holds the caller's list by reference and has no setter, so a new
 * set of thumbnails needs a new adapter.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of goods thumbnails inside one order row (OrderAdapter1-4). Taps are left to the
 * order row, which receives the strip's touch events.
 */
public class AllOrderGoodsAdapter extends RecyclerView.Adapter<AllOrderGoodsAdapter.MyViewHolder> {
    List<String> data = new ArrayList<>();
    Context context;

    public AllOrderGoodsAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_order_goods, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // into() replaces any earlier request on this recycled ImageView, so a reused cell does
        // not end up with a previous order's picture.
        Glide.with(context).load(data.get(position)).placeholder(R.mipmap.tu).into(holder.iv_pic);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty strip rather than an exception.
        return data == null ? 0 : data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
        }
    }
}
