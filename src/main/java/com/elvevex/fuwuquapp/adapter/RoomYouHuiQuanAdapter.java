package com.elvevex.fuwuquapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.RoomDetailActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon list in the coupon popup of the hotel (room merchant) screen. Claiming a coupon goes
 * through RoomDetailActivity.getCoupon.
 */
public class RoomYouHuiQuanAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    RoomDetailActivity activity;
    List<CouponBean> datas = new ArrayList<>();

    public RoomYouHuiQuanAdapter(List<CouponBean> data, RoomDetailActivity activity) {
        super(R.layout.item_youhuiquan, data);
        this.activity = activity;
        // The same list given to BaseQuickAdapter, kept only to find the last row.
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CouponBean item) {
        helper.setText(R.id.tv_money, "￥" + item.getOrderRequire());
        helper.setText(R.id.tv_title, item.getCouponAmount());
        helper.setText(R.id.tv_menka, "满" + item.getConponDesc() + "可用");
        helper.setText(R.id.tv_date, "领券结束时间:" + item.getConponEndTime());
        TextView tv_btn = helper.getView(R.id.tv_btn);
        View line = helper.getView(R.id.view_line);
        // Only the last row shows view_line.
        if (helper.getPosition() == datas.size() - 1) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        // An empty status means not yet claimed: red, enabled "领取". Otherwise grey, disabled
        // "已领取".
        if (TextUtils.isEmpty(item.getCouponStatus())) {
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
        // A disabled button performs no click, so this only runs for unclaimed coupons.
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getCoupon(item.getCouponId(), item.getValidTime(), new CouponCallBack() {
                    @Override
                    public void callBack(String isOK) {
                        // Only the exact string "true" is a successful claim.
                        if (TextUtils.equals(isOK, "true")) {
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
