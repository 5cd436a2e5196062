/*
 * Binds evaluation beans to rows and turns raw fields into display text: the user name is masked,
 * the time is cut to its date, and the score string becomes a star value. Each conversion falls
 * back quietly (an empty name, the time as sent, zero stars), so a single bad field never stops a
 * row from binding. setDatas replaces the held list and redraws every row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.PingJiaBean;
import com.elvevex.fuwuquapp.views.RatingBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Evaluations of one goods item: avatar, masked user name, date, stars and text, shown the same
 * way as the single evaluation on the goods detail page.
 */
public class PingJiaListAdapter extends RecyclerView.Adapter<PingJiaListAdapter.MyViewHolder> {
    /**
     * May become null through setDatas; getItemCount then reports no rows.
     */
    List<PingJiaBean.PJBean> data = new ArrayList<>();
    Context context;

    public PingJiaListAdapter(Context context, List<PingJiaBean.PJBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setDatas(List<PingJiaBean.PJBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pingjia_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PingJiaBean.PJBean bean = data.get(position);
        // The bean's fields are read directly rather than through getters.
        Glide.with(context).load(bean.userShortImg).placeholder(R.mipmap.tu).into(holder.img_icon);

        // The middle of the name is hidden: "abcd" shows as "a***d", "ab" as "a***".
        String name = "";
        // An empty or null name leaves the text blank; a one-letter name takes the else branch and
        // shows as that letter followed by "***".
        if (!TextUtils.isEmpty(bean.userName)) {
            if (bean.userName.length() > 2) {
                name = bean.userName.charAt(0) + "***" + bean.userName.charAt(bean.userName.length() - 1);
            } else {
                name = bean.userName.charAt(0) + "***";
            }
        }
        holder.tv_name.setText(name);

        // Only the date part of the time is shown; an unparseable time is shown as sent.
        String date = bean.evaluateTime == null ? "" : bean.evaluateTime;
        if (!TextUtils.isEmpty(bean.evaluateTime)) {
            // parse(String) reads only what the pattern needs from the start of the text, so a
            // time in "yyyy-MM-dd HH:mm:ss" form keeps just its leading date; formatting the
            // result back drops the clock part.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = format.parse(bean.evaluateTime);
                date = format.format(d);
            } catch (ParseException e) {
                // On failure, date keeps the raw time string set above.
                e.printStackTrace();
            }
        }
        holder.tv_date.setText(date);

        // The score stays zero stars when it is missing or not a number; a score of "4.5" gives
        // 4.5.
        float score = 0f;
        if (!TextUtils.isEmpty(bean.evaluateScore)) {
            try {
                score = Float.parseFloat(bean.evaluateScore);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        holder.star.setStar(score);

        // A null description leaves the text blank, since setText(null) shows an empty string.
        holder.tv_des.setText(bean.evaluateDescribe);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_icon;
        TextView tv_name, tv_date, tv_des;
        RatingBar star;

        public MyViewHolder(View view) {
            super(view);
            img_icon = view.findViewById(R.id.img_icon);
            tv_name = view.findViewById(R.id.tv_name);
            tv_date = view.findViewById(R.id.tv_date);
            tv_des = view.findViewById(R.id.tv_des);
            star = view.findViewById(R.id.star);
        }
    }
}
