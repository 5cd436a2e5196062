/*
 * Lists FuWuQuBean entries with a picture, the unit name, the expressway id and a distance in km,
 * and hides the layout's state label. Each tap opens WebViewActivity with the same fixed page path
 * and title, and passes no data from the tapped item. The list comes from the constructor or from
 * setDatas, which replaces it and redraws all rows.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.WebViewActivity;
import com.elvevex.fuwuquapp.bean.FuWuQuBean;

import java.util.ArrayList;
import java.util.List;

public class JDAdapter extends RecyclerView.Adapter<JDAdapter.MyViewHolder> {
    /**
     * Always overwritten by the constructor argument; getItemCount needs it to be non-null.
     */
    List<FuWuQuBean> data = new ArrayList<>();
    Context context;

    public JDAdapter(Context context, List<FuWuQuBean> data) {
        this.data = data;
        this.context = context;
    }

    public void setDatas(List<FuWuQuBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fuwuqu, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // drawablePic is read as a field, not through a getter; R.mipmap.timg shows until Glide
        // loads it.
        Glide.with(context).load(data.get(position).drawablePic).placeholder(R.mipmap.timg).into(holder.iv_pic);
        // item_fuwuqu contains a state label that this list never shows, so it is hidden on every
        // bind.
        holder.tv_state.setVisibility(View.GONE);
        holder.tv_title.setText(data.get(position).getUnitName());
        holder.tv_gaosu.setText(data.get(position).getExpresswayId());
        // The value is appended as it is, so a distance of 3.2 shows as "3.2km".
        holder.tv_distance.setText(data.get(position).getDistance() + "km");

        // The listener ignores position, so every row leads to the same screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The url extra is a relative path with no scheme or host.
                intent.putExtra("url", "frontPage/app_html/html/scenery/scenery.html");
                intent.putExtra("title", "景点推荐");
                // No result is expected back, so plain startActivity is used.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views once so that rebinding only sets their contents.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_gaosu;
        TextView tv_distance;
        TextView tv_state;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_gaosu = view.findViewById(R.id.tv_gaosu);
            tv_distance = view.findViewById(R.id.tv_distance);
            tv_state = view.findViewById(R.id.tv_state);
        }
    }
}
