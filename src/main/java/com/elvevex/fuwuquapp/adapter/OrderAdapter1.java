/*
 * Renders orders awaiting payment from MyOrderListBean into item_order_daizhifu rows. Every row
 * gets the fixed status text "待付款". A row shows the merchant, the prepay time, the goods count and
 * total, the pick-up way for merchant type "0", and a horizontal nested list of goods images
 * backed by AllOrderGoodsAdapter. Tapping the merchant header opens a merchant detail screen
 * chosen by merchant type. Tapping the row opens the matching pending-payment order detail, keyed
 * by out_trade_no. Touches on the image strip are forwarded to the row, so tapping a thumbnail
 * acts like tapping the row. setDatas swaps the list and rebinds every row.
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
import com.elvevex.fuwuquapp.activity.DaiZhiFuOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDaiZhiFuOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.activity.RoomDetailActivity;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter1 extends RecyclerView.Adapter<OrderAdapter1.MyViewHolder> {

    /**
     * Shares the caller's list by reference. It must be non-null, because getItemCount reads its
     * size.
     */
    List<MyOrderListBean> data = new ArrayList<>();
    Context context;

    public OrderAdapter1(Context context, List<MyOrderListBean> list) {
        data = list;
        this.context = context;

    }

    public void setDatas(List<MyOrderListBean> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_daizhifu, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every row in this adapter gets the same status text and a visible bottom bar.
        holder.tv_state.setText("待付款");
        holder.ll_bottom.setVisibility(View.VISIBLE);

        holder.tv_date.setText(data.get(position).getPrepay_time());
        holder.tv_title.setText(data.get(position).getMerchant_name());
        // When the merchant name equals this literal, the arrow is hidden and the header is
        // disabled, so the header's click listener does not run. Both branches set both states,
        // because a recycled holder would otherwise keep the previous row's hidden arrow or
        // disabled header.
        if(TextUtils.equals(data.get(position).getMerchant_name(),"旅美达")){
            holder.iv_right.setVisibility(View.GONE);
            holder.ll_bianlidian.setEnabled(false);
        }else{
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.ll_bianlidian.setEnabled(true);
        }
        // For example, all_goods_num 3 and final_total_fee 25.00 display as "共3件商品, " and
        // "￥25.00".
        holder.tv_total_num.setText("共"+data.get(position).getAll_goods_num()+"件商品, ");
        holder.tv_total_money.setText("￥"+data.get(position).getFinal_total_fee());

        // Only merchant type "0" shows a pick-up way. Any other type hides the view, so a recycled
        // row never keeps the previous order's text.
        if(TextUtils.equals(data.get(position).getMerchant_type(),"0")){
            holder.tv_way.setText(data.get(position).getPick_way());
            holder.tv_way.setVisibility(View.VISIBLE);
        }else{
            holder.tv_way.setVisibility(View.GONE);
        }

        // A new horizontal LinearLayoutManager is installed on every bind, which replaces whatever
        // manager the recycled nested list had before.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mRecyclerview.setLayoutManager(manager);
        // The nested adapter receives the image list straight from the bean. A null or empty list
        // clears the adapter, so a recycled row does not show the previous order's thumbnails.
        if(data.get(position).getAll_goods_img()!=null&& data.get(position).getAll_goods_img().size()>0){
            AllOrderGoodsAdapter adapter = new AllOrderGoodsAdapter(context, data.get(position).getAll_goods_img());
            holder.mRecyclerview.setAdapter(adapter);
        }else{
            holder.mRecyclerview.setAdapter(null);
        }

        //商品图片列表的触摸事件交给整个条目处理
        holder.mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Hands the event to the row's own onTouchEvent and returns its result. A tap on
                // the image strip therefore reaches the row's click listener below.
                return holder.itemView.onTouchEvent(event);
            }
        });


        // Chooses the merchant detail screen by merchant type: "0", "1" or "2". Any other type
        // does nothing. The merchant id goes in the "id" extra.
        holder.ll_bianlidian.setOnClickListener(new View.OnClickListener() {//bianlidian
            @Override
            public void onClick(View view) {
                if(TextUtils.equals(data.get(position).getMerchant_type(),"0")){//便利店
                    Intent intent = new Intent(context,BianLiDianDetailActivity.class);
                    intent.putExtra("id",data.get(position).getMerchant_id());
                    context.startActivity(intent);
                }else if(TextUtils.equals(data.get(position).getMerchant_type(),"1")){//餐厅
                    Intent intent = new Intent(context,RestaurantDetailActivity.class);
                    intent.putExtra("id",data.get(position).getMerchant_id());
                    context.startActivity(intent);
                }else if(TextUtils.equals(data.get(position).getMerchant_type(),"2")){//客房
                    Intent intent = new Intent(context,RoomDetailActivity.class);
                    intent.putExtra("id",data.get(position).getMerchant_id());
                    context.startActivity(intent);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {//跳转详情
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty is true for both null and "", so an order with no merchant
                // type also opens DaiZhiFuOrderDetailActivity. Types "1" and "2" open the
                // restaurant version. Any other value does nothing. Both screens get out_trade_no,
                // not the merchant id.
                if(TextUtils.equals(data.get(position).getMerchant_type(),"0")||TextUtils.isEmpty(data.get(position).getMerchant_type())){//便利店
                    Intent intent = new Intent();
                    intent.setClass(context, DaiZhiFuOrderDetailActivity.class);
                    intent.putExtra("id",data.get(position).getOut_trade_no());
                    context.startActivity(intent);
                }else if(TextUtils.equals(data.get(position).getMerchant_type(),"1")||TextUtils.equals(data.get(position).getMerchant_type(),"2")){//餐厅or客房
                    Intent intent = new Intent();
                    intent.setClass(context, RestaurantDaiZhiFuOrderDetailActivity.class);
                    intent.putExtra("id",data.get(position).getOut_trade_no());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //自定义一个ViewHolder
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_bianlidian;
        ImageView iv_right;
        TextView tv_date;
        TextView tv_way;
        TextView tv_state;
        TextView tv_title;
        TextView tv_cancel;
        TextView tv_total_num;
        TextView tv_total_money;
        RecyclerView mRecyclerview;
        LinearLayout ll_bottom;

        /**
         * Caches the child views once per inflated row. The nested RecyclerView is found under
         * R.id.recycler_view.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            tv_way = view.findViewById(R.id.tv_way);
            tv_state = view.findViewById(R.id.tv_state);
            tv_title = view.findViewById(R.id.tv_title);
            tv_cancel = view.findViewById(R.id.tv_cancel);
            tv_total_num = view.findViewById(R.id.tv_total_num);
            tv_total_money = view.findViewById(R.id.tv_total_money);
            mRecyclerview = view.findViewById(R.id.recycler_view);
            ll_bottom = view.findViewById(R.id.ll_bottom);
            ll_bianlidian = view.findViewById(R.id.ll_bianlidian);
            iv_right = view.findViewById(R.id.iv_right);
        }
    }

}
