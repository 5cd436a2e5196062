package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.elvevex.fuwuquapp.activity.RoomDetailActivity;
import com.elvevex.fuwuquapp.bean.RestaurantBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

/**
 * Hotel (room merchant) list. Each row shows the hotel, where it is and a 3-column grid of its
 * rooms, and opens RoomDetailActivity with the merchant id under "id".
 */
public class RoomListAdapter extends RestaurantListAdapter {

    public RoomListAdapter(Activity context, List<RestaurantBean> datas) {
        super(context, datas);
    }

    @Override
    RecyclerView.Adapter<?> gridAdapter(List<GoodsBean> goods) {
        // Type "2" makes a room tap open RoomGoodsDetailActivity.
        return new FuWuListPictureAdapter(context, goods, "2");
    }

    @Override
    Class<?> detailActivity() {
        return RoomDetailActivity.class;
    }
}
