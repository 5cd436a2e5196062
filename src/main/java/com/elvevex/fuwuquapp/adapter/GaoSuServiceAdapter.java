/*
 * Lists GaoSuBean contacts from item_gaosu_list, each with a title, a phone number and a circular
 * icon loaded through Glide from a resource id stored as text. Tapping the phone icon opens the
 * dialer prefilled with that number via ACTION_DIAL, which does not place the call itself. The
 * adapter takes an Activity rather than a plain Context and uses it both for Glide and for
 * starting the dialer.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.GaoSuBean;
import com.elvevex.fuwuquapp.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GaoSuServiceAdapter extends RecyclerView.Adapter<GaoSuServiceAdapter.MyViewHolder> {
    List<GaoSuBean> datas = new ArrayList<>();
    Activity context;

    public GaoSuServiceAdapter(List<GaoSuBean> datas,Activity context) {
        this.context=context;
        this.datas = datas;
    }

    public void setDatas(List<GaoSuBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gaosu_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_title.setText(datas.get(position).title);
        holder.tv_phone.setText(datas.get(position).phone);
        // imgPath must be a numeric resource id held as text; Integer.valueOf throws
        // NumberFormatException otherwise. The image is loaded straight into iv_icon, so the
        // placeholder and error images are shown there and a recycled holder's earlier load is
        // replaced.
        Glide.with(context).load(Integer.valueOf(datas.get(position).imgPath)).placeholder(R.mipmap.tu).error(R.mipmap.tu).dontAnimate().into(holder.iv_icon);


        holder.iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows with a null or empty phone number ignore the tap instead of opening the
                // dialer with a bare "tel:" URI.
                if (TextUtils.isEmpty(datas.get(position).phone)){
                    return;
                }
                // For example, phone "12122" builds the URI tel:12122.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+datas.get(position).phone));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_phone;
        ImageView iv_phone;
        CircleImageView iv_icon;

        public MyViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            iv_phone = view.findViewById(R.id.iv_phone);
            tv_title = view.findViewById(R.id.tv_title);
            tv_phone = view.findViewById(R.id.tv_phone);
        }
    }
}
