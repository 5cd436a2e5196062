/*
 * Turns a list of store beans into rows showing picture, name, unit name, expressway direction,
 * address, opening hours and distance, and opens the store detail screen on tap. setDatas replaces
 * the held list and redraws all rows. Optional texts become an empty string when missing, so a
 * recycled row shows nothing rather than the previous store's value.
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
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience stores (mall tab and store search). A tap opens BianLiDianDetailActivity with the
 * merchant id under "id".
 */
public class BianLiDianListAdapter extends RecyclerView.Adapter<BianLiDianListAdapter.MyViewHolder> {
    /**
     * May become null through setDatas; getItemCount then reports no rows.
     */
    List<BianLiDianBean> data = new ArrayList<>();
    Activity activity;

    public BianLiDianListAdapter(Activity activity, List<BianLiDianBean> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setDatas(List<BianLiDianBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bianlidian_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the tap opens the store bound here; a rebind installs a new listener for the
        // new bean.
        final BianLiDianBean bean = data.get(position);
        Glide.with(activity).load(bean.getMerchantShortImg()).placeholder(R.mipmap.tu).into(holder.img);
        holder.tv_title.setText(bean.getMerchantName());
        holder.tv_gaosu.setText(bean.getUnitName());
        holder.tv_fangxiang.setText(bean.getExpresswayDirection());
        holder.tv_address.setText(bean.getMerchantAddress());
        // The hours label is added only when hours are present; an empty or null value leaves the
        // line blank instead of a bare label.
        holder.tv_time.setText(TextUtils.isEmpty(bean.getBusinessTime()) ? "" : "营业时间:" + bean.getBusinessTime());
        // Distance is appended with "km" as given, so a distance of "3.2" shows "3.2km"; an empty
        // value shows nothing rather than a lone unit.
        holder.tv_distance.setText(TextUtils.isEmpty(bean.getDistance()) ? "" : bean.getDistance() + "km");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, BianLiDianDetailActivity.class);
                intent.putExtra("id", bean.getMerchantId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_title, tv_gaosu, tv_fangxiang, tv_address, tv_time, tv_distance;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            tv_title = view.findViewById(R.id.tv_title);
            tv_gaosu = view.findViewById(R.id.tv_gaosu);
            tv_fangxiang = view.findViewById(R.id.tv_fangxiang);
            tv_address = view.findViewById(R.id.tv_address);
            tv_time = view.findViewById(R.id.tv_time);
            tv_distance = view.findViewById(R.id.tv_distance);
        }
    }
}
