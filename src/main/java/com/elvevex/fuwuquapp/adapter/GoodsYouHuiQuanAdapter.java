/*
 * Binds CouponBean coupons into item_youhuiquan rows through BaseQuickAdapter, which inflates the
 * layout and calls convert for each row. A coupon with an empty status shows an enabled button.
 * Tapping it asks GoodsDetailActivity.getCoupon to claim the coupon. When the callback replies
 * "true", the item is marked claimed and every row is redrawn. The same list object is held by the
 * base class and by datas; here datas is used only to find the last row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;

import java.util.ArrayList;
import java.util.List;

public class GoodsYouHuiQuanAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    /**
     * The same list object that the constructor gives to super; its size decides which row is
     * last.
     */
    List<CouponBean> datas = new ArrayList<>();
    /**
     * Typed as GoodsDetailActivity because claiming a coupon calls its getCoupon method; it also
     * supplies the button text colors.
     */
    GoodsDetailActivity activity;

    public GoodsYouHuiQuanAdapter(List<CouponBean> data,GoodsDetailActivity activity) {
        super(R.layout.item_youhuiquan, data);
        this.activity = activity;
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, final CouponBean item) {
        holder.setText(R.id.tv_money,"￥"+item.getOrderRequire());
        holder.setText(R.id.tv_title,item.getCouponAmount());
        holder.setText(R.id.tv_menka,"满"+item.getConponDesc()+"可用");
        holder.setText(R.id.tv_date,"领券结束时间:"+item.getConponEndTime());
        TextView textView =  holder.getView(R.id.tv_btn);
        View viewLine =  holder.getView(R.id.view_line);
        // only the last coupon shows the bottom line
        if (holder.getPosition() == datas.size()-1) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.GONE);
        }
        // A null or empty status means the coupon has not been claimed. Any non-empty value,
        // including the "0" stored below, selects the claimed style.
        if(TextUtils.isEmpty(item.getCouponStatus())){
            textView.setBackgroundResource(R.drawable.shape_red);
            textView.setTextColor(activity.getResources().getColor(R.color.white));
            textView.setEnabled(true);
            textView.setText("领取");
        }else {
            textView.setBackgroundResource(R.drawable.shape_gray15);
            textView.setTextColor(activity.getResources().getColor(R.color.black));
            // A disabled view does not deliver clicks, so the listener below does nothing on a
            // claimed button.
            textView.setEnabled(false);
            textView.setText("已领取");
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the coupon id and valid time; the result comes back as a string
                // through CouponCallBack.
                activity.getCoupon(item.getCouponId(), item.getValidTime(), new CouponCallBack() {
                   @Override
                   public void callBack(String s) {
                       // Only the exact string "true" counts as success. Any other reply,
                       // including null, leaves the coupon and the list as they are.
                       if(TextUtils.equals(s,"true")){
                           if(TextUtils.isEmpty(item.getCouponStatus())){
                               // Any non-empty value switches the row to the claimed style on the
                               // next bind; "0" is the value this code stores.
                               item.setCouponStatus("0");
                           }
                           // Rebinding every row reruns convert, so this button turns gray and
                           // disabled.
                           notifyDataSetChanged();
                       }
                   }
               });
            }
        });
    }
}
