/*
 * Uses the same binding as GoodsListAdapter: Glide thumbnail, goods name, stock text and a colored
 * label for status "0", "1" or "2". The only difference is the tap target, GoodsShenHeActivity,
 * which also receives the tapped GoodsBean under "info". The list comes from the constructor or
 * setDatas and is kept as the caller's own object. Because the screen is launched with
 * startActivityForResult and request code 100, the host Activity must be the one that handles the
 * reply.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.server.activitys.GoodsShenHeActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsListShenHeAdapter extends RecyclerView.Adapter<GoodsListShenHeAdapter.MyViewHolder>{

    /**
     * Always replaced by the constructor argument; a null argument makes getItemCount throw.
     */
    List<GoodsBean> datas = new ArrayList<>();
    /**
     * An Activity is required because startActivityForResult is only available on Activity.
     */
    Activity context;

    public GoodsListShenHeAdapter(Activity context, List<GoodsBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Swaps the list reference and redraws every row; the old list is no longer read.
     */
    public void setDatas(List<GoodsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public GoodsListShenHeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses item_goods_list, so the ids looked up in MyViewHolder must exist in that layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // R.mipmap.tu shows until Glide finishes; a new load into a recycled iv_pic replaces the
        // pending one.
        Glide.with(context).load(datas.get(position).getGoodsShortImg()).placeholder(R.mipmap.tu).into(holder.iv_pic);
        holder.tv_title.setText(datas.get(position).getGoodsName());
        holder.tv_kucun.setText(datas.get(position).getGoodsStock());
        // Only status "0", "1" and "2" set a state text. A null or any other value clears tv_state.
        if (TextUtils.equals(datas.get(position).getGoodsStatus(),"0")) {
            holder.tv_state.setText("待审核");
            // The color is set in each labeled branch because recycled rows keep their last color.
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
        } else if (TextUtils.equals(datas.get(position).getGoodsStatus(),"1")) {
            holder.tv_state.setText("已审核");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.blue));
        } else if (TextUtils.equals(datas.get(position).getGoodsStatus(),"2")) {
            holder.tv_state.setText("已下架");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.tv_state.setText("");
        }

        // The listener is replaced on every bind and uses the position from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsShenHeActivity.class);
                // GoodsShenHeActivity reads the bean from the "info" extra, the same key
                // GoodsListAdapter uses.
                intent.putExtra("info", datas.get(position));
                // Request code 100 lets the host's onActivityResult tell this launch apart.
                context.startActivityForResult(intent,100);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the row's child views so that binding skips the findViewById lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_item;
        TextView tv_title;
        TextView tv_kucun;
        TextView tv_state;
        ImageView iv_pic;
        public MyViewHolder(View view)
        {
            super(view);
            ll_item = (LinearLayout)view.findViewById(R.id.ll_item);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_kucun = view.findViewById(R.id.tv_kucun);
            tv_state = view.findViewById(R.id.tv_state);
            iv_pic = view.findViewById(R.id.iv_pic);
        }
    }
}
