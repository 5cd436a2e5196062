package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods picker rows with a check box. A tap on a row flips GoodsBean.isSelect(); the host screen
 * collects the selected goods from its own list when the user submits.
 */
public class AddGoodsAdapter extends RecyclerView.Adapter<AddGoodsAdapter.MyViewHolder> {

    List<GoodsBean> datas = new ArrayList<>();
    Activity context;

    /**
     * The list is kept by reference, so the selection is written into the caller's beans.
     */
    public AddGoodsAdapter(Activity context, List<GoodsBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(List<GoodsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_add, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Glide.with(context).load(datas.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(datas.get(position).getGoodsName());
        holder.tv_kucun.setText("库存：" + datas.get(position).getGoodsStock());
        holder.cb_select.setChecked(datas.get(position).isSelect());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsBean bean = datas.get(position);
                bean.setSelect(!bean.isSelect());
                holder.cb_select.setChecked(bean.isSelect());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_kucun;
        CheckBox cb_select;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_kucun = view.findViewById(R.id.tv_kucun);
            cb_select = view.findViewById(R.id.cb_select);
            // The row handles the tap, so the box only shows the state.
            cb_select.setClickable(false);
            cb_select.setFocusable(false);
        }
    }
}
