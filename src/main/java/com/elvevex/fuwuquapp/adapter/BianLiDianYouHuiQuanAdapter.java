/*
 * Lists a store's coupons in BaseQuickAdapter rows, each with a claim button whose look and
 * enabled state follow couponStatus. A claim goes through activity.getCoupon, and a "true" result
 * marks the item claimed and redraws the list.
 */
package com.elvevex.fuwuquapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 便利店优惠券
 */

public class BianLiDianYouHuiQuanAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    List<CouponBean> datas = new ArrayList<>();
    BianLiDianDetailActivity activity;
    public BianLiDianYouHuiQuanAdapter(List<CouponBean> data, BianLiDianDetailActivity activity) {
        super(R.layout.item_youhuiquan, data);
        this.activity = activity;
        this.datas = data;
    }

    @Override protected void convert(BaseViewHolder helper, final CouponBean item) {
        helper.setText(R.id.tv_money,"￥"+item.getOrderRequire());
        helper.setText(R.id.tv_title,item.getCouponAmount());
        helper.setText(R.id.tv_menka,"满"+item.getConponDesc()+"可用");
        helper.setText(R.id.tv_date,"领券结束时间:"+item.getConponEndTime());
        TextView btn = helper.getView(R.id.tv_btn);
        View line = helper.getView(R.id.view_line);
        // Shows the divider view_line only on the last row. The position is compared against
        // datas, which is the same list handed to the super constructor.
        if(helper.getPosition()==datas.size()-1) {
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }
        // An empty or null couponStatus means not yet claimed, which gives a red, enabled 领取
        // button. Any other value gives a gray, disabled 已领取 button.
        if(TextUtils.isEmpty(item.getCouponStatus())) {
            btn.setBackgroundResource(R.drawable.shape_red);
            btn.setTextColor(activity.getResources().getColor(R.color.white));
            btn.setEnabled(true);
            btn.setText("领取");
        }else {
            btn.setBackgroundResource(R.drawable.shape_gray15);
            btn.setTextColor(activity.getResources().getColor(R.color.black));
            btn.setEnabled(false);
            btn.setText("已领取");
        }
        //领取券
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getCoupon(item.getCouponId(),item.getValidTime(), new CouponCallBack() {
                    @Override
                    public void callBack(String result) {
                        // Only the exact string "true" counts as success. Setting the status to
                        // "0" makes it non-empty, so the rebind from notifyDataSetChanged draws
                        // this button as claimed and disabled.
                        if(TextUtils.equals(result,"true")) {
                            if(TextUtils.isEmpty(item.getCouponStatus())) {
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
