/*
 * Supplies rows inflated from item_fwq_goods to a RecyclerView, with MyViewHolder looking up the
 * image, title and price views once per row. The constructor and setDatas store a GoodsBean list,
 * and setDatas also redraws every row. The row count comes from getItemCount alone, and binding
 * leaves the inflated views as the layout defines them.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class FWQGoodsAdapter extends RecyclerView.Adapter<FWQGoodsAdapter.MyViewHolder> {
    List<GoodsBean> data;
    Context context;

    public FWQGoodsAdapter(Context context, List<GoodsBean> data) {
        this.data = data;
        this.context = context;

    }

    public void setDatas(ArrayList<GoodsBean> list) {
        data = list;

        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fwq_goods, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


    }

    @Override
    public int getItemCount() {
        // The count is a constant three, so exactly three rows appear whatever list is held,
        // including a null or empty one, since the list is never read.
        return 3;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_price;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);

        }
    }
}
