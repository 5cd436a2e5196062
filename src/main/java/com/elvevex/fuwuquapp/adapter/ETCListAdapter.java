/*
 * Shows a list of EtcBean branches with image, name, distance plus address, and business hours.
 * Each row offers two actions: a phone area that opens the dialer, and a navigation area that
 * launches the AMap navigation route screen. The Activity held here serves as the context for
 * Glide and for both launches. setDatas swaps the backing list and redraws all rows.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.EtcBean;

import java.util.ArrayList;
import java.util.List;

public class ETCListAdapter extends RecyclerView.Adapter<ETCListAdapter.MyViewHolder> {
    List<EtcBean> datas = new ArrayList<>();
    Activity context;

    public ETCListAdapter(List<EtcBean> datas, Activity context) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(List<EtcBean> list) {
        datas = list;

        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_etc_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide.with(context).load(datas.get(position).branchImg).placeholder(R.mipmap.pic_etc).into(holder.iv_pic);
        holder.tv_title.setText(datas.get(position).branchName);
        // Distance and address share one line, so distance "2.5" with address "Main Rd" renders as
        // "2.5km | Main Rd".
        holder.tv_distance.setText(datas.get(position).distance + "km | " + datas.get(position).branchAddress);
        holder.tv_time.setText(datas.get(position).businessTime);
        holder.ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null phone number makes the tap do nothing. Otherwise ACTION_DIAL
                // opens the dialer with the number filled in and does not place the call itself.
                if (TextUtils.isEmpty(datas.get(position).branchTel)) return;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + datas.get(position).branchTel));
                context.startActivity(intent);
            }
        });
        holder.ll_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination point is built from the branch name and its latitude and
                // longitude strings. Double.parseDouble throws if either string is null or not
                // numeric, so both must be set on the bean for this tap to work.
                Poi end = new Poi(datas.get(position).branchName, new LatLng(Double.parseDouble(datas.get(position).branchLatitude), Double.parseDouble(datas.get(position).branchLongitude)), "");
                //构造导航参数
                AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
//启动导航组件
                AmapNaviPage.getInstance().showRouteActivity(context, params, null);
            }
        });


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Caches the row's three text views, the two clickable areas and the image, looked up once per
     * inflated row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_distance;
        TextView tv_time;

        LinearLayout ll_phone;

        LinearLayout ll_daohang;
        ImageView iv_pic;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_distance = view.findViewById(R.id.tv_distance);
            tv_time = view.findViewById(R.id.tv_time);
            ll_phone = view.findViewById(R.id.ll_phone);
            ll_daohang = view.findViewById(R.id.ll_daohang);
            iv_pic = view.findViewById(R.id.iv_pic);

        }
    }
}
