/*
 * Shows GoodsBean goods as tiles with a short name, the merchant name, a per-item points cost
 * followed by "积分", and a Glide image. Tapping a tile opens JiFenGoodsDetailActivity with only the
 * goods id. The list comes from the constructor or from setDatas, which swaps the reference and
 * redraws every tile. No result is expected from the opened screen.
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
import com.elvevex.fuwuquapp.activity.JiFenGoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class JiFenGoodsTuiJianAdapter extends RecyclerView.Adapter<JiFenGoodsTuiJianAdapter.MyViewHolder> {
    /**
     * Always overwritten by the constructor argument, which must be non-null for getItemCount.
     */
    List<GoodsBean> data = new ArrayList<>();
    Context context;

    public JiFenGoodsTuiJianAdapter(Context context, List<GoodsBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Replaces the list and redraws everything; earlier positions captured by listeners are
     * replaced on the next bind.
     */
    public void setDatas(List<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each tile is inflated from item_detail_goods_jifen with attachToRoot false, because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_goods_jifen, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        holder.tv_name_fuwuqu.setText(data.get(position).getMerchantName());
        // A getSpendIntegralPer of 200 shows as "200积分".
        holder.tv_price.setText(data.get(position).getSpendIntegralPer() + "积分");
        // R.mipmap.tu stays in img_food until Glide loads the image.
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.img_food);

        // A new listener replaces the old one on each bind and keeps the position from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, JiFenGoodsDetailActivity.class);
                // Only the goods id is passed, under the key "id".
                intent.putExtra("id", data.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the tile's views so that binding does no lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_name_fuwuqu;
        TextView tv_price;
        ImageView img_food;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_name_fuwuqu = view.findViewById(R.id.tv_name_fuwuqu);
            tv_price = view.findViewById(R.id.tv_price);
            img_food = view.findViewById(R.id.img_food);
        }
    }

}
