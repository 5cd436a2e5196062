/*
 * Shows order rows in the item_order_all layout with order status, pay time, merchant name, goods
 * count, total fee and a horizontal strip of goods thumbnails from AllOrderGoodsAdapter. The pick
 * way appears only for merchant type "0". The merchant header is turned off for one merchant name
 * and otherwise opens a detail activity chosen by merchant type. A row tap opens
 * YiTuiKuanOrderDetailActivity or RestaurantYiTuiKuanOrderDetailActivity with the pay id. setDatas
 * swaps the list and redraws all rows.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantYiTuiKuanOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RoomDetailActivity;
import com.elvevex.fuwuquapp.activity.YiTuiKuanOrderDetailActivity;
import com.elvevex.fuwuquapp.bean.MyOrderGoodsBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter4 extends RecyclerView.Adapter<OrderAdapter4.MyViewHolder> {

    /**
     * Overwritten by the constructor; the caller's list must be non-null because getItemCount
     * reads its size.
     */
    List<MyOrderListBean> data = new ArrayList<>();
    /**
     * Needed for the layout managers, the thumbnail adapter and starting activities.
     */
    Context context;

    public OrderAdapter4(Context context, List<MyOrderListBean> datas) {

        data = datas;
        this.context = context;
    }

    /**
     * Stores the new list reference and rebinds every visible row through notifyDataSetChanged.
     */
    public void setDatas(List<MyOrderListBean> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_all, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Unlike the layout's other uses, this adapter fills the status text from the bean's order
        // status.
        holder.tv_state.setText(data.get(position).getOrder_status());
        holder.tv_date.setText(data.get(position).getPay_time());
        holder.tv_title.setText(data.get(position).getMerchant_name());
        // This merchant has no detail page, so the merchant header is not clickable
        if (TextUtils.equals(data.get(position).getMerchant_name(), "旅美达")) {
            // A disabled view does not run its click listener, so hiding the arrow and disabling
            // the header together remove both the cue and the action.
            holder.iv_right.setVisibility(View.GONE);
            holder.ll_bianlidian.setEnabled(false);
        } else {
            // Both branches reset arrow and enabled state, because a recycled holder may still
            // carry the disabled state from that merchant's row.
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.ll_bianlidian.setEnabled(true);
        }
        // For example, all_goods_num 2 and final_total_fee "18.50" show "共2件商品, " and "￥18.50".
        holder.tv_total_num.setText("共" + data.get(position).getAll_goods_num() + "件商品, ");
        holder.tv_total_money.setText("￥" + data.get(position).getFinal_total_fee());
        // Pick way is set visible or gone on every bind so reused rows don't keep stale text.
        if (TextUtils.equals(data.get(position).getMerchant_type(), "0")) {
            holder.tv_way.setText(data.get(position).getPick_way());
            holder.tv_way.setVisibility(View.VISIBLE);
        } else {
            holder.tv_way.setVisibility(View.GONE);
        }

        // Each bind installs a new horizontal manager on the inner list, replacing the previous
        // one.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mRecyclerview.setLayoutManager(manager);
        // A null or empty goods list clears the thumbnail adapter.
        if (data.get(position).getGoodsList() != null && data.get(position).getGoodsList().size() > 0) {
            // One image path per goods entry, in list order.
            List<String> list = new ArrayList<>();
            for (MyOrderGoodsBean item : data.get(position).getGoodsList()) {
                list.add(item.getGoods_short_img());
            }
            AllOrderGoodsAdapter adapter = new AllOrderGoodsAdapter(context, list);
            holder.mRecyclerview.setAdapter(adapter);
        } else {
            holder.mRecyclerview.setAdapter(null);
        }

        // Pass touches on the goods thumbnails through to the item so they open the order too
        holder.mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the row's own result, which is true once it is clickable, keeps the
                // inner list from also handling the same touch.
                return holder.itemView.onTouchEvent(event);
            }
        });
        // Only types "0", "1" and "2" open a page, each with the merchant id as "id"; any other
        // type does nothing.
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

        // The row sends the pay id, not the merchant id. Types "1" and "2" share one detail
        // activity, and other types are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(data.get(position).getMerchant_type(), "0")) {
                    Intent intent = new Intent(context, YiTuiKuanOrderDetailActivity.class);
                    intent.putExtra("id", data.get(position).getPay_id());
                    context.startActivity(intent);
                } else if (TextUtils.equals(data.get(position).getMerchant_type(), "1")
                        || TextUtils.equals(data.get(position).getMerchant_type(), "2")) {
                    Intent intent = new Intent(context, RestaurantYiTuiKuanOrderDetailActivity.class);
                    intent.putExtra("id", data.get(position).getPay_id());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the current list's size, so it follows whatever list setDatas last stored.
        return data.size();
    }

    /**
     * Caches each row's child views once at inflation, including the arrow image that the header
     * logic toggles.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_way, tv_state, tv_title, tv_cancel, tv_total_num, tv_total_money;
        RecyclerView mRecyclerview;
        LinearLayout ll_bottom, ll_bianlidian;
        ImageView iv_right;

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
            iv_right = itemView.findViewById(R.id.iv_right);
        }
    }
}
