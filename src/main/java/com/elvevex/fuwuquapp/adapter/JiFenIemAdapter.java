/*
 * Fills read-only rows from MyOrderGoodsBean order items using item_order_detail, the layout
 * GoodsOrderSubmitAdapter also uses. Each row shows the image, the goods name, the price followed
 * by "积分" and the count after "x". Rows have no click handling. setDatas replaces the list and
 * redraws all rows.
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
import com.elvevex.fuwuquapp.bean.MyOrderGoodsBean;

import java.util.List;

public class JiFenIemAdapter extends RecyclerView.Adapter<JiFenIemAdapter.MyViewHolder> {
    /**
     * Has no default list, so the constructor must receive a non-null list before the RecyclerView
     * calls getItemCount.
     */
    List<MyOrderGoodsBean> data;
    Context context;

    public JiFenIemAdapter(Context context, List<MyOrderGoodsBean> data){
        this.data = data;
        this.context = context;
    }

    /**
     * Swaps the reference rather than copying, so later edits to the caller's list show after the
     * next redraw.
     */
    public void setDatas(List<MyOrderGoodsBean> data) {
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
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        // R.mipmap.tu shows until Glide loads the item's short image.
        Glide.with(context).load(data.get(i).getGoods_short_img()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(data.get(i).getGoods_name());
        // A goods_price of 50 shows as "50积分".
        holder.tv_price.setText(data.get(i).getGoods_price()+"积分");
        // A goods_number of 2 shows as "x2".
        holder.tv_number.setText("x"+data.get(i).getGoods_number());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The same view ids as GoodsOrderSubmitAdapter's holder, because both inflate
     * item_order_detail.
     */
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
