/*
 * Shows merchants as picture-and-name rows and, on a tap, hands the chosen one back to the screen
 * that started the picker, then closes it. It shares the row layout with the transfer-out list;
 * only the tap differs, returning a result instead of opening a new screen. setDatas replaces the
 * list and redraws all rows.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Merchants goods can be transferred into. A tap returns the merchant to the transfer-out form:
 * RESULT_OK with extras "merchantId" and "merchantName", and the picker closes.
 */
public class DiaoRuStoreAdapter extends RecyclerView.Adapter<DiaoRuStoreAdapter.MyViewHolder> {

    /**
     * Must be non-null, since getItemCount reads its size without a check.
     */
    List<BianLiDianBean> datas = new ArrayList<>();
    /**
     * Must be the picker Activity itself, because setResult and finish are called on it.
     */
    Activity context;

    public DiaoRuStoreAdapter(Activity context, List<BianLiDianBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(List<BianLiDianBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diaobo_store, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide.with(context).load(datas.get(position).getMerchantShortImg()).placeholder(R.mipmap.tu).into(holder.img);
        holder.tv_title.setText(datas.get(position).getMerchantName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty Intent serves only to carry the result extras; it names no target
                // because it goes back through setResult.
                Intent intent = new Intent();
                intent.putExtra("merchantId", datas.get(position).getMerchantId());
                intent.putExtra("merchantName", datas.get(position).getMerchantName());
                // The result has to be set before finish(), which is when it is sent back to the
                // starting screen.
                context.setResult(Activity.RESULT_OK, intent);
                context.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_title;

        public MyViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
