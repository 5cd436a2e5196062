/*
 * Binds a list of GoodsBean items into read-only rows of R.layout.item_order_detail, each showing
 * an image, the name, the points cost per item and the quantity. The owner passes the list to the
 * constructor and can swap it through setDatas, which redraws every row. Nothing in the adapter
 * edits the list or reacts to taps.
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
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;

public class JiFenOrderSubmitAdapter extends RecyclerView.Adapter<JiFenOrderSubmitAdapter.MyViewHolder> {
    ArrayList<GoodsBean> data;
    Context context;

    public JiFenOrderSubmitAdapter(Context context, ArrayList<GoodsBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes the caller
     * makes to that list appear only after another notify call.
     */
    public void setDatas(ArrayList<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        // Points cost is the number followed by the points unit, e.g. 200 becomes "200积分"; on the
        // next line a quantity of 3 becomes "x3".
        holder.tv_price.setText(data.get(position).getSpendIntegralPer() + "积分");
        holder.tv_number.setText("x" + data.get(position).getNum());
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_price, tv_number, tv_desc;
        ImageView iv_pic;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_number = view.findViewById(R.id.tv_number);
            tv_desc = view.findViewById(R.id.tv_desc);
        }
    }


}
