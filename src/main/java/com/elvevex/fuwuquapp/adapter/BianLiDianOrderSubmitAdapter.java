/*
 * Binds one order card per merchant in datas, each listing its goods through a nested
 * BianLiDianGoodsOrderSubmitAdapter, with delivery way, delivery fee, coupon state, note and
 * subtotal. Binding a row computes its sub_total and writes it back into the bean, and binding the
 * last index then calls activity.updateMoney(1). The row listeners edit the same beans in place.
 * The delivery popup changes pick_way and freight_fee and then rebinds, the note watcher copies
 * typed text into remark, and the coupon row starts StoreChooseYouHuiQuanActivity for a result
 * with request code 400.
 */
package com.elvevex.fuwuquapp.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.BianLiDianOrderSubmitActivity;
import com.elvevex.fuwuquapp.activity.StoreChooseYouHuiQuanActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.utils.DoubleUtils;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;

import java.util.ArrayList;
import java.util.List;

public class BianLiDianOrderSubmitAdapter extends RecyclerView.Adapter<BianLiDianOrderSubmitAdapter.MyViewHolder>{
    /**
     * Holds the caller's list by reference, so the sub_total, pick_way, freight_fee and remark
     * written here are seen by anyone else holding that list.
     */
    ArrayList<BianLiDianBean> datas = new ArrayList<>();
    /**
     * Options for the delivery popup. One list is shared by every row and refilled on each click.
     */
    private List<String> dataPop = new ArrayList<>();
    BianLiDianOrderSubmitActivity activity;
    public BianLiDianOrderSubmitAdapter(ArrayList<BianLiDianBean> datas, BianLiDianOrderSubmitActivity activity) {
        this.activity = activity;
        this.datas = datas;
    }

