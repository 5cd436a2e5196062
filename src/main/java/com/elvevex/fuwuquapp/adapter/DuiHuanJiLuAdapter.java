/*
 * Displays a list of DHJLListBean records as rows. Each row shows the merchant name, pay time,
 * total integral, merchant image, a shipping-state label and the first entry of the record's goods
 * list. The hosting screen passes a context and list to the constructor, and setDatas later swaps
 * in a new list and redraws every row. onCreateViewHolder inflates item_duihuanjilu, MyViewHolder
 * caches its views, and onBindViewHolder fills them per position. Tapping a row opens
 * DuiHuanJiLuDetailActivity with the record's pay id under the key "id".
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
import com.elvevex.fuwuquapp.activity.DuiHuanJiLuDetailActivity;
import com.elvevex.fuwuquapp.bean.DHJLListBean;

import java.util.ArrayList;
import java.util.List;

public class DuiHuanJiLuAdapter extends RecyclerView.Adapter<DuiHuanJiLuAdapter.MyViewHolder> {
    /**
     * The empty default list is replaced by whatever the constructor receives, so a null argument
     * makes getItemCount throw.
     */
    List<DHJLListBean> data = new ArrayList<>();
    Context context;

    public DuiHuanJiLuAdapter(Context context, List<DHJLListBean> data) {
        this.data = data;
        this.context = context;

    }

    /**
     * Keeps the given list reference rather than copying it, then redraws all rows; later edits to
     * that list show only after another notify call.
     */
    public void setDatas(List<DHJLListBean> list) {
        data = list;

        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duihuanjilu, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // An empty or null express number selects the red label, and any non-empty value selects
        // the green one. Both branches set text and color, so a recycled holder never keeps the
        // other state's look.
        if (TextUtils.isEmpty(data.get(position).getExpress_no())) {
            holder.tv_state.setText("待发货");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.tv_state.setText("已发货");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.green2));

        }
        holder.tv_name_bianlidian.setText(data.get(position).getMerchant_name());
        holder.tv_date.setText(data.get(position).getPay_time());
        holder.tv_money.setText(data.get(position).getTotal_integral());
        Glide.with(context).load(data.get(position).getMerchant_short_img()).placeholder(R.mipmap.tu).into(holder.img);
        // Only goods entry 0 is shown. For example, a record whose first entry has goods_number 3
        // shows 3 inside the fixed count text, and any further entries are ignored.
        if (data.get(position).getGoodsList() != null && data.get(position).getGoodsList().size() > 0) {
            holder.tv_title.setText(data.get(position).getGoodsList().get(0).getGoods_name());
            holder.tv_count.setText("共" + data.get(position).getGoodsList().get(0).getGoods_number() + "件");
            Glide.with(context).load(data.get(position).getGoodsList().get(0).getGoods_short_img()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        } else {
            holder.tv_title.setText("");
            holder.tv_count.setText("");
            Glide.with(context).load((String) null).placeholder(R.mipmap.tu).into(holder.iv_pic);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DuiHuanJiLuDetailActivity.class);
                intent.putExtra("id", data.get(position).getPay_id());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name_bianlidian;
        TextView tv_date;
        TextView tv_title;
        ImageView iv_pic;
        ImageView img;
        RecyclerView mRecyclerview;
        TextView tv_count;
        TextView tv_money;
        TextView tv_state;

        public MyViewHolder(View view) {
            super(view);
            tv_name_bianlidian = view.findViewById(R.id.tv_name_bianlidian);
            tv_date = view.findViewById(R.id.tv_date);
            tv_title = view.findViewById(R.id.tv_title);
            iv_pic = view.findViewById(R.id.iv_pic);
            img = view.findViewById(R.id.img);
            tv_count = view.findViewById(R.id.tv_count);
            tv_money = view.findViewById(R.id.tv_money);
            tv_state = view.findViewById(R.id.tv_state);
            mRecyclerview = view.findViewById(R.id.recycler_view);

        }
    }
}
