package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon strip at the top of a store / restaurant / room page: one tag per coupon, for example
 * "满50减5". It has no click of its own: the host forwards touches on the strip to its coupon row,
 * which opens the popup where coupons are claimed.
 */
public class RestaurantDetailYHQAdapter extends RecyclerView.Adapter<RestaurantDetailYHQAdapter.MyViewHolder> {
    List<CouponBean> data = new ArrayList<>();
    Context context;

    public RestaurantDetailYHQAdapter(Context context, List<CouponBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setDatas(List<CouponBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_yhq, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CouponBean bean = data.get(position);
        // conponDesc is the threshold and orderRequire the discount.
        holder.tv_yhq.setText("满" + bean.getConponDesc() + "减" + bean.getOrderRequire());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_yhq;

        public MyViewHolder(View view) {
            super(view);
            tv_yhq = view.findViewById(R.id.tv_yhq);
        }
    }
}
