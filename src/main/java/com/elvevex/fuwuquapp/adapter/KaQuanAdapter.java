/*
 * Lists coupons with a button that either claims a coupon or, once it is claimed, leads to where
 * it can be used. An empty couponStatus marks a coupon as unclaimed. Claiming goes through
 * KaQuanActivity.getCoupon, and the result passed to its CouponCallBack decides whether the row
 * switches to its claimed look. Navigation depends on couponType: "0" opens ShangChengActivity
 * with tag 1, "1" opens BianLiDianDetailActivity for the coupon's merchant, and any other type
 * leads nowhere. The adapter needs the concrete KaQuanActivity, not just a Context, both for
 * resources and for the claim request.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.KaQuanActivity;
import com.elvevex.fuwuquapp.activity.ShangChengActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;

import java.util.ArrayList;
import java.util.List;

public class KaQuanAdapter extends RecyclerView.Adapter<KaQuanAdapter.MyViewHolder> {
    List<CouponBean> datas = new ArrayList<>();
    /**
     * Typed as KaQuanActivity because the click handler calls its getCoupon method; the adapter
     * also starts activities and reads colours through it.
     */
    KaQuanActivity activity;

    public KaQuanAdapter(List<CouponBean> datas, KaQuanActivity activity) {
        this.datas = datas;
        this.activity = activity;
    }

    public void setDatas(List<CouponBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kaquan, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_money.setText("￥" + datas.get(position).getOrderRequire());
        holder.tv_title.setText(datas.get(position).getCouponAmount());
        holder.tv_menka.setText("满" + datas.get(position).getConponDesc() + "可用");
        holder.tv_date.setText("领券结束时间:" + datas.get(position).getConponEndTime());
        holder.tv_name_fuwuqu.setText(datas.get(position).getMerchantName());
        // Status decides the button. Empty or null means not yet claimed and gives a red "领取"
        // button; any other value gives a blue "去使用" button. Both branches set the text colour
        // too, so a recycled row never keeps the previous row's look.
        if (TextUtils.isEmpty(datas.get(position).getCouponStatus())) {
            holder.tv_btn.setBackgroundResource(R.drawable.shape_red);
            holder.tv_btn.setTextColor(activity.getResources().getColor(R.color.white));
            holder.tv_btn.setText("领取");
        } else {
            holder.tv_btn.setBackgroundResource(R.drawable.shape_blue30);
            holder.tv_btn.setTextColor(activity.getResources().getColor(R.color.white));
            holder.tv_btn.setText("去使用");
        }

        holder.tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again at click time, so a row that was bound as unclaimed
                // but has been updated since follows its new state.
                if (TextUtils.isEmpty(datas.get(position).getCouponStatus())) {
                    activity.getCoupon(datas.get(position).getCouponId(), datas.get(position).getValidTime(), new CouponCallBack() {
                        @Override
                        public void callBack(String s) {
                            // Only the exact string "true" counts as success. The status is then
                            // set to "0", which is non-empty, so the next bind draws the "去使用"
                            // button; notifyDataSetChanged rebinds all rows to show it.
                            if (TextUtils.equals(s, "true")) {
                                if (TextUtils.isEmpty(datas.get(position).getCouponStatus()))
                                    datas.get(position).setCouponStatus("0");
                                notifyDataSetChanged();
                            }

                        }
                    });
                } else {
                    // For a claimed coupon whose type is neither "0" nor "1", the click does
                    // nothing.
                    if (TextUtils.equals(datas.get(position).getCouponType(), "0")) {
//            跳转商城
                        Intent intent = new Intent(activity, ShangChengActivity.class);
                        intent.putExtra("tag", 1);
                        activity.startActivity(intent);
                    } else if (TextUtils.equals(datas.get(position).getCouponType(), "1")) {
//            跳转服务区
                        Intent intent = new Intent(activity, BianLiDianDetailActivity.class);
                        intent.putExtra("id", datas.get(position).getMerchantId());
                        activity.startActivity(intent);
                    }
                }

            }
        });

        // Tapping the row body navigates by coupon type in the same way as the button's claimed
        // branch, whether or not the coupon has been claimed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(datas.get(position).getCouponType(), "0")) {
//            跳转商城
                    Intent intent = new Intent(activity, ShangChengActivity.class);
                    intent.putExtra("tag", 1);
                    activity.startActivity(intent);
                } else if (TextUtils.equals(datas.get(position).getCouponType(), "1")) {
//            跳转服务区
                    Intent intent = new Intent(activity, BianLiDianDetailActivity.class);
                    intent.putExtra("id", datas.get(position).getMerchantId());
                    activity.startActivity(intent);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_money, tv_title, tv_menka, tv_date, tv_btn, tv_name_fuwuqu;

        public MyViewHolder(View view) {
            super(view);
            tv_money = view.findViewById(R.id.tv_money);
            tv_title = view.findViewById(R.id.tv_title);
            tv_menka = view.findViewById(R.id.tv_menka);
            tv_date = view.findViewById(R.id.tv_date);
            tv_btn = view.findViewById(R.id.tv_btn);
            tv_name_fuwuqu = view.findViewById(R.id.tv_name_fuwuqu);
        }
    }


}
