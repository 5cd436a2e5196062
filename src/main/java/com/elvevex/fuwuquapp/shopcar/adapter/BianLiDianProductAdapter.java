/*
 * Binds each entry of the shared cart list into a recycled row with name, price, count and image.
 * The row count is that list's current size, so anything the activity adds or removes shows up on
 * the next redraw. Plus and minus read dataList.get(position) when clicked, change the cart
 * through the activity, then redraw the goods list and this list in that order.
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
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.shopcar.util.StringUtils;

import java.util.ArrayList;

/**
 * 购物车商品适配器: the cart list in the bottom sheet of the store screen. +/− go through
 * BianLiDianDetailActivity.handlerCarNum; the goods list is then redrawn so its counts follow.
 */
public class BianLiDianProductAdapter extends BaseAdapter {
    private BianLiDianDetailActivity activity;
    /**
     * Redrawn after each tap so the counts and minus buttons in the goods list follow the cart.
     */
    private BianLiDianGoodsAdapter goodsAdapter;
    /**
     * The activity's cart list itself, not a copy.
     */
    private ArrayList<GoodsBean> dataList;

    public BianLiDianProductAdapter(BianLiDianDetailActivity activity, BianLiDianGoodsAdapter goodsAdapter, ArrayList<GoodsBean> dataList) {
        this.activity = activity;
        this.goodsAdapter = goodsAdapter;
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
        // Ids are plain positions, so they shift when an entry leaves the cart.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            // A null root drops the layout_* attributes of the row's root; the ListView gives the
            // row its own params.
            convertView = LayoutInflater.from(activity).inflate(R.layout.product_item_bianlidian, null);
            holder = new Viewholder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.img_food = (ImageView) convertView.findViewById(R.id.img_food);
            // The holder rides on the row view so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        GoodsBean bean = dataList.get(position);
        // filtNull shows a null name as empty; the price string is built by concatenation and so
        // is never null.
        StringUtils.filtNull(holder.tv_name, bean.getGoodsShortName());
        StringUtils.filtNull(holder.tv_price, "￥" + bean.getGoodsNewPrice());
        // Shows the bean's num as stored; the minus handler relies on the activity to drop entries
        // that reach 0.
        holder.tv_count.setText(String.valueOf(bean.getNum()));
        Glide.with(activity).load(bean.getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.img_food);

        // Listeners are replaced on every bind, so a reused row always acts on the position it now
        // shows.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handlerCarNum(1, dataList.get(position), true);
                goodsAdapter.notifyDataSetChanged();
                // Redraws this list last so counts, and any removed row, match the cart the
                // activity just changed.
                notifyDataSetChanged();
            }
        });
        holder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last unit removes the entry from the cart list; the redraw drops the row.
                activity.handlerCarNum(0, dataList.get(position), true);
                goodsAdapter.notifyDataSetChanged();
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
