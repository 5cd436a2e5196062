/*
 * Binds a list of GoodsBean items into cells inflated from item_bianlidian_picture, each showing
 * an image, short name, new price and crossed-out old price, plus a tag when the item's seckill
 * state is "1". The caller supplies the list and a type string when constructing the adapter. The
 * list can later be replaced through setDatas, which rebinds every row. Tapping a cell picks the
 * detail screen from type and passes the goods id as the "id" extra.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.FoodsDetailActivity;
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.activity.RoomGoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

public class FuWuListPictureAdapter extends RecyclerView.Adapter<FuWuListPictureAdapter.MyViewHolder> {
    /**
     * Holds the caller's list by reference, not a copy, so RecyclerView sees changes to it only
     * after setDatas or another notify call.
     */
    List<GoodsBean> data;
    Context context;
    /**
     * Chooses the detail activity on click: "0" opens goods, "1" foods, "2" room goods. Any other
     * value, null included, makes taps do nothing.
     */
    String type;

    public FuWuListPictureAdapter(Context context, List<GoodsBean> data,String type) {
        this.data = data;
        this.context = context;
        this.type = type;
    }

    /**
     * Swaps the list reference and asks RecyclerView to rebind every row, since no finer-grained
     * change is reported.
     */
    public void setDatas(List<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bianlidian_picture, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Strike-through is added to the existing paint flags, so the original price is
        // drawn crossed out next to the new one.
        holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.img_food);
        holder.tv_title.setText(data.get(position).getGoodsShortName());

        holder.tv_price.setText("￥" + data.get(position).getGoodsNewPrice());
        holder.tv_price_yuan.setText("￥" + data.get(position).getGoodsOldPrice());
        // TextUtils.equals treats a null seckill state as unequal to "1", so such items hide the
        // tag. The else branch is needed because a recycled holder may still show the tag from an
        // earlier item.
        if (TextUtils.equals(data.get(position).getSeckillState(), "1")) {
            holder.tv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (TextUtils.equals(type,"0")){
                    intent.setClass(context,GoodsDetailActivity.class);
                }else if (TextUtils.equals(type,"1")){
                    intent.setClass(context,FoodsDetailActivity.class);
                }else if (TextUtils.equals(type,"2")){
                    intent.setClass(context,RoomGoodsDetailActivity.class);
                }
                // The intent has no component when type matched none of the three values, so the
                // tap is dropped instead of starting an intent with no target.
                if (intent.getComponent() == null) {
                    return;
                }
                intent.putExtra("id",data.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_food;
        TextView tv_title, tv_price,tv_price_yuan, tv_tag;

        public MyViewHolder(View view) {
            super(view);
            img_food = view.findViewById(R.id.img_food);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_yuan = view.findViewById(R.id.tv_price_yuan);
            tv_tag = view.findViewById(R.id.tv_tag);
        }
    }
}
