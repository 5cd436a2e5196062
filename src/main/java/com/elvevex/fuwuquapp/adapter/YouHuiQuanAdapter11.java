/*
 * Binds CouponBean rows with amount, title, threshold, expiry and a merchant or platform label,
 * plus a blue "去使用" button that is never disabled here. The button and the whole row share one
 * listener, which passes the tapped coupon to goUse. goUse picks the destination from the coupon
 * type. setDatas swaps the list and redraws every row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.ShangChengActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * My unused coupons (待使用). The "去使用" button and the row open where the coupon applies: a
 * platform coupon (type "0") opens the mall, a merchant coupon (type "1") opens that merchant.
 */
public class YouHuiQuanAdapter11 extends RecyclerView.Adapter<YouHuiQuanAdapter11.MyViewHolder> {
    /**
     * Held by reference, and getItemCount reads size() directly, so it must be non-null.
     */
    List<CouponBean> datas = new ArrayList<>();
    /**
     * An Activity because binding reads colours through getResources and goUse starts screens from
     * it.
     */
    Activity activity;

    public YouHuiQuanAdapter11(List<CouponBean> datas, Activity activity) {
        this.datas = datas;
        this.activity = activity;
    }

    /**
     * Replaces the list with the caller's own, with no copy, and rebinds all rows.
     */
    public void setDatas(List<CouponBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_youhuiquan, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        CouponBean bean = datas.get(position);
        // orderRequire is shown as the amount and conponDesc as the threshold. For example,
        // orderRequire 5 and conponDesc 50 show "￥5" and "满50可用".
        holder.tv_money.setText("￥" + bean.getOrderRequire());
        holder.tv_title.setText(bean.getCouponAmount());
        holder.tv_menka.setText("满" + bean.getConponDesc() + "可用");
        // Uses couponEndTime, the coupon's expiry. The room popup instead shows conponEndTime as
        // the claim deadline.
        holder.tv_date.setText("券到期时间:" + bean.getCouponEndTime());
        // A type "0" coupon, or one with no merchant name, reads "平台通用". A type "1" coupon with a
        // merchant name shows that name.
        holder.tv_name.setText(TextUtils.equals(bean.getCouponType(), "0") || TextUtils.isEmpty(bean.getMerchantName())
                ? "平台通用" : bean.getMerchantName());
        // Background, colour and text are set on every bind, and the button is never disabled.
        // Every row stays tappable, unlike in YouHuiQuanAdapter22.
        holder.tv_btn.setBackgroundResource(R.drawable.shape_blue30);
        holder.tv_btn.setTextColor(activity.getResources().getColor(R.color.white));
        holder.tv_btn.setText("去使用");

        // One listener for both the button and the row, so they always lead to the same place. The
        // coupon is read from datas at tap time, using the position captured at bind.
        View.OnClickListener use = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUse(datas.get(position));
            }
        };
        holder.tv_btn.setOnClickListener(use);
        holder.itemView.setOnClickListener(use);
    }

    /**
     * Type "0" opens the mall (ShangChengActivity, int extra "tag" 1). Type "1" opens the
     * coupon's merchant (BianLiDianDetailActivity, "id" = merchantId). Any other type does
     * nothing.
     */
    private void goUse(CouponBean bean) {
        if (TextUtils.equals(bean.getCouponType(), "0")) {
            Intent intent = new Intent(activity, ShangChengActivity.class);
            // Sent as an int extra, not a String.
            intent.putExtra("tag", 1);
            activity.startActivity(intent);
        } else if (TextUtils.equals(bean.getCouponType(), "1")) {
            Intent intent = new Intent(activity, BianLiDianDetailActivity.class);
            // The merchant id comes from the coupon itself.
            intent.putExtra("id", bean.getMerchantId());
            activity.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // Calls size() directly, so a null list is not allowed here.
        return datas.size();
    }

    /**
     * Holds the coupon row's views, looked up once per inflated layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_money, tv_title, tv_menka, tv_date, tv_name, tv_btn;

        public MyViewHolder(View view) {
            super(view);
            tv_money = view.findViewById(R.id.tv_money);
            tv_title = view.findViewById(R.id.tv_title);
            tv_menka = view.findViewById(R.id.tv_menka);
            tv_date = view.findViewById(R.id.tv_date);
            tv_name = view.findViewById(R.id.tv_name);
            tv_btn = view.findViewById(R.id.tv_btn);
        }
    }
}
