/*
 * Shows selectable coupons in item_youhuiquan_order rows filled from each OrderCouponBean. Tapping
 * a row returns that coupon and the merchantId given at construction to the hosting activity with
 * RESULT_OK, then finishes it. The caller must have started the activity for a result to receive
 * them. setDatas swaps the list and redraws.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.OrderCouponBean;

import java.util.ArrayList;
import java.util.List;

public class OrderYouHuiQuanYesAdapter extends RecyclerView.Adapter<OrderYouHuiQuanYesAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's list; must be non-null because getItemCount reads its size.
     */
    List<OrderCouponBean> data = new ArrayList<>();
    /**
     * The activity that receives setResult and finish when a coupon is tapped.
     */
    Activity activity;
    /**
     * Passed back unchanged with every selection under "merchantId".
     */
    String merchantId;

    public OrderYouHuiQuanYesAdapter(List<OrderCouponBean> datas, Activity activity, String merchantId) {

        data = datas;
        this.activity = activity;
        this.merchantId = merchantId;
    }

    /**
     * Stores the new list reference and rebinds every visible row.
     */
    public void setDatas(List<OrderCouponBean> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youhuiquan_order, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // For example, orderRequire "20" shows "￥20", and conponDesc "99" shows "满99可用".
        holder.tv_money.setText("￥" + data.get(position).getOrderRequire());
        holder.tv_title.setText(data.get(position).getCouponAmount());
        holder.tv_menka.setText("满" + data.get(position).getConponDesc() + "可用");
        holder.tv_date.setText("券到期时间:" + data.get(position).getCouponEndTime());

        // Return the chosen coupon to the calling activity
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The whole bean goes in as an extra, so OrderCouponBean travels as a Serializable
                // or Parcelable, and the caller reads it back under "info".
                intent.putExtra("info", data.get(position));
                intent.putExtra("merchantId", merchantId);
                // The result is set before finish so it is delivered when the activity closes.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_money, tv_title, tv_menka, tv_date, tv_btn;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_money = itemView.findViewById(R.id.tv_money);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_menka = itemView.findViewById(R.id.tv_menka);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_btn = itemView.findViewById(R.id.tv_btn);
        }
    }
}
