/*
 * Shows NewsBean entries as rows from item_news_list, with title, creation time, two counts and a
 * thumbnail. Tapping a row starts NewsDetailActivity with that entry's newId. The adapter shares
 * the caller's list by reference. setDatas swaps in a new list and asks the RecyclerView to rebind
 * every row, and getItemCount follows whichever list is current.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.NewsDetailActivity;
import com.elvevex.fuwuquapp.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.MyViewHolder> {

    /**
     * Holds the list last given to the constructor or to setDatas. It must be non-null, since
     * getItemCount calls size() on it.
     */
    List<NewsBean> data = new ArrayList<>();

    Context context;

    public NewsListAdapter(Context context, List<NewsBean> list) {
        data = list;
        this.context = context;
    }

    /**
     * Swaps the whole list reference instead of merging entries. notifyDataSetChanged then rebinds
     * all visible rows, so no row keeps data from the old list.
     */
    public void setDatas(List<NewsBean> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tv_title.setText(data.get(position).title);
        // createTime, scanCount and praiseCount are passed straight to setText without any
        // formatting.
        holder.tv_date.setText(data.get(position).createTime);
        holder.tv_eye.setText(data.get(position).scanCount);
        holder.tv_zhan.setText(data.get(position).praiseCount);
        // R.mipmap.tu is shown while the thumbnail loads.
        Glide.with(context).load(data.get(position).shortImg).placeholder(R.mipmap.tu).into(holder.iv_pic);

        // A new listener is attached on every bind, so a recycled row opens the entry it currently
        // shows. The click reads data.get(position) when it fires, so it uses the list that is
        // current at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // The entry's newId is passed to the detail screen under the key "newId".
                intent.putExtra("newId",data.get(position).newId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //自定义一个ViewHolder
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_date;
        TextView tv_eye;
        TextView tv_zhan;

        /**
         * Looks up the child views once per inflated row and keeps them for later binds.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_date = view.findViewById(R.id.tv_date);
            tv_eye = view.findViewById(R.id.tv_eye);
            tv_zhan = view.findViewById(R.id.tv_zhan);
            iv_pic = view.findViewById(R.id.iv_pic);
        }
    }

}
