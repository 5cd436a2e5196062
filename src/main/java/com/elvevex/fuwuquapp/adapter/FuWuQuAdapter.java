/*
 * Renders FuWuQuBean entries as cards from item_fuwuqu, each with an image, unit name, expressway
 * id, distance in km and an open/closed badge. A mode value named tag, set through setDatas,
 * decides whether the badge shows and which screen a tap opens. Modes 0 and 2 show the badge and
 * open a detail screen with the unit id. Mode 1 hides the badge and opens a fixed scenery web
 * page. The constructor leaves tag at 0, so a list shown before any setDatas call behaves as mode
 * 0.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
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
import com.elvevex.fuwuquapp.activity.ShouFeiZhanDetailActivity;
import com.elvevex.fuwuquapp.activity.WebViewActivity;
import com.elvevex.fuwuquapp.bean.FuWuQuBean;

import java.util.ArrayList;
import java.util.List;

public class FuWuQuAdapter extends RecyclerView.Adapter<FuWuQuAdapter.MyViewHolder> {
    List<FuWuQuBean> data=new ArrayList<>();
    Context context;
    /**
     * Mode read at both bind time and click time. Values other than 0, 1 and 2 hide the badge and
     * make taps do nothing.
     */
    int tag=0;

    public FuWuQuAdapter(Context context, List<FuWuQuBean> data) {
        this.data = data;
        this.context=context;
    }

    /**
     * Replaces the list and the mode together. There is no separate setter for tag, so a caller
     * changing mode must pass the list as well.
     */
    public void setDatas(List<FuWuQuBean> data,int tag) {
        this.data = data;
        notifyDataSetChanged();
        this.tag=tag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fuwuqu, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // When the short image URL is null or empty, the item's local drawablePic field is loaded
        // instead, with timg as the placeholder in both cases.
        if (TextUtils.isEmpty(data.get(position).getServiceareaShortImg())) {
            Glide.with(context).load(data.get(position).drawablePic).placeholder(R.mipmap.timg).into(holder.iv_pic);
        } else {
            Glide.with(context).load(data.get(position).getServiceareaShortImg()).placeholder(R.mipmap.timg).into(holder.iv_pic);
        }
            if (tag==0||tag==2){//服务区、收费站
                holder.tv_state.setVisibility(View.VISIBLE);
            }else {
                holder.tv_state.setVisibility(View.GONE);
            }
            // Status "0" gives a red 关闭 (closed) badge and "1" a blue 开启 (open) badge. Any other
            // value, null included, clears both text and background so a recycled holder carries
            // nothing over from a previous row. The text is still set in mode 1, where the badge
            // is hidden.
            if (TextUtils.equals(data.get(position).getServiceareaStatus(), "0")) {
                holder.tv_state.setText("关闭");
                holder.tv_state.setBackgroundResource(R.drawable.shape_red);
            } else if (TextUtils.equals(data.get(position).getServiceareaStatus(), "1")) {
                holder.tv_state.setText("开启");
                holder.tv_state.setBackgroundResource(R.drawable.shape_blue30);
            } else {
                holder.tv_state.setText("");
                holder.tv_state.setBackgroundResource(0);
            }

        holder.tv_title.setText(data.get(position).getUnitName());
        holder.tv_gaosu.setText(data.get(position).getExpresswayId());
        // The distance gets a km suffix, e.g. 12.5 is shown as "12.5km".
        holder.tv_distance.setText(data.get(position).getDistance() + "km");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 ignores the row's data and always opens the same relative scenery page
                // titled 景点推荐.
                if (tag == 1) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", "frontPage/app_html/html/scenery/scenery.html");
                    intent.putExtra("title", "景点推荐");
                    context.startActivity(intent);
                } else if (tag == 0) {
                    Intent intent = new Intent(context, FuWuQuDetailActivity.class);
                    intent.putExtra("id", data.get(position).getUnitId());
                    context.startActivity(intent);
                }else if (tag == 2) {
                    Intent intent = new Intent(context, ShouFeiZhanDetailActivity.class);
                    intent.putExtra("id", data.get(position).getUnitId());
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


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
