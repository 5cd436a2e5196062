/*
 * Draws a vertical timeline of SFZBean stops from item_gaosu_detail, each with a title, a 桩号
 * (stake number) label and an icon shown only when the stop's isOpen flag is set. The connector
 * lines above and below each node are hidden at the two ends, so the line starts at the first item
 * and stops at the last. Rows have no click handling.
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
import com.elvevex.fuwuquapp.bean.SFZBean;

import java.util.ArrayList;
import java.util.List;

public class GaoSuDetailAdapter extends RecyclerView.Adapter<GaoSuDetailAdapter.MyViewHolder> {
    List<SFZBean> data = new ArrayList<>();
    Context context;

    public GaoSuDetailAdapter(Context context, List<SFZBean> data) {
        this.data = data;
        this.context = context;
    }

    public void setDatas(List<SFZBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gaosu_detail, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_title.setText(data.get(position).title);
        holder.tv_zhuang.setText("桩号:"+data.get(position).zhuang);

        // The first row hides its top connector and the last row hides its bottom one. With a
        // single item both are hidden, since position 0 also equals size-1. INVISIBLE rather than
        // GONE keeps the space, so the nodes stay aligned.
        if (position==0){
            holder.view_line_top.setVisibility(View.INVISIBLE);
        }else
            {
                holder.view_line_top.setVisibility(View.VISIBLE);
            }
        if (position==data.size()-1){
            holder.view_line_bottom.setVisibility(View.INVISIBLE);
        }else
        {
            holder.view_line_bottom.setVisibility(View.VISIBLE);
        }
        // GONE collapses the icon's space when the stop is not open, and the else branch resets
        // recycled rows.
        if (data.get(position).isOpen){
            holder.iv_kai.setVisibility(View.VISIBLE);
        }else {
            holder.iv_kai.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title,tv_zhuang;
        View view_line_top, view_line_bottom;
        ImageView iv_kai;

        public MyViewHolder(View view) {
            super(view);
            view_line_top = view.findViewById(R.id.view_line_top);
            view_line_bottom = view.findViewById(R.id.view_line_bottom);
            tv_title = view.findViewById(R.id.tv_title);
            iv_kai = view.findViewById(R.id.iv_kai);
            tv_zhuang = view.findViewById(R.id.tv_zhuang);
        }
    }
}
