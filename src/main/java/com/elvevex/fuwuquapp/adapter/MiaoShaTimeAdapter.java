/*
 * Draws the row of flash-sale time slots and tracks the selected one through the isSelect flag on
 * each MiaoShaTimeBean. The first slot is labelled as running and the rest as upcoming. The first
 * slot counts as selected until the user taps any slot. A tap clears every flag, marks the tapped
 * slot, redraws, and then passes the chosen index to MiaoShaActivity.change.
 */
package com.elvevex.fuwuquapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.MiaoShaActivity;
import com.elvevex.fuwuquapp.bean.MiaoShaTimeBean;

import java.util.ArrayList;
import java.util.List;

public class MiaoShaTimeAdapter extends RecyclerView.Adapter<MiaoShaTimeAdapter.MyViewHolder> {
    List<MiaoShaTimeBean> data = new ArrayList<>();
    MiaoShaActivity context;
    /**
     * True until the first tap. While it is true, binding position 0 forces that slot to be
     * selected, which gives the default selection.
     */
    boolean tag = true;

    public MiaoShaTimeAdapter(MiaoShaActivity context, List<MiaoShaTimeBean> data) {
        this.data = data;
        this.context = context;
    }

    public void setDatas(List<MiaoShaTimeBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_miaosha_time, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (position == 0) {
            if (tag)
                data.get(position).isSelect = true;
            holder.tv_state.setText("抢购中");
        } else {
            holder.tv_state.setText("即将开始");
        }
        // A selected slot gets white text on a coloured badge, red for slot 0 and green for later
        // slots. Unselected slots go back to dark text on a transparent background, so recycled
        // views drop their old colours.
        if (data.get(position).isSelect) {
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.white));
            if (position == 0) {
                holder.tv_state.setBackgroundResource(R.drawable.shape_red);
                holder.tv_time.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.tv_state.setBackgroundResource(R.drawable.shape_green);
                holder.tv_time.setTextColor(context.getResources().getColor(R.color.green2));
            }

        } else {
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.black2));
            holder.tv_state.setBackgroundResource(R.color.tran);
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.black2));
        }
        // Shows the first five characters of the start time, e.g. "10:00:00" becomes "10:00". A
        // string shorter than five characters throws StringIndexOutOfBoundsException.
        String s = data.get(position).getStartTime().substring(0, 5);
        holder.tv_time.setText(s);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (MiaoShaTimeBean bean : data) {
                    bean.isSelect = false;
                }
                // Turning tag off stops the next bind of position 0 from reselecting that slot
                // over the one the user tapped.
                tag = false;
                data.get(position).isSelect = true;
                notifyDataSetChanged();
                context.change(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_state;

        public MyViewHolder(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
            tv_state = view.findViewById(R.id.tv_state);
        }
    }
}
