/*
 * Feeds a list view from a list of goods beans, drawing each row's short name, new price with a
 * yuan sign, count and image. The plus and minus buttons on a row pass that row's bean to the
 * owning GoodsDetailActivity's handlerCarNum, with 1 from plus and 0 from minus. The whole list is
 * then redrawn so the counts shown match what the activity changed. Rows are reused through a
 * holder kept in the view's tag, so each bind must overwrite every field and listener of the row.
 */
package com.elvevex.fuwuquapp.shopcar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.shopcar.util.StringUtils;

import java.util.ArrayList;

/**
 * 商品适配器
 *
 */
public class GoodsDetailProductAdapter extends BaseAdapter {
    /**
     * Activity that applies cart changes; both row buttons call back into it.
     */
    private GoodsDetailActivity activity;
    /**
     * Kept by reference, so count changes made to these beans by the activity appear on the next
     * redraw.
     */
    private ArrayList<GoodsBean> dataList;

    public GoodsDetailProductAdapter(GoodsDetailActivity context, ArrayList<GoodsBean> dataList) {
        this.activity = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        // With no recycled row, a new one is inflated and its child views are cached in a holder
        // stored as the tag; otherwise that holder is reused, avoiding repeated lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.product_item_bianlidian, null);
            holder = new Viewholder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.img_food = (ImageView) convertView.findViewById(R.id.img_food);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        StringUtils.filtNull(holder.tv_name, dataList.get(position).getGoodsShortName());
        StringUtils.filtNull(holder.tv_price, "￥" + dataList.get(position).getGoodsNewPrice());
        // The count is read from the bean on every bind, so it shows any change handlerCarNum made
        // before the last redraw.
        holder.tv_count.setText(String.valueOf(dataList.get(position).getNum()));
        Glide.with(activity).load(dataList.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.img_food);

        //添加数量
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handlerCarNum(1, dataList.get(position), true);
                // Redraws every row so the new count from the bean is displayed.
                notifyDataSetChanged();
            }
        });
        //移出数量
        holder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handlerCarNum(0, dataList.get(position), true);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class Viewholder {
        TextView tv_name;   //商品名称
        TextView tv_price;  //价钱
        ImageView iv_add;   //加号
        ImageView iv_remove;//减号
        TextView tv_count;  //数量
        ImageView img_food;
    }
}
