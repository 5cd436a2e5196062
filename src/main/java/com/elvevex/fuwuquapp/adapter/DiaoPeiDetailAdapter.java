/*
 * Lists the goods lines of a transfer as item_diaopeidetail rows, each showing a GoodsBean's name,
 * stock and count. The list is held by reference and swapped whole through setDatas, and the rows
 * have no click handling.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class DiaoPeiDetailAdapter extends RecyclerView.Adapter<DiaoPeiDetailAdapter.MyViewHolder> {

    List<GoodsBean> datas = new ArrayList<>();
    Activity context;


    public DiaoPeiDetailAdapter(Activity context, List<GoodsBean> datas) {
        this.context = context;
        this.datas  =datas;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setDatas(List<GoodsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diaopeidetail, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_title.setText(datas.get(position).getGoodsName());
        holder.tv_kucun.setText(datas.get(position).getGoodsStock());
        // Prefixing "" turns the count into a String. A numeric count is then shown as text and
        // not passed to the setText(int) overload, which looks up a resource id.
        holder.tv_acount.setText(""+datas.get(position).getCount());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Finds the three TextViews once per inflated row and reuses them on each bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_kucun;
        TextView tv_acount;
        public MyViewHolder(View view) {
            super(view);
            tv_title  = (TextView) view.findViewById(R.id.tv_title);
            tv_kucun = (TextView) view.findViewById(R.id.tv_kucun);
            tv_acount  = (TextView) view.findViewById(R.id.tv_acount);
        }
    }
}
