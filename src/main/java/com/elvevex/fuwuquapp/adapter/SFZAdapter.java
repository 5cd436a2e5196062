/*
 * Binds ShouFeiZhanBean cards with picture, name, expressway id, distance and an open/closed
 * badge, and starts ShouFeiZhanDetailActivity when a card is tapped. setDatas replaces the list
 * and redraws every card. Each bind sets every view, including the badge's visibility, so a
 * recycled card carries nothing over from the station it showed before. Unlike the restaurant
 * adapters, the destination is fixed and has no hook to override.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.ShouFeiZhanDetailActivity;
import com.elvevex.fuwuquapp.bean.ShouFeiZhanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby toll stations on the home page (a horizontal strip). Each card shows the picture, name,
 * expressway, distance and open/closed state, and opens ShouFeiZhanDetailActivity with the toll
 * station id under "id".
 */
public class SFZAdapter extends RecyclerView.Adapter<SFZAdapter.MyViewHolder> {
    /**
     * Held by reference, and getItemCount calls size() on it directly, so it must be non-null.
     */
    List<ShouFeiZhanBean> datas = new ArrayList<>();
    Activity context;

    public SFZAdapter(Activity context, List<ShouFeiZhanBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Swaps in the caller's list, with no copy, and redraws all cards.
     */
    public void setDatas(List<ShouFeiZhanBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sfz, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ShouFeiZhanBean bean = datas.get(position);
        // The timg placeholder shows while the picture loads.
        Glide.with(context).load(bean.getTollgateShortImg()).placeholder(R.mipmap.timg).into(holder.iv_pic);
        holder.tv_title.setText(bean.getTollgateName());
        // Shows the expressway id, not a name, and has no fallback. ServiceAdapter prefers the
        // name when one is sent.
        holder.tv_gaosu.setText(bean.getExpresswayId());
        // "12.5" is shown as "12.5km".
        holder.tv_distance.setText(bean.getDistance() + "km");
        // "0" is closed and "1" open; any other value hides the badge.
        if (TextUtils.equals(bean.getTollgateStatus(), "0")) {
            // Status "0" shows a red "关闭" badge. TextUtils.equals is false when the status is
            // null, so null falls through to the last branch.
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText("关闭");
            holder.tv_state.setBackgroundResource(R.drawable.shape_red);
        } else if (TextUtils.equals(bean.getTollgateStatus(), "1")) {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText("开启");
            holder.tv_state.setBackgroundResource(R.drawable.shape_blue30);
        } else {
            // Hiding the badge here matters because a recycled card may still show the previous
            // station's badge.
            holder.tv_state.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShouFeiZhanDetailActivity.class);
                // The toll station id is read at tap time from datas, using the position captured
                // at bind.
                intent.putExtra("id", datas.get(position).getTollgateId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the card's views, looked up once per inflated layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title, tv_gaosu, tv_distance, tv_state;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_gaosu = view.findViewById(R.id.tv_gaosu);
            tv_distance = view.findViewById(R.id.tv_distance);
            tv_state = view.findViewById(R.id.tv_state);
        }
    }
}
