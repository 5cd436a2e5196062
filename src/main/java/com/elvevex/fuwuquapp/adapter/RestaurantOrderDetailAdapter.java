/*
 * Shows order cards built from BLDBean items, each with a nested list of its goods and two tap
 * targets: one dials the contact number and one opens the merchant page. onBindViewHolder copies
 * the fee, count and remark fields into views and picks the delivery label from the pickup code.
 * It then sets up the inner RecyclerView with MyOrderGoodsListAdapter over that order's goods and
 * attaches the two click listeners. setDatas replaces the whole list and redraws every card.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.bean.BLDBean;

import java.util.ArrayList;
import java.util.List;

public class RestaurantOrderDetailAdapter extends RecyclerView.Adapter<RestaurantOrderDetailAdapter.MyViewHolder> {

    /**
     * The empty starting list is replaced by the constructor's argument, which must not be null
     * because getItemCount reads its size.
     */
    ArrayList<BLDBean> datas = new ArrayList<>();
    Context activity;
    private List<String> dataPop = new ArrayList<>();

    public RestaurantOrderDetailAdapter(ArrayList<BLDBean> datas, Context activity) {
        this.activity = activity;
        this.datas = datas;
    }

    public void setDatas(ArrayList<BLDBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();

    }

    @Override
    public RestaurantOrderDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myorder_detail, parent, false);
        return new RestaurantOrderDetailAdapter.MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final RestaurantOrderDetailAdapter.MyViewHolder holder, final int position) {

        holder.tv_title.setText(datas.get(position).getMerchant_name());
        // Every money field gets a ￥ prefix; for a freight fee of 8 this row reads ￥8.
        holder.tv_peisongfei.setText("￥" + datas.get(position).getFreight_fee());
        holder.tv_total_money.setText("￥" + datas.get(position).getGoods_fee());
        holder.tv_money.setText("￥" + datas.get(position).getFinal_total_fee());
        // The two discount rows add a minus sign in front, so a coupon fee of 5 shows as -￥5.
        holder.tv_money_youhui_sj.setText("-￥" + datas.get(position).getCoupon_fee());
        holder.tv_money_youhui_pt.setText("-￥" + datas.get(position).getPlatform_coupon_fee());
        // The goods count is wrapped as 共N件, so 3 goods read 共3件.
        holder.tv_count.setText("共" + datas.get(position).getGoods_total_num() + "件");
        holder.et_note.setText(datas.get(position).getOrder_remark());
        // TextUtils.isEmpty is true for null or an empty string; that case shows 邮寄, and any
        // non-empty pickup code shows 自提.
        if (TextUtils.isEmpty(datas.get(position).getPickup_code())) {
            holder.tv_peisong.setText("邮寄");
        } else {
            holder.tv_peisong.setText("自提");
        }

        //订单详情商品列表
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerview.setLayoutManager(manager);
        // A new layout manager and goods adapter are set on every bind, because a recycled card
        // may still hold another order's goods and the inner list must show only this order's
        // getGoodsList.
        MyOrderGoodsListAdapter mAdapter = new MyOrderGoodsListAdapter(activity, datas.get(position).getGoodsList());
        holder.mRecyclerview.setAdapter(mAdapter);

        holder.ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no contact number the tap does nothing. Otherwise ACTION_DIAL opens the
                // dialer with the number filled in and does not place the call itself.
                if(TextUtils.isEmpty(datas.get(position).getContact_tel()))return;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + datas.get(position).getContact_tel()));
                activity.startActivity(intent);
            }
        });

        holder.ll_name_bianlidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BianLiDianDetailActivity.class);
                // BianLiDianDetailActivity receives the merchant id under the key id.
                intent.putExtra("id", datas.get(position).getMerchant_id());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Holds every view a card uses, looked up once when the card is inflated; the nested
     * RecyclerView stays with the holder and is given new content on each bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_money, tv_total_money, tv_count, tv_peisong, tv_peisongfei, tv_money_youhui_sj, tv_money_youhui_pt;
        LinearLayout ll_peisong, ll_youhuiquan, ll_phone, ll_name_bianlidian;
        RecyclerView mRecyclerview;
        EditText et_note;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            mRecyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_total_money = (TextView) itemView.findViewById(R.id.tv_total_money);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_peisong = (TextView) itemView.findViewById(R.id.tv_peisong);
            tv_peisongfei = (TextView) itemView.findViewById(R.id.tv_peisongfei);
            ll_name_bianlidian = (LinearLayout) itemView.findViewById(R.id.ll_name_bianlidian);
            ll_peisong = (LinearLayout) itemView.findViewById(R.id.ll_peisong);
            ll_youhuiquan = (LinearLayout) itemView.findViewById(R.id.ll_youhuiquan);
            ll_phone = (LinearLayout) itemView.findViewById(R.id.ll_phone);
            tv_money_youhui_sj = (TextView) itemView.findViewById(R.id.tv_money_youhui_sj);
            tv_money_youhui_pt = (TextView) itemView.findViewById(R.id.tv_money_youhui_pt);
            et_note = (EditText) itemView.findViewById(R.id.et_note);


        }
    }
}