    /**
     * Swaps in a new list and rebinds the rows, which recomputes each sub_total and calls
     * updateMoney again when the last row binds.
     */
    public void setDatas(ArrayList<BianLiDianBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_submit_bianlidain, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_title.setText(datas.get(position).getMerchantName());
        // A null or empty getYoufei(), or a store set to 自提, counts as 0.0. A non-empty value that
        // is not a number makes parseDouble throw NumberFormatException, and the bind fails.
        Double p = 0.0;
        if(!TextUtils.isEmpty(datas.get(position).getYoufei()) && !TextUtils.equals(datas.get(position).getPick_way(), "自提")) {
            p = Double.parseDouble(datas.get(position).getYoufei());
        }
        // sub_total = totalMoney - coupon_fee + delivery fee. Example: totalMoney 50.0, coupon_fee
        // 5.0 and youfei "8" with pick_way 邮寄 give 50 - 5 + 8 = 53.0. With pick_way 自提 the fee is
        // 0 and the result is 45.0.
        Double youfei = datas.get(position).getTotalMoney() - datas.get(position).getCoupon_fee() + p;
        datas.get(position).setSub_total(youfei);
        // Only the bind of the last index calls updateMoney(1), and it does so after this row's
        // sub_total is stored. A rebind that never reaches the last index does not call it.
        if(position == datas.size() - 1) {
            activity.updateMoney(1);
        }
        holder.tv_money.setText("￥"+ DoubleUtils.format(datas.get(position).getSub_total()));
        holder.tv_count.setText("共" + datas.get(position).getTotalCount() + "件");
        // p is concatenated as a Double, so a fee of 8 shows as "￥8.0", not through
        // DoubleUtils.format.
        holder.tv_peisongfei.setText("￥" + p);
        // A new layout manager and nested adapter are built on every bind, so a recycled card
        // shows the goods of the row now bound.
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRecyclerview.setLayoutManager(manager);
        BianLiDianGoodsOrderSubmitAdapter adapter = new BianLiDianGoodsOrderSubmitAdapter(activity, datas.get(position).getGoodsList());
        holder.mRecyclerview.setAdapter(adapter);

        // A yhqNumber of "0" shows tv_no alone, and that also blocks the coupon click below. Any
        // other non-empty count shows "N张可用", and once coupon_fee is non-zero that label is
        // swapped for "-￥" plus the discount. An empty yhqNumber changes none of the three views.
        if(!TextUtils.isEmpty(datas.get(position).getYhqNumber())) {
            if(TextUtils.equals(datas.get(position).getYhqNumber(), "0")) {
                holder.tv_no.setVisibility(View.VISIBLE);
                holder.tv_youhuiquan.setVisibility(View.GONE);
                holder.tv_money_youhui.setVisibility(View.GONE);
            }else {
                holder.tv_youhuiquan.setVisibility(View.VISIBLE);
                holder.tv_youhuiquan.setText(datas.get(position).getYhqNumber() + "张可用");
                holder.tv_no.setVisibility(View.GONE);
                holder.tv_money_youhui.setVisibility(View.GONE);

                if(datas.get(position).getCoupon_fee()!=0) {
                    holder.tv_youhuiquan.setVisibility(View.GONE);
                    holder.tv_money_youhui.setVisibility(View.VISIBLE);
                    holder.tv_money_youhui.setText("-￥" + DoubleUtils.format(datas.get(position).getCoupon_fee()));
                }
            }
        }

        //点击店名
        holder.ll_name_bianlidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener reads datas.get(position) at click time with the position captured
                // at bind, so it acts on whatever bean sits at that index then.
                Intent intent = new Intent(activity, BianLiDianDetailActivity.class);
                intent.putExtra("id",datas.get(position).getMerchantId());
                activity.startActivity(intent);
            }
        });

        //点击电话
        holder.ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(datas.get(position).getContactTel())) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in. An empty contactTel
                // returns above and starts nothing.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + datas.get(position).getContactTel()));
                activity.startActivity(intent);
            }
        });

        //点击配送方式
        holder.ll_peisong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataPop.clear();
                dataPop.add("自提");
                dataPop.add("邮寄");
                PopuWindowUtils.showPopuNew(activity, "配送方式", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String s) {
                        holder.tv_peisong.setText(s);
                        // The chosen text becomes pick_way. On the rebind that
                        // notifyDataSetChanged triggers, the 自提 check in the subtotal step then
                        // sets the delivery fee to 0.
                        datas.get(position).setPick_way(s);
                        PopuWindowUtils.dismissPop();
                        //邮寄固定10块钱
                        if(TextUtils.equals(s,"自提")) {
                            datas.get(position).setFreight_fee(0.0);
                        }else {
                            datas.get(position).setFreight_fee(10.00);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });

        //订单备注
        if(holder.noteWatcher != null) {
            holder.et_note.removeTextChangedListener(holder.noteWatcher);
        }
        holder.et_note.setText(datas.get(position).getRemark());
        holder.noteWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                datas.get(position).setRemark(editable.toString());
            }
        };
        holder.et_note.addTextChangedListener(holder.noteWatcher);

        //优惠券
        holder.ll_youhuiquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible tv_no means yhqNumber was "0", so there is no coupon to choose and the
                // click is ignored.
                if(holder.tv_no.getVisibility()==View.VISIBLE) {
                    return;
                }
                Intent intent = new Intent(activity,StoreChooseYouHuiQuanActivity.class);
                // totalmoney is sent as a String holding the formatted goods total, before coupon
                // and delivery.
                intent.putExtra("totalmoney",""+DoubleUtils.format(datas.get(position).getTotalMoney()));
                intent.putExtra("merchantId",datas.get(position).getMerchantId());
                activity.startActivityForResult(intent,400);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the card's views once per inflated layout. noteWatcher keeps the watcher now
     * attached to et_note so the next bind can remove it.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView mRecyclerview;
        TextView tv_money;
        TextView tv_count;
        TextView tv_peisong;
        TextView tv_peisongfei;
        LinearLayout ll_name_bianlidian;
        LinearLayout ll_peisong;
        LinearLayout ll_youhuiquan;
        TextView tv_youhuiquan;
        LinearLayout ll_phone;
        TextView tv_no;
        TextView tv_money_youhui;
        EditText et_note;
        TextWatcher noteWatcher;
        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerView);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_peisong = (TextView) view.findViewById(R.id.tv_peisong);
            tv_peisongfei = (TextView) view.findViewById(R.id.tv_peisongfei);
            ll_name_bianlidian = (LinearLayout) view.findViewById(R.id.ll_name_bianlidian);
            ll_peisong = (LinearLayout) view.findViewById(R.id.ll_peisong);
            ll_youhuiquan = (LinearLayout) view.findViewById(R.id.ll_youhuiquan);
            tv_youhuiquan = (TextView) view.findViewById(R.id.tv_youhuiquan);
            ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
            tv_no = (TextView) view.findViewById(R.id.tv_no);
            tv_money_youhui = (TextView) view.findViewById(R.id.tv_money_youhui);
            et_note = (EditText) view.findViewById(R.id.et_note);
        }
    }

}
