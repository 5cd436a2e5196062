/*
 * Lists coupons on the room goods detail screen and lets each be claimed through the host
 * RoomGoodsDetailActivity. BaseQuickAdapter inflates item_youhuiquan rows and calls convert once
 * per CouponBean. convert writes the amount, threshold and end-time texts, shows the divider only
 * on the last row and styles the button from the status. A tap calls the activity's getCoupon, and
 * a true result marks the coupon claimed and refreshes every row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.RoomGoodsDetailActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;

import java.util.ArrayList;
import java.util.List;

public class RoomDetailYouHuiQuanAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    RoomGoodsDetailActivity activity;
    /**
     * Refers to the same list given to the superclass and is read only to find the last row.
     */
    List<CouponBean> datas = new ArrayList<>();

    public RoomDetailYouHuiQuanAdapter(List<CouponBean> data, RoomGoodsDetailActivity activity) {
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

        View v = helper.getView(R.id.view_line);
        // For a list of four coupons, only the row at position 3 shows view_line.
        if (helper.getPosition() == datas.size() - 1) {
            v.setVisibility(View.VISIBLE);

        } else {
            v.setVisibility(View.GONE);
        }
        // A null or empty status gives the red, enabled 领取 button; any non-empty status gives the
        // grey, disabled 已领取 button.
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
                // The activity does the claim and answers through the callback with a string
                // result.
                activity.getCoupon(item.getCouponId(), item.getValidTime(), new CouponCallBack() {
                    @Override
                    public void callBack(String isOK) {
                        // Success is the exact string true only. Setting the status to 0 turns an
                        // empty status non-empty, so after notifyDataSetChanged this button is
                        // drawn as claimed.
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
