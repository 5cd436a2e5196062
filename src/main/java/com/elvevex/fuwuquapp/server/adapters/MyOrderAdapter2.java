/*
 * Binds order records into item_order_fahuo rows showing the pay id, payment time, status, buyer
 * phone, goods count, total and pickup status, with a nested goods list from GoodsOrderAdapter.
 * The list arrives through the constructor or setDatas, and RecyclerView binds rows from it by
 * position. A row click chooses between two detail screens by merchant type alone and passes the
 * pay id under "id"; the order and pickup statuses are not checked.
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

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter2 extends RecyclerView.Adapter<MyOrderAdapter2.MyViewHolder> {
    Context context;
    /**
     * Overwritten by the constructor, so rows always come from the caller's list object.
     */
    List<MyOrderListBean> data = new ArrayList<>();

    public MyOrderAdapter2(Context mContext, List<MyOrderListBean> mData) {
        this.data = mData;
        this.context = mContext;
    }

    /**
     * Swapping the list and notifying rebinds all visible rows at once.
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
        holder.tv_date.setText(data.get(position).getPay_time());
        holder.tv_state.setText(data.get(position).getOrder_status());
        holder.tv_phone.setText(data.get(position).getUser_phone());
        // With 2 goods and a fee of 9.9, the count and total read "共2件商品, " and "￥9.9".
        holder.tv_total_num.setText("共"+data.get(position).getAll_goods_num()+"件商品, ");
        holder.tv_total_money.setText("￥"+data.get(position).getFinal_total_fee());
        // The pickup status text goes into tv_submit_fahuo, a view that MyOrderAdapter1 does not
        // set.
        holder.tv_submit_fahuo.setText(data.get(position).getPickup_status());
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerview.setLayoutManager(manager);
        // A fresh layout manager and goods adapter on each bind keep a recycled row from showing
        // another order's goods.
        GoodsOrderAdapter adapter = new GoodsOrderAdapter(context, data.get(position).getGoodsList());
        holder.mRecyclerview.setAdapter(adapter);
        // Passing nested touches to the row view lets a tap on the goods list reach the row's
        // click listener.
        holder.mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return holder.itemView. onTouchEvent(event);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "0" opens Service_DaiFaHuoDetailActivity and "1" or "2" the Restaurant
                // version; TextUtils.equals treats null as unequal to these, so null or any other
                // type does nothing.
                if(TextUtils.equals(data.get(position).getMerchant_type(),"0")){
                    Intent intent=new Intent(context, Service_DaiFaHuoDetailActivity.class);
                    intent.putExtra("id",data.get(position). getPay_id());
                    context.startActivity(intent);
                }else if(TextUtils.equals(data.get(position).getMerchant_type(),"1")||TextUtils.equals(data.get(position).getMerchant_type(),"2")){
                    Intent intent=new Intent(context, Service_RestaurantDaiFaHuoDetailActivity.class);
                    intent.putExtra("id",data.get(position). getPay_id());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The size of the held list; a list must be supplied before RecyclerView queries it.
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Every looked-up id, including tv_submit_tuikuan and tv_submit_fahuo, must exist in
         * item_order_fahuo, or the matching field is null.
         */
        TextView tv_order_code,tv_date,tv_state,tv_phone,tv_total_num,tv_total_money,tv_submit_tuikuan,tv_submit_fahuo;
        RecyclerView mRecyclerview;
        public MyViewHolder(View view) {
            super(view);
            tv_order_code=view.findViewById(R.id.tv_order_code);
            tv_date=view.findViewById(R.id.tv_date);
            tv_state=view.findViewById(R.id.tv_state);
            tv_phone=view.findViewById(R.id.tv_phone);
            tv_total_num=view.findViewById(R.id.tv_total_num);
            tv_total_money=view.findViewById(R.id.tv_total_money);
            tv_submit_tuikuan=view.findViewById(R.id.tv_submit_tuikuan);
            tv_submit_fahuo=view.findViewById(R.id.tv_submit_fahuo);
            mRecyclerview=view.findViewById(R.id.recycler_view);
        }
    }
}
