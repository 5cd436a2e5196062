/*
 * Binds the same item layout and fields as YouHuiQuanAdapter11, but with a grey, disabled button
 * and no click listeners, so the rows are display-only. The button text comes from label().
 * YouHuiQuanAdapter33 overrides label() to show "已过期", and all other binding is shared.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * My used coupons (已使用). Read-only rows: the button is greyed out and says "已使用"
 * (YouHuiQuanAdapter33 shows the expired ones the same way).
 */
public class YouHuiQuanAdapter22 extends RecyclerView.Adapter<YouHuiQuanAdapter22.MyViewHolder> {
    /**
     * Held by reference, and getItemCount calls size() on it directly, so it must be non-null.
     */
    List<CouponBean> datas = new ArrayList<>();
    /**
     * Used only to read the button's text colour through getResources.
     */
    Activity activity;

    public YouHuiQuanAdapter22(List<CouponBean> datas, Activity activity) {
        this.datas = datas;
        this.activity = activity;
    }

    /**
     * Stores the caller's list by reference and rebinds every row.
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
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CouponBean bean = datas.get(position);
        // orderRequire is the amount and conponDesc the threshold, so 5 and 50 show "￥5" and
        // "满50可用".
        holder.tv_money.setText("￥" + bean.getOrderRequire());
        holder.tv_title.setText(bean.getCouponAmount());
        holder.tv_menka.setText("满" + bean.getConponDesc() + "可用");
        holder.tv_date.setText("券到期时间:" + bean.getCouponEndTime());
        // A platform coupon (type "0"), or one without a merchant name, reads "平台通用". Otherwise
        // the merchant name is shown.
        holder.tv_name.setText(TextUtils.equals(bean.getCouponType(), "0") || TextUtils.isEmpty(bean.getMerchantName())
                ? "平台通用" : bean.getMerchantName());
        holder.tv_btn.setBackgroundResource(R.drawable.shape_gray15);
        holder.tv_btn.setTextColor(activity.getResources().getColor(R.color.black));
        // Disabled on every bind. No listener is set on the button or the row, so tapping does
        // nothing.
        holder.tv_btn.setEnabled(false);
        holder.tv_btn.setText(label());
    }

    /**
     * Package-private hook for the button text. It returns the used label here and is overridden
     * for expired coupons.
     */
    String label() {
        return "已使用";
    }

    @Override
    public int getItemCount() {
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
