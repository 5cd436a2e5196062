/*
 * Shows picture thumbnails in a RecyclerView, followed by one extra tile at the end that asks the
 * owner, through PicCallBack, to add a picture when tapping is enabled. Tapping a picture opens
 * BigPictureActivity with every path and the tapped index. A picture's delete icon removes its
 * entry after a confirm dialog. The isClick flag both shows the delete icons and enables the add
 * tile, and any change to it or to the list rebinds every row.
 */
package com.elvevex.fuwuquapp.server.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BigPictureActivity;
import com.elvevex.fuwuquapp.bean.PicFileBean;
import com.elvevex.fuwuquapp.interfaces.PicCallBack;
import com.elvevex.fuwuquapp.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.MyViewHolder> {

    Context context;
    /**
     * Held by reference, not copied: the constructor and setData store the caller's list, so
     * deletions made here also change that list.
     */
    List<PicFileBean> data = new ArrayList<>();
    /**
     * When false, delete icons are hidden and taps on the add tile are ignored, while taps on
     * pictures still open the viewer.
     */
    boolean isClick = true;
    PicCallBack cyCallBack;

    /**
     * A null list keeps the field's empty list, so the view starts with only the add tile.
     */
    public PicAdapter(Context context, List<PicFileBean> list, PicCallBack callBack) {
        if (list != null) {
            this.data = list;
        }
        this.context = context;
        this.cyCallBack = callBack;
    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list with the caller's list by reference and rebinds every row,
     * including the add tile that follows it.
     */
    public void setData(List<PicFileBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public PicAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, null);
        PicAdapter.MyViewHolder holder = new PicAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(PicAdapter.MyViewHolder holder, int position) {
        // The index equal to the list size is the extra tile counted by getItemCount; it never
        // shows a delete icon.
        if (position == data.size()) {
            //图片
            Glide.with(context).load(R.mipmap.tianjian).placeholder(R.mipmap.tu).into(holder.img);
            holder.img_delete.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(data.get(position).imgPath).placeholder(R.mipmap.tu).into(holder.img);
            holder.img_delete.setVisibility(isClick ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time and the size is read at tap time;
                // notifyDataSetChanged after each delete rebinds the rows so the two stay in step.
                if (position == data.size()) {
                    if (isClick) {
                        cyCallBack.callBack("");
                    }
                } else {
                    // Every path is sent with the tapped index so the viewer can page through all
                    // pictures starting at the tapped one; tapping the second of three opens at
                    // index 1. The cast below holds because this list is created as an ArrayList.
                    List<String> strings = new ArrayList<>();
                    for (PicFileBean picFileBean : data) {
                        strings.add(picFileBean.imgPath);
                    }
                    context.startActivity(new Intent(context, BigPictureActivity.class)
                            .putExtra("position", position)
                            .putStringArrayListExtra("pics", (ArrayList<String>) strings)

                    );
                }
            }
        });
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(context, "", "确定删除图片?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs only for the confirm button, since the other listener just closes
                        // the dialog. Removing and then rebinding every row shifts later pictures
                        // down one position.
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }
        });


    }


    @Override
    public int getItemCount() {
        // One more than the picture count for the trailing add tile: three pictures give four
        // items with the add tile at position 3, and an empty list still gives one.
        return data.size() + 1;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_delete, img;
        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_delete = itemView.findViewById(R.id.img_delete);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);


        }
    }


}
