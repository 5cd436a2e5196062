/*
 * Binds FuWuQuBean rows with picture, unit name, expressway, stake number, distance and an
 * open/closed badge, and opens FuWuQuDetailActivity for the tapped unit. Optional text fields are
 * cleared to an empty string when the server leaves them empty, so a recycled row never keeps
 * another area's value. setDatas swaps the list, and a null list counts as empty.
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
import com.elvevex.fuwuquapp.activity.FuWuQuDetailActivity;
import com.elvevex.fuwuquapp.bean.FuWuQuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Service areas near a position (service-area tab, search, and the list under a scenic spot).
 * A tap opens FuWuQuDetailActivity with the unit id under "id".
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.MyViewHolder> {
    /**
     * May be null: getItemCount then returns 0, so no row is bound.
     */
    List<FuWuQuBean> data = new ArrayList<>();
    /**
     * Used for Glide loads and to start the detail screen on tap.
     */
    Activity activity;

    public ServiceAdapter(List<FuWuQuBean> data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    /**
     * Stores the caller's list by reference and rebinds every row. Passing null empties the list.
     */
    public void setDatas(List<FuWuQuBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final FuWuQuBean bean = data.get(position);
        // The timg placeholder shows while the picture loads.
        Glide.with(activity).load(bean.getServiceareaShortImg()).placeholder(R.mipmap.timg).into(holder.iv_pic);
        holder.tv_title.setText(bean.getUnitName());
        // The expressway name when the server sends one, else its id.
        holder.tv_gaosu.setText(TextUtils.isEmpty(bean.getExpresswayName()) ? bean.getExpresswayId() : bean.getExpresswayName());
        // TextUtils.isEmpty is true for both null and "", so either case clears the stake number
        // instead of leaving old text.
        holder.tv_zhuanghao.setText(TextUtils.isEmpty(bean.getServiceareaStakeno()) ? "" : bean.getServiceareaStakeno());
        // Only a non-empty distance gets the unit, so "4.2" becomes "4.2km", while null or ""
        // shows nothing rather than a bare "km".
        holder.tv_distance.setText(TextUtils.isEmpty(bean.getDistance()) ? "" : bean.getDistance() + "km");
        // Status "0" is closed, "1" open; any other value hides the badge.
        if (TextUtils.equals(bean.getServiceareaStatus(), "0")) {
            // Uses the same badge colours as SFZAdapter: red for closed, blue for open.
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText("关闭");
            holder.tv_state.setBackgroundResource(R.drawable.shape_red);
        } else if (TextUtils.equals(bean.getServiceareaStatus(), "1")) {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText("开启");
            holder.tv_state.setBackgroundResource(R.drawable.shape_blue30);
        } else {
            // Hiding the badge clears any badge a recycled row still shows.
            holder.tv_state.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, FuWuQuDetailActivity.class);
                // The listener holds the bean bound to this row, so the unit id does not depend on
                // where the row sits in the list when it is tapped.
                intent.putExtra("id", bean.getUnitId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title, tv_gaosu, tv_zhuanghao, tv_distance, tv_state;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_gaosu = view.findViewById(R.id.tv_gaosu);
            tv_zhuanghao = view.findViewById(R.id.tv_zhuanghao);
            tv_distance = view.findViewById(R.id.tv_distance);
            tv_state = view.findViewById(R.id.tv_state);
        }
    }
}
