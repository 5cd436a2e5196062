/*
 * Binds GoodsBean rows with image, name, short description, sales count, new price and a
 * struck-through old price, plus a tag shown only for seckill goods. setDatas swaps the list and
 * rebinds every row. Each bind also sets a click listener that starts the screen returned by
 * detailActivity() with the goods id. detailActivity() is the only hook RoomGoodsListAdapter
 * overrides, so the two adapters share layout, binding and click handling and differ only in the
 * screen they open.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.FoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Dish search results of a restaurant. Tapping a row opens FoodsDetailActivity with the goods id
 * under "id" (RoomGoodsListAdapter does the same for the rooms of a hotel).
 */
public class RestaurantGoodsListAdapter extends RecyclerView.Adapter<RestaurantGoodsListAdapter.MyViewHolder> {
    /**
     * Set by the constructor and by setDatas by reference, with no copy. getItemCount calls size()
     * on it directly, so the list must be non-null.
     */
    List<GoodsBean> datas = new ArrayList<>();
    /**
     * An Activity because row taps call startActivity on it. It also ties each Glide load to this
     * screen's lifecycle.
     */
    Activity context;

    public RestaurantGoodsListAdapter(Activity context, List<GoodsBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Keeps the caller's list itself and redraws every row. Later changes to that list appear only
     * after another notify call.
     */
    public void setDatas(List<GoodsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restaurant_goods_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        GoodsBean bean = datas.get(position);
        // The placeholder shows while the picture loads, so a recycled row does not show the
        // previous goods' image.
        Glide.with(context).load(bean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(bean.getGoodsShortName());
        holder.tv_desc.setText(bean.getShortDes());
        holder.tv_xiaoliang.setText("销量:" + bean.getXiaoliang());
        holder.tv_price.setText("￥" + bean.getGoodsNewPrice());
        holder.tv_price_yuan.setText("￥" + bean.getGoodsOldPrice());
        // ORing the flag into the current paint flags keeps the flags already set on that paint.
        // The old price, e.g. ￥30 beside ￥25, then reads as crossed out. Every row sets it, so
        // recycling changes nothing.
        holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Recycled rows keep the last visibility, so both branches set it.
        if (TextUtils.equals(bean.getSeckillState(), "1")) {
            holder.tv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, detailActivity());
                // position is the value captured at bind time. The goods id is read from datas
                // when the tap happens.
                intent.putExtra("id", datas.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Package-private hook for the screen a row tap opens. RoomGoodsListAdapter returns
     * RoomGoodsDetailActivity instead.
     */
    Class<?> detailActivity() {
        return FoodsDetailActivity.class;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so each bind reuses them.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title, tv_desc, tv_xiaoliang, tv_price, tv_price_yuan, tv_tag;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_xiaoliang = view.findViewById(R.id.tv_xiaoliang);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_yuan = view.findViewById(R.id.tv_price_yuan);
            tv_tag = view.findViewById(R.id.tv_tag);
        }
    }
}
