/*
 * Shows a ranked list of JDBean.JingQuListBean entries: a rank number taken from the row position,
 * a badge style for the first five rows, a title with a status in brackets, a line with distance,
 * area and level, and a quoted description. Tapping a row opens JingDianDetailActivity and passes
 * only the item's id. The rank shown follows the list order, so the caller must supply the list
 * already sorted. setDatas replaces the list and redraws every row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.JingDianDetailActivity;
import com.elvevex.fuwuquapp.bean.JDBean;

import java.util.ArrayList;
import java.util.List;

public class JDListAdapter extends RecyclerView.Adapter<JDListAdapter.MyViewHolder> {
    /**
     * Replaced by the constructor argument; its order decides each row's rank number.
     */
    List<JDBean.JingQuListBean> data = new ArrayList<>();
    Context context;

    public JDListAdapter(Context context, List<JDBean.JingQuListBean> data) {
        this.data = data;
        this.context = context;
    }

    public void setDatas(List<JDBean.JingQuListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jingdian, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // rank badge: one style for the top three, another for places four and five, none below
        if (position == 0 || position == 1 || position == 2) {
            holder.ll_paiming.setVisibility(View.VISIBLE);
            // Positions 0 to 2 get icon_paiming2, and positions 3 and 4 get icon_paiming1.
            holder.ll_paiming.setBackgroundResource(R.mipmap.icon_paiming2);
        } else if (position == 3 || position == 4) {
            holder.ll_paiming.setVisibility(View.VISIBLE);
            holder.ll_paiming.setBackgroundResource(R.mipmap.icon_paiming1);
        } else {
            // GONE must be set explicitly because a recycled view from a top-five row would
            // otherwise keep its badge.
            holder.ll_paiming.setVisibility(View.GONE);
        }
        // position + 1 is added as an int before joining "", so row 0 shows "1". The text is set
        // on every row, even when the badge is GONE.
        holder.tv_paiming.setText(position + 1 + "");
        // A name "A" with status "B" shows as "A(B)".
        holder.tv_title.setText(data.get(position).getName() + "(" + data.get(position).getYingYeZhuangTai() + ")");
        // Joins the fields with three spaces each, e.g. a distance of 5 gives "5公里   X   Y" for
        // area X and level Y.
        holder.tv_address.setText(data.get(position).getDistance() + "公里" + "   " + data.get(position).getShiQu() + "   " + data.get(position).getJiBie());
        // Wraps the description in curly quotes.
        holder.tv_des.setText("“" + data.get(position).getXuanChuanJianShu() + "”");

        // R.mipmap.tu shows until Glide loads the thumbnail.
        Glide.with(context).load(data.get(position).getSuoLueTu()).placeholder(R.mipmap.tu).into(holder.img_pic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, JingDianDetailActivity.class);
                // Only the id is sent under "id", unlike the goods lists, which pass the whole
                // bean.
                intent.putExtra("id", data.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views, including the badge container ll_paiming and its number tv_paiming.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_address;
        TextView tv_des;
        ImageView img_pic;
        LinearLayout ll_paiming;
        TextView tv_paiming;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_address = view.findViewById(R.id.tv_address);
            tv_des = view.findViewById(R.id.tv_des);
            img_pic = view.findViewById(R.id.img_pic);
            ll_paiming = view.findViewById(R.id.ll_paiming);
            tv_paiming = view.findViewById(R.id.tv_paiming);
        }
    }

}
