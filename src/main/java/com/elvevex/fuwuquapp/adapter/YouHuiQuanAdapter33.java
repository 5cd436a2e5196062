package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;

import com.elvevex.fuwuquapp.bean.CouponBean;

import java.util.List;

/**
 * My expired coupons (已过期). Read-only rows: the button is greyed out and says "已过期".
 */
public class YouHuiQuanAdapter33 extends YouHuiQuanAdapter22 {

    public YouHuiQuanAdapter33(List<CouponBean> datas, Activity activity) {
        super(datas, activity);
    }

    @Override
    String label() {
        return "已过期";
    }
}
