/*
 * Shows ImgBean pictures in a RecyclerView with a delete icon on each picture and one trailing
 * tile that always reports through PicCallBack with an empty string when tapped. Tapping a picture
 * opens BigPictureActivity with all paths and the tapped index. Deleting asks for confirmation,
 * removes the entry from the shared list and rebinds every row.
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
import com.elvevex.fuwuquapp.bean.ImgBean;
import com.elvevex.fuwuquapp.interfaces.PicCallBack;
import com.elvevex.fuwuquapp.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PicDeleteAdapter extends RecyclerView.Adapter<PicDeleteAdapter.MyViewHolder> {

    Context context;
    /**
     * Shares the caller's list by reference, so removals made through the delete dialog are
     * visible to its owner.
     */
    List<ImgBean> data = new ArrayList<>();
    boolean isClick = true;
    PicCallBack cyCallBack;

    /**
     * With a null list the field's empty list is kept, and only the add tile is shown.
     */
    public PicDeleteAdapter(Context context, List<ImgBean> list, PicCallBack callBack) {
        if (list != null) {
            this.data = list;
        }
        this.context = context;
        this.cyCallBack = callBack;
    }

    /**
     * Stores the flag and rebinds every row.
     */
    public void setClick(boolean isClick) {
        this.isClick = isClick;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the caller's list without copying and redraws all rows, including the trailing add
     * tile.
     */
    public void setData(List<ImgBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public PicDeleteAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, null);
        PicDeleteAdapter.MyViewHolder holder = new PicDeleteAdapter.MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(PicDeleteAdapter.MyViewHolder holder, int position) {
        // Position data.size() is the extra add tile that getItemCount appends; it hides the
        // delete icon, while every picture row shows it.
        if (position == data.size()) {
            //图片
            Glide.with(context).load(R.mipmap.tianjian).placeholder(R.mipmap.tu).into(holder.img);
            holder.img_delete.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(data.get(position).getImgPath()).placeholder(R.mipmap.tu).into(holder.img);
            holder.img_delete.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == data.size()) {
                    // Unlike the picture rows, this tile opens nothing itself and only passes an
                    // empty string to the owner's callback.
                    cyCallBack.callBack("");
                } else {
                    // All paths plus the tapped index are passed so the viewer starts on the
                    // tapped picture; for example, tapping position 2 of five opens the viewer at
                    // index 2.
                    List<String> strings = new ArrayList<>();
                    for (ImgBean picFileBean : data) {
                        strings.add(picFileBean.getImgPath());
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
                        // Only the confirm listener removes the picture; the other listener just
                        // closes the dialog. Rebinding all rows afterwards refreshes the captured
                        // positions of the rows that moved up.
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
        // Counts one slot past the last picture for the add tile: two pictures give three items,
        // and an empty list gives one.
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
