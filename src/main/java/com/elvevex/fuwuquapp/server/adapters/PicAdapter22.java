/*
 * Binds a list of PicFileBean pictures into read-only cells, loading each imgPath with Glide into
 * the cell's image. A tap collects every imgPath of the current list, in order. It then starts
 * BigPictureActivity with them under "pics" and the tapped index under "position", so the viewer
 * opens at that picture. setData replaces the list and redraws every cell.
 */
package com.elvevex.fuwuquapp.server.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BigPictureActivity;
import com.elvevex.fuwuquapp.bean.PicFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only picture grid: the same cells as PicAdapter, without the add cell and the delete
 * button. A tap opens the big picture screen at the tapped picture.
 */
public class PicAdapter22 extends RecyclerView.Adapter<PicAdapter22.MyViewHolder> {

    Context context;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives.
     */
    List<PicFileBean> data = new ArrayList<>();

    /**
     * A null list keeps the empty default.
     */
    public PicAdapter22(Context context, List<PicFileBean> list) {
        if (list != null) {
            this.data = list;
        }
        this.context = context;
    }

    public void setData(List<PicFileBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file22, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The placeholder image shows while the picture loads.
        Glide.with(context).load(data.get(position).imgPath).placeholder(R.mipmap.tu).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path list is built at tap time from the current data, so its indexes line up
                // with the bound positions.
                ArrayList<String> strings = new ArrayList<>();
                for (PicFileBean picFileBean : data) {
                    strings.add(picFileBean.imgPath);
                }
                context.startActivity(new Intent(context, BigPictureActivity.class)
                        .putExtra("position", position)
                        .putStringArrayListExtra("pics", strings));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
