/*
 * Shows flash-sale goods with a stock progress bar, the sale price, the original price with the
 * purchase limit, and a button whose look depends on whether the sale slot has started. The owner
 * passes the goods and the started flag together through setDatas. Tapping a row opens
 * GoodsDetailActivity with the goods id.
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
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.bean.SeckillGoodsBean;
import com.elvevex.fuwuquapp.views.SaleProgressView;

import java.util.ArrayList;
import java.util.List;

public class MiaoShaAdapter extends RecyclerView.Adapter<MiaoShaAdapter.MyViewHolder> {
    List<SeckillGoodsBean> data = new ArrayList<>();
    Context context;
    /**
     * Stays false until setDatas sets it, so rows bound from the constructor's list show the
     * not-yet-started button.
     */
    boolean isStart;

    public MiaoShaAdapter(Context context, List<SeckillGoodsBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * The list and the started flag are replaced together before the single redraw, so every row
     * is rebound with the same state.
     */
    public void setDatas(List<SeckillGoodsBean> data, boolean isStart) {
        this.data = data;
        this.isStart = isStart;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_miaosha, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Stock and sold counts arrive as strings and are parsed with Integer.parseInt; e.g. "100"
        // and "35" pass 100 as the total and 35 as the current count. A null, empty or non-numeric
        // value throws NumberFormatException, and the bind fails.
        holder.spv.setTotalAndCurrentCount(Integer.parseInt(data.get(position).getSeckilStock()), Integer.parseInt(data.get(position).getSeckilSold()));
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        holder.tv_price.setText("￥" + data.get(position).getSeckilPrice());
        // For example, an old price of 59 and a limit of 2 give "原价￥59，限购×2".
        holder.tv_price_yuan.setText("原价￥" + data.get(position).getGoodsOldPrice() + "，限购×" + data.get(position).getLimitNum());
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        // Both branches set the text and the background, so a recycled row never shows the other
        // state.
        if (isStart) {
            holder.tv_submit.setText("去抢购");
            holder.tv_submit.setBackgroundResource(R.drawable.shape_red);
        } else {
            holder.tv_submit.setText("即将开始");
            holder.tv_submit.setBackgroundResource(R.drawable.shape_green);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("id", data.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_submit, tv_price, tv_price_yuan;
        ImageView iv_pic;
        SaleProgressView spv;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_submit = view.findViewById(R.id.tv_submit);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_yuan = view.findViewById(R.id.tv_price_yuan);
            iv_pic = view.findViewById(R.id.iv_pic);
            spv = view.findViewById(R.id.spv);
        }
    }
}
