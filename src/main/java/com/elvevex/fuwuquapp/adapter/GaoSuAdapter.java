/*
 * Lists HighSpeed records as rows from item_gaosu, each showing the road's name, its number and a
 * colored badge for its class. A tap hands the whole HighSpeed object to GaoSuDetailActivity under
 * the "info" extra. For putExtra to accept it, HighSpeed must be Serializable or Parcelable.
 * setDatas replaces the list and rebinds every row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yang.flowlayoutlibrary.FlowLayout;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.GaoSuDetailActivity;
import com.elvevex.fuwuquapp.bean.HighSpeed;

import java.util.ArrayList;
import java.util.List;

public class GaoSuAdapter extends RecyclerView.Adapter<GaoSuAdapter.MyViewHolder> {
    List<HighSpeed> datas = new ArrayList<>();
    List<String> datasChild=new ArrayList<>();
    Context context;

    public GaoSuAdapter(List<HighSpeed> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setDatas(List<HighSpeed> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gaosu, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_title.setText(datas.get(position).getHighSpeedName());
        holder.tv_su_name.setText(datas.get(position).getHighSpeedNumber());
       // Type "2" gives a red 国家高速 (national) badge and "1" a yellow 省级高速 (provincial) badge.
       // Other values clear the text and background so recycled rows keep no stale badge. equals
       // is called on the type itself, so it must not be null.
       if (datas.get(position).getHighSpeedType().equals("2")){
            holder.tv_su.setText("国家高速");
           holder.tv_su.setBackgroundResource(R.drawable.shape_red2);
       }else if (datas.get(position).getHighSpeedType().equals("1")){
            holder.tv_su.setText("省级高速");
           holder.tv_su.setBackgroundResource(R.drawable.shape_yellow2);
       }else {
            holder.tv_su.setText("");
           holder.tv_su.setBackgroundResource(0);
       }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, GaoSuDetailActivity.class);
                intent.putExtra("info",datas.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title,tv_su,tv_su_name;
        FlowLayout flKeyword;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_su = view.findViewById(R.id.tv_su);
            tv_su_name = view.findViewById(R.id.tv_su_name);
            flKeyword=view.findViewById(R.id.fl_keyword);
        }
    }
}
