/*
 * Shows GoodsBean products as cards, each with a Glide-loaded image, name, short description,
 * merchant name, the current price and the old price struck through. Tapping a card opens
 * GoodsDetailActivity with that product's goods id. The list is kept by reference and replaced as
 * a whole by setDatas, which rebinds every row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class VipZhuanXiangAdapter extends RecyclerView.Adapter<VipZhuanXiangAdapter.MyViewHolder> {
    /**
     * The empty default is overwritten by the constructor argument, which is stored by reference.
     */
    List<GoodsBean> data = new ArrayList<>();
    Context context;

    public VipZhuanXiangAdapter(Context context, List<GoodsBean> data) {
        this.data = data;
        this.context = context;
    }


    public void setDatas(List<GoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shangpin_vip, parent, false);
// 使用自定义的ViewHolder
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Glide shows R.mipmap.tu until the image at getGoodsShortImg arrives. Loading into the
        // same ImageView on a recycled row makes Glide drop that view's earlier request.
        Glide.with(context).load(data.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        //添加删除线
        holder.tv_price_yuan.getPaint().setFlags(holder.tv_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_title.setText(data.get(position).getGoodsShortName());
        holder.tv_desc.setText(data.get(position).getShortDes());
        // Prices are prefixed with ￥ by string concatenation, so a price of 12.5 shows as ￥12.5
        // and a null price shows as ￥null.
        holder.tv_price.setText("￥" + data.get(position).getGoodsNewPrice());
        // The strike-through above is applied on every bind, so recycled holders keep it. It is
        // added to the paint's other flags.
        holder.tv_price_yuan.setText("￥" + data.get(position).getGoodsOldPrice());
        holder.tv_name_bianlidian.setText(data.get(position).getMerchantName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // Only the goods id is passed, under the key id.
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
     * Finds the card's views once per inflated row, so a rebind only sets their content.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_tag;
        TextView tv_desc;
        TextView tv_price;
        TextView tv_price_yuan;
        ImageView iv_pic;
        TextView tv_name_bianlidian;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price_yuan = (TextView) view.findViewById(R.id.tv_price_yuan);
            tv_name_bianlidian = (TextView) view.findViewById(R.id.tv_name_bianlidian);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

        }
    }
}
