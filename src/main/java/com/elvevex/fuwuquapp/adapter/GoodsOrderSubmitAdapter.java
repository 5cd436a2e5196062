/*
 * Fills read-only order-line rows from GoodsBean items: image, short name, price after a "￥" sign,
 * quantity after "x", and a short description. Rows have no click handling. The list comes from
 * the constructor or from setDatas, which swaps the reference and redraws all rows. The
 * item_order_detail layout is also used by JiFenIemAdapter.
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

public class GoodsOrderSubmitAdapter extends RecyclerView.Adapter<GoodsOrderSubmitAdapter.MyViewHolder> {
    /**
     * Has no default value, so the constructor must receive a non-null list before the
     * RecyclerView first calls getItemCount.
     */
    ArrayList<GoodsBean> data;
    Context context;

    public GoodsOrderSubmitAdapter(Context context, ArrayList<GoodsBean> data) {
        this.data = data;
        this.context = context;
    }

    public void setDatas(ArrayList<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Glide shows R.mipmap.tu until the image loads into iv_pic.
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        // String concatenation gives "￥12.5" for a price of 12.5. If the getter returns null, the
        // row shows "￥null".
        holder.tv_price.setText("￥"+data.get(position).getGoodsNewPrice());
        // A quantity of 3 shows as "x3".
        holder.tv_number.setText("x"+data.get(position).getNum());
        // The short description is set on every bind, so a recycled row never shows the previous
        // item's text.
        holder.tv_desc.setText(data.get(position).getShortDes());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_price;
        TextView tv_number;
        TextView tv_desc;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_number = view.findViewById(R.id.tv_number);
            tv_desc = view.findViewById(R.id.tv_desc);
        }
    }
}
