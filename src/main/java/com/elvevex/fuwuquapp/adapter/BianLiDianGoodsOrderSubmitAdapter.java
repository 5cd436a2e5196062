/*
 * Binds a fixed list of goods to summary rows: picture, short name, short description, unit price
 * and the count ordered. It has no setter and no click handling, so the list given at construction
 * is exactly what it shows.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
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
import java.util.List;

/**
 * Read-only goods rows of one store inside the order submit screen (one per store section of
 * BianLiDianOrderSubmitAdapter).
 */
public class BianLiDianGoodsOrderSubmitAdapter extends RecyclerView.Adapter<BianLiDianGoodsOrderSubmitAdapter.MyViewHolder> {
    /**
     * Held by reference; a null list gives zero rows.
     */
    List<GoodsBean> data = new ArrayList<>();
    Activity activity;

    public BianLiDianGoodsOrderSubmitAdapter(Activity activity, List<GoodsBean> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bianlidian_goods_order_submit, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GoodsBean bean = data.get(position);
        Glide.with(activity).load(bean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        // Only the short name is shown here, with no fallback to the full goods name as in the
        // search list.
        holder.tv_title.setText(bean.getGoodsShortName());
        holder.tv_desc.setText(bean.getShortDes());
        // The unit price as returned by the bean, prefixed with the yuan sign; no line total is
        // computed here.
        holder.tv_price.setText("￥" + bean.getGoodsNewPrice());
        // The quantity is shown as "x" followed by the number, so a count of 3 reads "x3".
        holder.tv_number.setText("x" + bean.getNum());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title, tv_desc, tv_price, tv_number;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_price = view.findViewById(R.id.tv_price);
            tv_number = view.findViewById(R.id.tv_number);
        }
    }
}
