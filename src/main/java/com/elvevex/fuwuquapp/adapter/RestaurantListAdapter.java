/*
 * Binds RestaurantBean rows with the merchant picture, name, unit name, expressway direction,
 * business hours and distance, plus a nested grid of that merchant's goods. Each bind gives the
 * row's inner RecyclerView a new three-column GridLayoutManager and a new grid adapter from
 * gridAdapter(). It then sets a click that opens detailActivity() with the merchant id.
 * RoomListAdapter overrides these two hooks to show room cells and open the room detail screen,
 * and everything else is shared.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.bean.RestaurantBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Restaurant list. Each row shows the restaurant, where it is and a 3-column grid of its dishes,
 * and opens RestaurantDetailActivity with the merchant id under "id" (RoomListAdapter does the same
 * for hotels and their rooms).
 */
public class RestaurantListAdapter extends RecyclerView.Adapter<RestaurantListAdapter.MyViewHolder> {
    /**
     * Held by reference from the constructor or setDatas. getItemCount reads size() directly, so
     * it must not be null.
     */
    List<RestaurantBean> datas = new ArrayList<>();
    /**
     * Used for Glide, for the nested grid's layout manager and adapter, and for starting the
     * detail screen.
     */
    Activity context;

    public RestaurantListAdapter(Activity context, List<RestaurantBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces the list and rebinds every row, which also rebuilds each visible row's dish grid.
     */
    public void setDatas(List<RestaurantBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restaurant_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        RestaurantBean bean = datas.get(position);
        Glide.with(context).load(bean.getMerchantShortImg()).placeholder(R.mipmap.tu).into(holder.img);
        holder.tv_title.setText(bean.getMerchantName());
        holder.tv_gaosu.setText(bean.getUnitName());
        holder.tv_fangxiang.setText(bean.getExpresswayDirection());
        holder.tv_time.setText(bean.getBusinessTime());
        // The distance is appended as is: "2.3" shows as "2.3km".
        holder.tv_distance.setText(bean.getDistance() + "km");

        // A new grid is built on every bind, so a recycled row never shows another restaurant's
        // dishes. A dish tap opens FoodsDetailActivity.
        List<GoodsBean> goods = bean.getGoodsDetailsList() == null ? new ArrayList<GoodsBean>() : bean.getGoodsDetailsList();
        // Three columns, so seven dishes fill rows of 3, 3 and 1. A null list was turned into an
        // empty one above, so the grid binds zero cells.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Goes through gridAdapter() so a subclass can supply its own cell adapter. The base class
        // passes the goods to RestaurantListPictureAdapter.
        holder.recyclerView.setAdapter(gridAdapter(goods));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, detailActivity());
                // The merchant id is read from datas at tap time, using the position captured when
                // the row was bound.
                intent.putExtra("id", datas.get(position).getMerchantId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Package-private hook for the nested grid's adapter. RoomListAdapter returns
     * FuWuListPictureAdapter with type "2".
     */
    RecyclerView.Adapter<?> gridAdapter(List<GoodsBean> goods) {
        return new RestaurantListPictureAdapter(context, goods);
    }

    /**
     * Package-private hook for the screen a row tap opens. RoomListAdapter returns
     * RoomDetailActivity.
     */
    Class<?> detailActivity() {
        return RestaurantDetailActivity.class;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * recyclerView is the inner RecyclerView that shows the grid of goods.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_title;
        TextView tv_gaosu;
        TextView tv_fangxiang;
        TextView tv_time;
        TextView tv_distance;
        RecyclerView recyclerView;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            tv_title = view.findViewById(R.id.tv_title);
            tv_gaosu = view.findViewById(R.id.tv_gaosu);
            tv_fangxiang = view.findViewById(R.id.tv_fangxiang);
            tv_time = view.findViewById(R.id.tv_time);
            tv_distance = view.findViewById(R.id.tv_distance);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }
}
