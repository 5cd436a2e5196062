package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;

import com.elvevex.fuwuquapp.activity.RoomGoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

/**
 * Room search results of a hotel. Tapping a row opens RoomGoodsDetailActivity with the goods id
 * under "id".
 */
public class RoomGoodsListAdapter extends RestaurantGoodsListAdapter {

    public RoomGoodsListAdapter(Activity context, List<GoodsBean> datas) {
        super(context, datas);
    }

    @Override
    Class<?> detailActivity() {
        return RoomGoodsDetailActivity.class;
    }
}
