/*
 * Lists EtcBean branch records with image, name, distance plus address, and opening hours. Each
 * row offers two actions: opening the dialer with the branch phone number, and driving navigation
 * to the branch through the AMap navigation page. Both click listeners are attached on every bind
 * and read the record at the bound position when tapped. setDatas replaces the list and rebinds
 * every row.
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

public class WeiZhangListAdapter extends RecyclerView.Adapter<WeiZhangListAdapter.MyViewHolder> {
    List<EtcBean> datas = new ArrayList<>();
    Activity context;

    /**
     * Unlike the other adapters here, this constructor takes the list first and the Activity
     * second.
     */
    public WeiZhangListAdapter(List<EtcBean> datas, Activity context) {
        this.context = context;
        this.datas = datas;
    }


    public void setDatas(List<EtcBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weizhang_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Glide shows R.mipmap.pic_weizhang until branchImg loads, and it cancels the earlier
        // request on a recycled row.
        Glide.with(context).load(datas.get(position).branchImg).placeholder(R.mipmap.pic_weizhang).into(holder.iv_pic);
        holder.tv_title.setText(datas.get(position).branchName);
        // Distance and address share one line: a distance of 3.2 and an address X become "3.2km |
        // X".
        holder.tv_distance.setText(datas.get(position).distance + "km"+" | "+datas.get(position).branchAddress);
        holder.tv_time.setText(datas.get(position).businessTime);
        holder.ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null phone number ends the tap with no action, so the dialer never
                // opens without a number.
                if (TextUtils.isEmpty(datas.get(position).branchTel)) {
                    return;
                }
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + datas.get(position).branchTel));
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call, so no call permission is needed.
                context.startActivity(intent);
            }
        });

        holder.ll_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The destination is built from the branch name and coordinates stored as strings,
                // with latitude going first into LatLng. parseDouble throws NumberFormatException
                // on non-numeric text and NullPointerException on null, so both fields must hold
                // numbers.
                Poi end = new Poi(datas.get(position).branchName, new LatLng(Double.parseDouble(datas.get(position).branchLatitude), Double.parseDouble(datas.get(position).branchLongitude)), "");
                // The start point and waypoints are null and only the end point is given. DRIVER
                // selects driving, and ROUTE opens the route page.
                AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
                AmapNaviPage.getInstance().showRouteActivity(context, params, null);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_distance;
        LinearLayout ll_daohang;
        LinearLayout ll_phone;
        TextView tv_time;
        ImageView iv_pic;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
            ll_daohang = (LinearLayout) view.findViewById(R.id.ll_daohang);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        }
    }
}
