/*
 * Renders paid orders from MyOrderListBean into item_order_all rows. A row shows the merchant, the
 * pay time, the goods count and total, the pick-up way for merchant type "0", and a horizontal
 * image strip. The strip is built by collecting each goods entry's short image URL and passing the
 * list to AllOrderGoodsAdapter. Tapping the merchant header opens a merchant detail screen chosen
 * by type. Tapping the row opens an order detail screen chosen by type and keyed by pay_id.
 * Touches on the strip are forwarded to the row. setDatas swaps the list by reference and rebinds
 * all rows.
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
import com.elvevex.fuwuquapp.activity.DaiFaHuoOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDaiFaHuoOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.activity.RoomDetailActivity;
import com.elvevex.fuwuquapp.bean.MyOrderGoodsBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter2 extends RecyclerView.Adapter<OrderAdapter2.MyViewHolder> {

    /**
     * Shares the caller's list by reference. It must be non-null, since getItemCount reads its
     * size.
     */
    List<MyOrderListBean> data = new ArrayList<>();
    Context context;

    public OrderAdapter2(Context context, List<MyOrderListBean> list) {
        data = list;
        this.context = context;

    }

    public void setDatas(List<MyOrderListBean> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_all, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The date shown is the pay time. The status view is not set here, so it keeps whatever
        // text the layout gives it.
        holder.tv_date.setText(data.get(position).getPay_time());
        holder.tv_title.setText(data.get(position).getMerchant_name());
        // For this merchant name the arrow is hidden and the header is disabled, which stops its
        // click listener from running. The else branch restores both states for recycled rows.
        if(TextUtils.equals(data.get(position).getMerchant_name(),"旅美达")){
            holder.iv_right.setVisibility(View.GONE);
            holder.ll_bianlidian.setEnabled(false);
        }else{
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.ll_bianlidian.setEnabled(true);
        }
        // For example, 2 goods and a fee of 18.00 display as "共2件商品, " and "￥18.00".
        holder.tv_total_num.setText("共"+data.get(position).getAll_goods_num()+"件商品, ");
        holder.tv_total_money.setText("￥"+data.get(position).getFinal_total_fee());


        // The pick-up way shows only for merchant type "0". Other types hide the view so recycled
        // rows don't keep the previous order's text.
        if(TextUtils.equals(data.get(position).getMerchant_type(),"0")){
            holder.tv_way.setText(data.get(position).getPick_way());
            holder.tv_way.setVisibility(View.VISIBLE);
        }else{
            holder.tv_way.setVisibility(View.GONE);
        }

        // A fresh horizontal layout manager is set on every bind.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mRecyclerview.setLayoutManager(manager);
        // Builds a URL list in goods order from each MyOrderGoodsBean's short image. For example,
        // two goods become two thumbnails. A null or empty goods list clears the adapter, so no
        // previous thumbnails remain on a recycled row.
        if(data.get(position).getGoodsList()!=null&& data.get(position).getGoodsList().size()>0){
            List<String> listp = new ArrayList<>();
            for(MyOrderGoodsBean bean :data.get(position).getGoodsList()){
                listp.add(bean.getGoods_short_img());
            }
            AllOrderGoodsAdapter adapter = new AllOrderGoodsAdapter(context, listp);
            holder.mRecyclerview.setAdapter(adapter);
        }else{
            holder.mRecyclerview.setAdapter(null);
        }

        //商品图片列表的触摸事件交给整个条目处理
        holder.mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returns the row's own onTouchEvent result, so a tap on a thumbnail is handled as
                // a tap on the row and fires its click listener.
                return holder.itemView.onTouchEvent(event);
            }
        });


        // Merchant types "0", "1" and "2" open the convenience store, restaurant and room detail
        // screens, with the merchant id in the "id" extra. Other types do nothing.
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
                // Only type "0" opens DaiFaHuoOrderDetailActivity. A null or empty type matches no
                // branch, so the tap does nothing. Types "1" and "2" open the restaurant version.
                // Both screens receive pay_id under the key "id".
                if(TextUtils.equals(data.get(position).getMerchant_type(),"0")){//便利店
                    Intent intent = new Intent();
                    intent.setClass(context, DaiFaHuoOrderDetailActivity.class);
                    intent.putExtra("id",data.get(position).getPay_id());
                    context.startActivity(intent);
                }else if(TextUtils.equals(data.get(position).getMerchant_type(),"1")||TextUtils.equals(data.get(position).getMerchant_type(),"2")){//餐厅or客房
                    Intent intent = new Intent();
                    intent.setClass(context, RestaurantDaiFaHuoOrderDetailActivity.class);
                    intent.putExtra("id",data.get(position).getPay_id());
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

        /**
         * The fields are declared after the constructor. Java allows this because instance fields
         * are in scope throughout the class body. Each view is looked up once per inflated row.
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
    }

}
