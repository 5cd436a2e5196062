/*
 * Lists toll stations with each station's name, expressway id, distance and an open or closed
 * icon. The navigation area of a row builds an AMap driving route to the station's coordinates and
 * opens the AMap route page. Tapping elsewhere on the row opens the station detail screen with its
 * id.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.ShouFeiZhanDetailActivity;
import com.elvevex.fuwuquapp.bean.ShouFeiZhanBean;

import java.util.ArrayList;
import java.util.List;

public class ShouFeiZhanAdapter extends RecyclerView.Adapter<ShouFeiZhanAdapter.MyViewHolder> {

    /**
     * Set to the caller's list itself; setDatas swaps it and redraws all rows.
     */
    List<ShouFeiZhanBean> datas = new ArrayList<>();
    Context context;

    public ShouFeiZhanAdapter(List<ShouFeiZhanBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setDatas(List<ShouFeiZhanBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shoufeizhan, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_title.setText(datas.get(position).getTollgateName());
        holder.tv_gaosu.setText(datas.get(position).getExpresswayId());
        // The distance string is shown as given with "km" appended; no unit conversion happens
        // here.
        holder.tv_distance.setText(datas.get(position).getDistance()+"km");
        // Only the strings "0" and "1" set the icon; any other status leaves the image view
        // unchanged.
        if (TextUtils.equals(datas.get(position).getTollgateStatus(), "0")) {//收费站关闭
            holder.iv_kai.setImageResource(R.mipmap.icon_close);
        }else  if (TextUtils.equals(datas.get(position).getTollgateStatus(), "1")) {//收费站开放
            holder.iv_kai.setImageResource(R.mipmap.icon_kai);
        }
        holder.ll_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Latitude and longitude are stored as strings and parsed on tap, so an empty or
                // non-numeric value throws NumberFormatException; the third Poi argument is an
                // empty string.
                Poi end = new Poi(datas.get(position).getTollgateName(), new LatLng(Double.parseDouble(datas.get(position).getTollgateLatitude()),
                        Double.parseDouble(datas.get(position).getTollgateLongitude())), "");
                // Only the end point is given: the start and way-point arguments are null, and the
                // page opens in driving mode with the route page type.
                AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
                AmapNaviPage.getInstance().showRouteActivity(context, params, null);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShouFeiZhanDetailActivity.class);
                // The detail screen gets the tollgate id under "id".
                intent.putExtra("id",datas.get(position).getTollgateId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_gaosu,tv_distance;
        ImageView iv_kai,iv_pic;
        LinearLayout ll_daohang;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_gaosu = itemView.findViewById(R.id.tv_gaosu);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            iv_kai = itemView.findViewById(R.id.iv_kai);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            ll_daohang = itemView.findViewById(R.id.ll_daohang);
        }
    }
}
