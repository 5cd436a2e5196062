/*
 * Binds TuFaParam records to the same item_tufalist rows as TuFaListAdapter, showing type, status,
 * creation time and reporter name. A tap opens TuFaDetailActivity for a result with request code
 * 100 on the hosting Activity. Unlike TuFaListAdapter's launch, it also passes an int extra tag
 * set to 1. setDatas swaps the list and rebinds every row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.param.TuFaParam;
import com.elvevex.fuwuquapp.server.activitys.TuFaDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TuFaList_ZSAdapter extends RecyclerView.Adapter<TuFaList_ZSAdapter.MyViewHolder> {
    /**
     * The empty default is replaced by the constructor argument, which is stored by reference.
     */
    List<TuFaParam> data = new ArrayList<>();
    Activity context;

    public TuFaList_ZSAdapter(Activity context, List<TuFaParam> data) {
        this.data = data;
        this.context = context;
    }


    public void setDatas(List<TuFaParam> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tufalist, parent, false);
// 使用自定义的ViewHolder
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Values go to the row unformatted, exactly as the record's getters return them.
        holder.tv_type.setText(data.get(position).getEvent_type());
        holder.tv_state.setText(data.get(position).getEvent_status());
        holder.tv_date.setText(data.get(position).getCreate_time());
        holder.tv_person.setText(data.get(position).getReport_person_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at bind time. Because setDatas triggers a full rebind,
                // each swap attaches new listeners with current positions.
                Intent intent = new Intent(context, TuFaDetailActivity.class);
                intent.putExtra("id", data.get(position).getEvent_no());
                // This tag of 1 is the only thing that separates this launch from
                // TuFaListAdapter's. Without it, the two lists open the detail screen identically.
                intent.putExtra("tag", 1);
                context.startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_state;
        TextView tv_type;
        TextView tv_date;
        TextView tv_person;

        public MyViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_person = (TextView) view.findViewById(R.id.tv_person);
        }
    }
}
