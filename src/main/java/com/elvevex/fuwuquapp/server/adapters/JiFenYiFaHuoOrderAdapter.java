/*
 * Lists points-paid orders that have already shipped as cards, and each card opens the
 * shipped-order detail screen when tapped. Binding fills the order id, pay time, phone, status,
 * goods count and points spent from the order bean, shows the pickup status on the ship button,
 * and builds the nested goods list through JiFenGoodsOrderAdapter. The card layout and binding
 * steps match the waiting-for-shipment adapter, and only the detail activity it opens differs.
 * Touches on the nested list are passed on to the card, so tapping the goods also opens the
 * detail.
 */
package com.elvevex.fuwuquapp.server.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
import com.elvevex.fuwuquapp.server.activitys.JiFenYiFaHuoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class JiFenYiFaHuoOrderAdapter extends RecyclerView.Adapter<JiFenYiFaHuoOrderAdapter.MyViewHolder> {

    /**
     * The constructor overwrites this default; getItemCount calls size() on the held list, so the
     * argument must not be null.
     */
    List<MyOrderListBean> data = new ArrayList<>();
    Context context;

    public JiFenYiFaHuoOrderAdapter(Context context, List<MyOrderListBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and redraws every visible card.
     */
    public void setDatas(List<MyOrderListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_fahuo, parent, false);
        MyViewHolder mMyViewHolder = new MyViewHolder(inflate);
        return mMyViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_order_code.setText(data.get(position).getPay_id());                //订单号
        holder.tv_date.setText(data.get(position).getPay_time());                    //年月日 时分秒
        holder.tv_phone.setText(data.get(position).getUser_phone());                //电话
        holder.tv_state.setText(data.get(position).getOrder_status());                //状态
        // For example, 3 goods show as 共3件商品, and 150 points spent show as 150积分.
        holder.tv_total_num.setText("共" + data.get(position).getAll_goods_num() + "件商品, ");//商品总件数
        holder.tv_total_money.setText(data.get(position).getSpend_integral() + "积分");//商品总积分
        // The button text is the order's pickup status, taken straight from the bean.
        holder.tv_submit_fahuo.setText(data.get(position).getPickup_status());//提交按钮，取货状态

        //商品
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerview.setLayoutManager(mLayoutManager);
        JiFenGoodsOrderAdapter goods = new JiFenGoodsOrderAdapter(context, data.get(position).getGoodsList());
        holder.mRecyclerview.setAdapter(goods);
        holder.mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handing the event to the card means a tap on the goods list counts as a tap on
                // the card and reaches the click listener below.
                return holder.itemView.onTouchEvent(event);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shipped-order detail screen and passes the pay id under "id", the only
                // value it gets.
                Intent intent = new Intent(context, JiFenYiFaHuoDetailActivity.class);
                intent.putExtra("id", data.get(position).getPay_id());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_order_code,//订单号
                tv_date,//年月日 时分秒
                tv_phone,//电话
                tv_state,//状态
                tv_total_num,//商品总件数
                tv_total_money,//商品积分
                tv_submit_tuikuan,//提交按钮--退款
                tv_submit_fahuo;//提交按钮--发货
        RecyclerView mRecyclerview;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_order_code = (TextView) itemView.findViewById(R.id.tv_order_code);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_total_num = (TextView) itemView.findViewById(R.id.tv_total_num);
            tv_total_money = (TextView) itemView.findViewById(R.id.tv_total_money);
            tv_submit_tuikuan = (TextView) itemView.findViewById(R.id.tv_submit_tuikuan);
            tv_submit_fahuo = (TextView) itemView.findViewById(R.id.tv_submit_fahuo);

            mRecyclerview = (RecyclerView) itemView.findViewById(R.id.recycler_view);

        }

    }
}
