/*
 * Binds a list of brand beans to cells holding the brand logo, loaded by Glide with a placeholder,
 * and the brand name. It is built with a fixed list and has no setter or click handling, so the
 * enclosing row that creates it decides its content.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.PinPaiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The brands of one service area inside a PinPaiAdapter row: logo and name, display only.
 */
public class PinPaiPictureAdapter extends RecyclerView.Adapter<PinPaiPictureAdapter.MyViewHolder> {
    /**
     * Held by reference; a null list yields no cells.
     */
    List<PinPaiBean.BrandBean> data = new ArrayList<>();
    Context context;

    public PinPaiPictureAdapter(Context context, List<PinPaiBean.BrandBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pinpai_picture, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PinPaiBean.BrandBean bean = data.get(position);
        // The placeholder shows while the logo loads, and the new request replaces any earlier one
        // on the recycled view.
        Glide.with(context).load(bean.getBrandImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(bean.getBrandName());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
