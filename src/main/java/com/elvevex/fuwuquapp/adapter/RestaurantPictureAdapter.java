/*
 * Shows a row of rounded pictures and opens a full-picture screen when one is tapped. Each bind
 * loads one PicBean's image path into the holder's RoundImageView. The tap handler gathers the
 * paths of every picture in the list and sends them along with the tapped index, so the receiving
 * screen gets the whole set and knows which picture was chosen.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BigPictureActivity;
import com.elvevex.fuwuquapp.bean.PicBean;
import com.elvevex.fuwuquapp.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RestaurantPictureAdapter extends RecyclerView.Adapter<RestaurantPictureAdapter.MyViewHolder> {
    /**
     * The caller's list is kept by reference, and both binding and the tap handler read it at the
     * moment they run.
     */
    List<PicBean> data;
    Context context;

    public RestaurantPictureAdapter(Context context, List<PicBean> goods) {
        data = goods;
        this.context = context;
    }

    public void setDatas(List<PicBean> goods) {
        data = goods;
        notifyDataSetChanged();
    }


    @Override
    public RestaurantPictureAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic, parent, false);
        return new RestaurantPictureAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RestaurantPictureAdapter.MyViewHolder holder, final int position) {
        Glide.with(context).load(data.get(position).getImgPath()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path list is rebuilt on each tap from the current data, so it follows any
                // list passed to setDatas.
                List<String> img = new ArrayList<>();
                for (PicBean picBean : data) {
                    img.add(picBean.getImgPath());
                }
                // For a tap on the third of five pictures, position is 2 and pics holds all five
                // paths in list order. The cast holds because img is created as an ArrayList just
                // above.
                context.startActivity(new Intent(context, BigPictureActivity.class).putExtra("position",position).putStringArrayListExtra("pics",(ArrayList<String>)img));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        RoundImageView iv_pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_pic = (RoundImageView) itemView.findViewById(R.id.iv_pic);

        }
    }
}
