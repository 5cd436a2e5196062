/*
 * Lists change records from DHJLListBean. Each row shows the change type, the change time and the
 * integral amount exactly as the getters return them, with no labels or units added. The list
 * comes from the constructor or from setDatas, which redraws all rows; rows do not respond to
 * taps.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.DHJLListBean;

import java.util.ArrayList;
import java.util.List;

public class MingXiAdapter extends RecyclerView.Adapter<MingXiAdapter.MyViewHolder> {
    List<DHJLListBean> data = new ArrayList<>();
    Context context;

    public MingXiAdapter(Context context, List<DHJLListBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Swaps in the caller's list and redraws every row; the list is kept by reference, not copied.
     */
    public void setDatas(List<DHJLListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mingxi, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Values are set without added labels or formatting, so the row shows exactly what the
        // bean returns.
        holder.tv_title.setText(data.get(position).getChange_type());
        holder.tv_date.setText(data.get(position).getChange_time());
        holder.tv_money.setText(data.get(position).getIntegral_num());

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_date, tv_money;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_date = view.findViewById(R.id.tv_date);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }


}
