/*
 * Loads one picture per URL from the list into grid cells through Glide, showing a placeholder
 * until each image arrives. The list is taken by reference at construction and there is no setter,
 * so the grid shows exactly what it was built with.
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

/**
 * Grid of a scenic spot's pictures (JingDianPictureActivity), one image URL per cell. A null list
 * (no "list" extra) shows an empty grid.
 */
public class PicsAdapter extends RecyclerView.Adapter<PicsAdapter.MyViewHolder> {
    /**
     * May be null; getItemCount then reports zero cells.
     */
    ArrayList<String> data = new ArrayList<>();
    Context context;

    public PicsAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pics, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind starts a fresh request, which replaces any earlier image request on the
        // recycled view.
        Glide.with(context).load(data.get(position)).placeholder(R.mipmap.tu).into(holder.iv_pic);
    }

    @Override
    public int getItemCount() {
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
