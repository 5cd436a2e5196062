/*
 * Binds CouponBean items into item_youhuiquan rows through BaseQuickAdapter, which calls convert
 * for each bound item. Each row shows amount, requirement, description and end time, and draws a
 * divider only on the last row. Its button's look follows the coupon status. Pressing the button
 * asks the owning FoodsDetailActivity to claim the coupon; on a "true" result the coupon is marked
 * claimed and the list redraws.
 */
package com.elvevex.fuwuquapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.FoodsDetailActivity;
import com.elvevex.fuwuquapp.bean.CouponBean;
import com.elvevex.fuwuquapp.interfaces.CouponCallBack;

import java.util.ArrayList;
import java.util.List;

public class FoodsYouHuiQuanAdapter extends BaseQuickAdapter<CouponBean, BaseViewHolder> {
    /**
     * Holds the same list reference handed to the base adapter, so convert can compare a row's
     * position with the list size.
     */
    List<CouponBean> datas = new ArrayList<>();
    FoodsDetailActivity activity;

    public FoodsYouHuiQuanAdapter(List<CouponBean> data, FoodsDetailActivity activity) {
        super(R.layout.item_youhuiquan, data);
        this.activity = activity;
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, final CouponBean item) {
        holder.setText(R.id.tv_money, "￥" + item.getOrderRequire());
        holder.setText(R.id.tv_title, item.getCouponAmount());
        holder.setText(R.id.tv_menka, "满" + item.getConponDesc() + "可用");
        holder.setText(R.id.tv_date, "领券结束时间:" + item.getConponEndTime());
        TextView textView = holder.getView(R.id.tv_btn);
        View view_line = holder.getView(R.id.view_line);
        // Only the last row shows the line. With three coupons, position 2 equals 3 - 1 and shows
        // it, while positions 0 and 1 hide it.
        if (holder.getPosition() == datas.size() - 1) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }

        // An empty or null status means unclaimed and gives a red, enabled button. Any non-empty
        // status gives a gray, disabled button, so a claimed coupon cannot be pressed again.
        if (TextUtils.isEmpty(item.getCouponStatus())) {
            textView.setBackgroundResource(R.drawable.shape_red);
            textView.setTextColor(activity.getResources().getColor(R.color.white));
            textView.setEnabled(true);
            textView.setText("领取");
        } else {
            textView.setBackgroundResource(R.drawable.shape_gray15);
            textView.setTextColor(activity.getResources().getColor(R.color.black));
            textView.setEnabled(false);
            textView.setText("已领取");
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity performs the claim and reports back through the callback; only the
                // exact string "true" changes anything here.
                activity.getCoupon(item.getCouponId(), item.getValidTime(), new CouponCallBack() {
                    @Override
                    public void callBack(String result) {
                        if (TextUtils.equals(result, "true")) {

                            // Setting "0" makes the status non-empty, so the full redraw that
                            // follows renders this row's button gray and disabled.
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
