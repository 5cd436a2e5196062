/*
 * Binds each MyOrderListBean to an item_order_all row showing pay time, merchant name, goods count
 * and total fee. The pick way is shown only for merchant type "0". A horizontal inner list shows
 * goods thumbnails through AllOrderGoodsAdapter, built from each goods entry's short image. Taps
 * are routed by merchant type: the merchant header opens a merchant detail activity with the
 * merchant id, and the row opens YiFaHuoOrderDetailActivity or
 * RestaurantYiFaHuoOrderDetailActivity with the pay id. tv_pingjia opens GoodsPingJiaActivity.
 * setDatas swaps the backing list and redraws every row.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.GoodsPingJiaActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantYiFaHuoOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RoomDetailActivity;
import com.elvevex.fuwuquapp.activity.YiFaHuoOrderDetailActivity;
import com.elvevex.fuwuquapp.bean.MyOrderGoodsBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter3 extends RecyclerView.Adapter<OrderAdapter3.MyViewHolder> {

    /**
     * The constructor overwrites this initial list with the caller's reference, so the list passed
     * in must be non-null for getItemCount to work.
     */
    List<MyOrderListBean> data = new ArrayList<>();
    /**
     * Used for the inner layout managers, the thumbnail adapter and every startActivity call.
     */
    Context context;

    public OrderAdapter3(Context context, List<MyOrderListBean> datas) {

        data = datas;
        this.context = context;
    }

    /**
     * Replaces the list reference rather than copying into it. notifyDataSetChanged then rebinds
     * all visible rows with no per-item animations.
     */
    public void setDatas(List<MyOrderListBean> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row gets its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_all, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Rows are recycled, so the bottom bar is set visible on every bind instead of keeping
        // whatever state a reused view had.
        holder.ll_bottom.setVisibility(View.VISIBLE);
        holder.tv_date.setText(data.get(position).getPay_time());
        holder.tv_title.setText(data.get(position).getMerchant_name());

        // For example, all_goods_num 3 and final_total_fee "25.00" give "共3件商品, " and "￥25.00".
        holder.tv_total_num.setText("共" + data.get(position).getAll_goods_num() + "件商品, ");
        holder.tv_total_money.setText("￥" + data.get(position).getFinal_total_fee());
        // Visibility is set in both branches so a recycled row from a type "0" order does not keep
        // showing its pick way for another type.
        if (TextUtils.equals(data.get(position).getMerchant_type(), "0")) {
            holder.tv_way.setText(data.get(position).getPick_way());
            holder.tv_way.setVisibility(View.VISIBLE);
        } else {
            holder.tv_way.setVisibility(View.GONE);
        }

        // A new horizontal manager is set on each bind, replacing the one from the holder's
        // previous bind, so the thumbnails scroll sideways.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mRecyclerview.setLayoutManager(manager);
        // Only an order with at least one goods entry gets a thumbnail adapter. A null or empty
        // goods list clears it.
        if (data.get(position).getGoodsList() != null && data.get(position).getGoodsList().size() > 0) {
            // Image paths keep goods order; an order with two goods gives a two-entry list and two
            // thumbnails.
            List<String> list = new ArrayList<>();
            for (MyOrderGoodsBean item : data.get(position).getGoodsList()) {
                list.add(item.getGoods_short_img());
            }
            AllOrderGoodsAdapter adapter = new AllOrderGoodsAdapter(context, list);
            holder.mRecyclerview.setAdapter(adapter);
        } else {
            // Clearing the adapter stops a reused holder from showing the previous order's
            // thumbnails.
            holder.mRecyclerview.setAdapter(null);
        }
        // Pass touches on the goods thumbnails through to the item so they open the order too
        holder.mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The row is clickable once its click listener is set, so its onTouchEvent
                // consumes the event. Returning that result as true keeps the inner list's own
                // touch handling from running.
                return holder.itemView.onTouchEvent(event);
            }
        });

        // Opens the merchant page chosen by merchant type, sending the merchant id as "id". A type
        // other than "0", "1" or "2" makes the tap do nothing.
        holder.ll_bianlidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(data.get(position).getMerchant_type(), "0")) {

                    Intent intent = new Intent(context, BianLiDianDetailActivity.class);
                    intent.putExtra("id", data.get(position).getMerchant_id());
                    context.startActivity(intent);
                } else if (TextUtils.equals(data.get(position).getMerchant_type(), "1")) {
                    Intent intent = new Intent(context, RestaurantDetailActivity.class);
                    intent.putExtra("id", data.get(position).getMerchant_id());
                    context.startActivity(intent);
                } else if (TextUtils.equals(data.get(position).getMerchant_type(), "2")) {
                    Intent intent = new Intent(context, RoomDetailActivity.class);
                    intent.putExtra("id", data.get(position).getMerchant_id());
                    context.startActivity(intent);
                }
            }
        });

        // Unlike the header, the row sends the pay id as "id". Types "1" and "2" share one detail
        // activity, and any other type is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.equals(data.get(position).getMerchant_type(), "0")) {
                    Intent intent = new Intent();
                    intent.setClass(context, YiFaHuoOrderDetailActivity.class);
                    intent.putExtra("id", data.get(position).getPay_id());
                    context.startActivity(intent);
                } else if (TextUtils.equals(data.get(position).getMerchant_type(), "1")
                        || TextUtils.equals(data.get(position).getMerchant_type(), "2")) {
                    Intent intent = new Intent();
                    intent.setClass(context, RestaurantYiFaHuoOrderDetailActivity.class);
                    intent.putExtra("id", data.get(position).getPay_id());
                    context.startActivity(intent);
                }
            }
        });

        // Sends both the pay id and the merchant type ("type") without checking the type, so every
        // row's button opens the same activity.
        holder.tv_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GoodsPingJiaActivity.class);
                intent.putExtra("id", data.get(position).getPay_id());
                intent.putExtra("type", data.get(position).getMerchant_type());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row so binds avoid repeated findViewById calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_way, tv_state, tv_title, tv_cancel, tv_total_num, tv_total_money, tv_pingjia;
        RecyclerView mRecyclerview;
        LinearLayout ll_bottom, ll_bianlidian;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_date = itemView.findViewById(R.id.tv_date);
            tv_way = itemView.findViewById(R.id.tv_way);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_cancel = itemView.findViewById(R.id.tv_cancel);
            tv_total_num = itemView.findViewById(R.id.tv_total_num);
            tv_total_money = itemView.findViewById(R.id.tv_total_money);
            mRecyclerview = itemView.findViewById(R.id.recycler_view);
            ll_bottom = itemView.findViewById(R.id.ll_bottom);
            ll_bianlidian = itemView.findViewById(R.id.ll_bianlidian);
            tv_pingjia = itemView.findViewById(R.id.tv_pingjia);
        }
    }
}
