/*
 * Builds a two-level list where each PinPaiBean row shows its unit name above a three-column grid
 * of its brand list rendered by PinPaiPictureAdapter. The inner grid gets a fresh manager and
 * adapter on each bind. setDatas swaps the outer list and redraws.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.PinPaiBean;

import java.util.ArrayList;
import java.util.List;

public class PinPaiAdapter extends RecyclerView.Adapter<PinPaiAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's list, which must be non-null because getItemCount reads its
     * size.
     */
    List<PinPaiBean> datas = new ArrayList<>();
    /**
     * Passed to the grid manager and the inner brand adapter.
     */
    Activity context;

    public PinPaiAdapter(Activity context, List<PinPaiBean> datas) {

        this.context = context;
        this.datas = datas;
    }

    /**
     * Stores the new list reference and rebinds all visible rows.
     */
    public void setDatas(List<PinPaiBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pinpai, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_title.setText(datas.get(position).getUnitName());
        // Span count 3 lays out brands in rows of three; seven brands fill three rows holding 3, 3
        // and 1.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        holder.mRecyclerview.setLayoutManager(manager);
        // A new inner adapter per bind keeps a recycled row from showing the previous unit's
        // brands.
        PinPaiPictureAdapter adapter = new PinPaiPictureAdapter(context, datas.get(position).getBrandList());
        holder.mRecyclerview.setAdapter(adapter);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        RecyclerView mRecyclerview;
        TextView tv_title;

        public MyViewHolder(View itemView) {
            super(itemView);

            mRecyclerview = itemView.findViewById(R.id.recycler_view);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
