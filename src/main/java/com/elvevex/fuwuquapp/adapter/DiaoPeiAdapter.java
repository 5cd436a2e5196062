/*
 * Lists DiaoChuParam transfer records with outgoing and incoming merchant names, creation time and
 * review-state label, and opens DiaoPeiDetailActivity for a tapped row. It matches
 * CompanyDiaoPeiAdapter except for the detail screen it starts. setDatas swaps the list, and the
 * click handlers resolve the record from the position captured at bind.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.param.DiaoChuParam;
import com.elvevex.fuwuquapp.server.activitys.DiaoPeiDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DiaoPeiAdapter extends RecyclerView.Adapter<DiaoPeiAdapter.MyViewHolder> {

    /**
     * Holds the caller's list by reference. Every bind and getItemCount read it directly, so a
     * null list fails on first use.
     */
    List<DiaoChuParam> datas = new ArrayList<>();
    Activity context;


    public DiaoPeiAdapter(Activity context, List<DiaoChuParam> datas) {
        this.context = context;
        this.datas  =datas;
    }

    /**
     * Replaces the list and redraws every row, without any per-item change notification.
     */
    public void setDatas(List<DiaoChuParam> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the item_diaopei row layout with CompanyDiaoPeiAdapter.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diaopei, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_chu.setText(datas.get(position).getDiaochuMerchantName());
        holder.tv_ru.setText(datas.get(position).getDiaoruMerchantName());
        holder.tv_date.setText(datas.get(position).getCreateTime());
        // States "1", "2" and "3" each set a label and colour: black2, blue and red. Any other
        // value, including null, clears the tv_state text.
        if(TextUtils.equals(datas.get(position).getShenheState(),"1")) {
            holder.tv_state.setText("待审核");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.black2));
        }else if(TextUtils.equals(datas.get(position).getShenheState(),"2")) {
            holder.tv_state.setText("已审核");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.blue));
        }else if(TextUtils.equals(datas.get(position).getShenheState(),"3")) {
            holder.tv_state.setText("已驳回");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            holder.tv_state.setText("");
        }
        // The listener is set again on every bind, so a recycled row opens the record now bound at
        // that position. Only its id is sent, as the "id" extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(context, DiaoPeiDetailActivity.class);
                intent.putExtra("id",datas.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Finds the four TextViews once per inflated row and reuses them on each bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_chu;
        TextView tv_ru;
        TextView tv_date;
        TextView tv_state;
        public MyViewHolder(View view) {
            super(view);
            tv_chu = (TextView) view.findViewById(R.id.tv_chu);
            tv_ru  = (TextView) view.findViewById(R.id.tv_ru);
            tv_date  = (TextView) view.findViewById(R.id.tv_date);
            tv_state  = (TextView) view.findViewById(R.id.tv_state);
        }
    }

}
