/*
 * Shows each ImgBean's image path as a picture row from item_detail_goods_pic, loaded with Glide
 * and showing the tu placeholder while it loads. setDatas swaps the list and rebinds every row.
 * Rows have no click handling.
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
import com.elvevex.fuwuquapp.bean.ImgBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailPicAdapter extends RecyclerView.Adapter<GoodsDetailPicAdapter.MyViewHolder> {
    List<ImgBean> data=new ArrayList<>();
    Context context;

    public GoodsDetailPicAdapter(Context context, List<ImgBean> data) {
        this.data = data;
        this.context=context;
    }

    public void setDatas(List<ImgBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_goods_pic, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Loading into the holder's ImageView replaces any request left from a recycled row, so an
        // older image does not land on the wrong item.
        Glide.with(context).load(data.get(position).getImgPath()).placeholder(R.mipmap.tu).into(holder.iv_pic);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_pic;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
        }
    }
}
