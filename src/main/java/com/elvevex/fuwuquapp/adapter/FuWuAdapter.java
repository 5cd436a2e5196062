/*
 * Lists BianLiDianBean merchants with name, unit name, expressway direction, distance and image.
 * Inside each row it nests a three-column grid whose FuWuListPictureAdapter is built from the
 * merchant's goods details list and merchant type. Tapping a row picks one of three detail
 * activities from the merchant type and passes the merchant id under "id". The constructor and
 * setDatas supply the list, and setDatas redraws all rows.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.activity.RoomDetailActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;

import java.util.ArrayList;
import java.util.List;

public class FuWuAdapter extends RecyclerView.Adapter<FuWuAdapter.MyViewHolder> {
    List<BianLiDianBean> data = new ArrayList<>();
    Context context;

    public FuWuAdapter(Context context, List<BianLiDianBean> data) {
        this.data = data;
        this.context = context;

    }

    public void setDatas(List<BianLiDianBean> list) {
        data = list;

        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bianlidian, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_title.setText(data.get(position).getMerchantName());
        holder.tv_gaosu.setText(data.get(position).getUnitName());
        holder.tv_fangxiang.setText(data.get(position).getExpresswayDirection());
        // Distance is shown with "km" appended, so "1.2" appears as "1.2km".
        holder.tv_distance.setText(data.get(position).getDistance() + "km");
        String merchantShortImg = data.get(position).getMerchantShortImg();
        Glide.with(context).load(merchantShortImg).placeholder(R.mipmap.tu).into(holder.img);
        // A new grid manager and nested adapter are created on every bind, so a recycled row's
        // inner grid shows the current merchant's goods rather than the previous one's.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        holder.mRecyclerview.setLayoutManager(manager);
        FuWuListPictureAdapter adapter = new FuWuListPictureAdapter(context, data.get(position).getGoodsDetailsList(), data.get(position).getMerchantType());
        holder.mRecyclerview.setAdapter(adapter);
        //点击详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent starts without a target, and the merchant type chooses one: "0" gives
                // BianLiDianDetailActivity, "1" RestaurantDetailActivity and "2"
                // RoomDetailActivity.
                Intent intent = new Intent();
                if (TextUtils.equals(data.get(position).getMerchantType(), "0")) {
                    intent.setClass(context, BianLiDianDetailActivity.class);
                } else if (TextUtils.equals(data.get(position).getMerchantType(), "1")) {
                    intent.setClass(context, RestaurantDetailActivity.class);


                } else if (TextUtils.equals(data.get(position).getMerchantType(), "2")) {
                    intent.setClass(context, RoomDetailActivity.class);


                }

                // When no branch matched, for example type "3" or null, no class was set, so the
                // tap ends here without starting anything.
                if (intent.getComponent() == null) {
                    return;
                }
                intent.putExtra("id", data.get(position).getMerchantId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches the row's image and text views plus the nested RecyclerView that each bind fills with
     * a fresh three-column grid.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_title;
        TextView tv_gaosu;
        TextView tv_fangxiang;
        TextView tv_distance;
        RecyclerView mRecyclerview;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            tv_title = view.findViewById(R.id.tv_title);
            tv_gaosu = view.findViewById(R.id.tv_gaosu);
            tv_fangxiang = view.findViewById(R.id.tv_fangxiang);
            tv_distance = view.findViewById(R.id.tv_distance);
            mRecyclerview = view.findViewById(R.id.recyclerView);

        }
    }
}
