/*
 * Binds a list of order records into rows of the item_order_fahuo layout. Each row shows the pay
 * id, creation time, buyer phone, status, goods count and total, plus a nested vertical list of
 * the order's goods from GoodsOrderAdapter. A row click checks the order status, pickup status and
 * merchant type to pick one of six detail screens, and passes the pay id under the extra key "id".
 */
package com.elvevex.fuwuquapp.server.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
import com.elvevex.fuwuquapp.server.activitys.Service_DaiFaHuoDetailActivity;
import com.elvevex.fuwuquapp.server.activitys.Service_RestaurantDaiFaHuoDetailActivity;
import com.elvevex.fuwuquapp.server.activitys.Service_RestaurantYiFaHuoDetailActivity;
import com.elvevex.fuwuquapp.server.activitys.Service_RestaurantYiTuiKuanDetailActivity;
import com.elvevex.fuwuquapp.server.activitys.Service_YiFaHuoDetailActivity;
import com.elvevex.fuwuquapp.server.activitys.Service_YiTuiKuanDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter1 extends RecyclerView.Adapter<MyOrderAdapter1.MyViewHolder> {
    /**
     * Builds the nested lists and starts the detail screens; the intents carry no new-task flag,
     * so this needs to be an Activity context.
     */
    Context context;
    /**
     * This empty list is replaced by the constructor argument, so the adapter reads the caller's
     * own list object.
     */
    List<MyOrderListBean> data = new ArrayList<>();

    public MyOrderAdapter1(Context mContext, List<MyOrderListBean> mData) {
        this.data = mData;
        this.context = mContext;
    }

    /**
     * Replaces the held list and calls notifyDataSetChanged so every visible row is rebound; edits
     * made in place to the held list show only after some notify call.
     */
    public void setDatas(List<MyOrderListBean> data){
        this.data=data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_fahuo, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_order_code.setText(data.get(position).getPay_id());
        holder.tv_date.setText(data.get(position).getCreate_time());
        holder.tv_phone.setText(data.get(position).getUser_phone());
        holder.tv_state.setText(data.get(position).getOrder_status());
        // The count and fee are joined as text, so an order with 3 goods and a fee of 25.5 shows
        // "共3件商品, " and "￥25.5".
        holder.tv_total_num.setText("共"+data.get(position).getAll_goods_num()+"件商品, ");
        holder.tv_total_money.setText("￥"+data.get(position).getFinal_total_fee());
        // A new layout manager and GoodsOrderAdapter are made on every bind, so a recycled holder
        // never keeps the previous order's goods.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerview.setLayoutManager(manager);
        GoodsOrderAdapter adapter = new GoodsOrderAdapter(context, data.get(position).getGoodsList());
        holder.mRecyclerview.setAdapter(adapter);
        // Touches on the nested goods list go to the row's own onTouchEvent, and its result is
        // returned, so a tap inside the goods area still fires the row click listener below.
        holder.mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return holder.itemView. onTouchEvent(event);
            }
        });
        // The position is fixed when the row is bound, but the order is read from the current list
        // at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals returns false when only one side is null, so a null status,
                // like any status other than "付款成功", takes the else branch.
                if(TextUtils.equals(data.get(position).getOrder_status(),"付款成功")){
                    // Within this branch only the pickup statuses "待发货" and "已发货" lead anywhere;
                    // any other pickup status, null included, makes the click do nothing.
                    if(TextUtils.equals(data.get(position).getPickup_status(),"待发货")){
                        // Merchant type "0" opens the general screen and "1" or "2" the Restaurant
                        // one; any other type, or null, starts nothing.
                        if(TextUtils.equals(data.get(position).getMerchant_type(),"0")) {
                            Intent intent=new Intent(context, Service_DaiFaHuoDetailActivity.class);
                            // The detail screen gets the same pay id that is shown as the order
                            // code.
                            intent.putExtra("id",data.get(position). getPay_id());
                            context.startActivity(intent);
                        }else if(TextUtils.equals(data.get(position).getMerchant_type(),"1")||TextUtils.equals(data.get(position).getMerchant_type(),"2")){
                            Intent intent=new Intent(context, Service_RestaurantDaiFaHuoDetailActivity.class);
                            intent.putExtra("id",data.get(position). getPay_id());
                            context.startActivity(intent);
                        }
                    }else if(TextUtils.equals(data.get(position).getPickup_status(),"已发货")) {
                        if(TextUtils.equals(data.get(position).getMerchant_type(),"0")){
                            Intent intent=new Intent(context, Service_YiFaHuoDetailActivity.class);
                            intent.putExtra("id",data.get(position). getPay_id());
                            context.startActivity(intent);
                        }else if(TextUtils.equals(data.get(position).getMerchant_type(),"1")||TextUtils.equals(data.get(position).getMerchant_type(),"2")){
                            Intent intent = new Intent(context, Service_RestaurantYiFaHuoDetailActivity.class);
                            intent.putExtra("id", data.get(position).getPay_id());
                            context.startActivity(intent);
                        }
                    }
                }else{
                    // The pickup status is not checked on this branch, only the merchant type.
                    if(TextUtils.equals(data.get(position).getMerchant_type(),"0")){
                        Intent intent=new Intent(context, Service_YiTuiKuanDetailActivity.class);
                        intent.putExtra("id",data.get(position). getPay_id());
                        context.startActivity(intent);
                    }else if(TextUtils.equals(data.get(position).getMerchant_type(),"1")||TextUtils.equals(data.get(position).getMerchant_type(),"2")){
                        Intent intent=new Intent(context, Service_RestaurantYiTuiKuanDetailActivity.class);
                        intent.putExtra("id",data.get(position). getPay_id());
                        context.startActivity(intent);
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the held list, so a list must be supplied before
        // RecyclerView asks for it.
        return data.size();
    }

    /**
     * Looks up the row's views once per inflation; each id must exist in item_order_fahuo, or
     * findViewById returns null and binding fails.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_code,tv_date,tv_state,tv_total_num,tv_total_money,tv_phone;
        RecyclerView mRecyclerview;
        public MyViewHolder(View view) {
            super(view);
            tv_order_code=view.findViewById(R.id.tv_order_code);
            tv_date=view.findViewById(R.id.tv_date);
            tv_phone=view.findViewById(R.id.tv_phone);
            tv_state=view.findViewById(R.id.tv_state);
            tv_total_num=view.findViewById(R.id.tv_total_num);
            tv_total_money=view.findViewById(R.id.tv_total_money);
            mRecyclerview=view.findViewById(R.id.recycler_view);
        }
    }
}
