/*
 * Shows a merchant's coupons and lets each be claimed through the host RestaurantDetailActivity.
 * BaseQuickAdapter inflates item_youhuiquan rows and calls convert for each CouponBean. convert
 * fills the texts, shows a divider only under the last row and styles the claim button from the
 * coupon status. A tap asks the activity's getCoupon to claim it. On a result of true, the coupon
 * is marked claimed and every row is redrawn.
 */
package com.elvevex.fuwuquapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;

import java.util.ArrayList;
import java.util.List;

public class RestaurantYouHuiQuanAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    RestaurantDetailActivity activity;
    /**
     * This is the same list object handed to the superclass, used here only to find the last row.
     */
    List<CouponBean> datas = new ArrayList<>();

    public RestaurantYouHuiQuanAdapter(List<CouponBean> data, RestaurantDetailActivity activity) {
        super(R.layout.item_youhuiquan, data);
        this.activity = activity;
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CouponBean item) {
        helper.setText(R.id.tv_money, "￥" + item.getOrderRequire());
        helper.setText(R.id.tv_title, item.getCouponAmount());
        helper.setText(R.id.tv_menka, "满" + item.getConponDesc() + "可用");
        helper.setText(R.id.tv_date, "领券结束时间:" + item.getConponEndTime());
        TextView tv_btn = helper.getView(R.id.tv_btn);
        View view = helper.getView(R.id.view_line);
        // With three coupons, only the row at position 2 shows view_line.
        if (helper.getPosition() == datas.size() - 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        // A null or empty status means the coupon has not been claimed yet; any other value gets
        // the grey, disabled 已领取 button.
        if (TextUtils.isEmpty(item.getCouponStatus())) {
            //未领取的
            tv_btn.setBackgroundResource(R.drawable.shape_red);
            tv_btn.setTextColor(activity.getResources().getColor(R.color.white));
            tv_btn.setEnabled(true);
            tv_btn.setText("领取");
        } else {
            tv_btn.setBackgroundResource(R.drawable.shape_gray15);
            tv_btn.setTextColor(activity.getResources().getColor(R.color.black));
            tv_btn.setEnabled(false);
            tv_btn.setText("已领取");
        }
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity performs the claim and reports back through the callback with a
                // string result.
                activity.getCoupon(item.getCouponId(), item.getValidTime(), new CouponCallBack() {
                    @Override
                    public void callBack(String isOK) {
                        // Only the exact string true counts as success, and TextUtils.equals takes
                        // a null result without throwing. Setting the status to 0 makes it
                        // non-empty, so the redraw switches this button to the claimed style.
                        if (TextUtils.equals(isOK, "true")) {//领取成功
                            if (TextUtils.isEmpty(item.getCouponStatus())) {
                                item.setCouponStatus("0");
                            }
                            notifyDataSetChanged();

                        }
                    }
                });
            }
        });

    }


}
