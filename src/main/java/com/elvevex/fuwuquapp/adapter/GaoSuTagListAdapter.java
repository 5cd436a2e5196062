/*
 * Supplies rows inflated from item_gaosu_tag_list for a list of NewsBean items. The row count
 * follows the list size. setDatas replaces the list and rebinds every row.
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
import com.elvevex.fuwuquapp.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class GaoSuTagListAdapter extends RecyclerView.Adapter<GaoSuTagListAdapter.MyViewHolder> {
    List<NewsBean> data=new ArrayList<>();
    Context context;

    public GaoSuTagListAdapter(Context context, List<NewsBean> data) {
        this.data = data;
        this.context=context;
    }

    public void setDatas(List<NewsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gaosu_tag_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount() {
        // The count tracks the list size, so an empty list shows no rows.
        return data.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_pic;
        TextView tv_title,tv_date,tv_eye,tv_zhan;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
