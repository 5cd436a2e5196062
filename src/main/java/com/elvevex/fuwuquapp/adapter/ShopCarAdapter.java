/*
 * Shows the cart grouped by store: each row names a BianLiDianBean store and hosts a nested
 * ShopCarGoodsAdapter for that store's goods. The nested adapter reports the store's money and
 * quantity totals through ShopCarCallBack, and this adapter writes them onto the store bean,
 * refreshes the row's total and checkout label, sums all stores and passes the grand totals to
 * ShopCarFragment. Each store removal rewrites the whole list as JSON under "shopcarinfo" with
 * MMKVUtils and, once no store is left, switches the fragment to its empty view. The checkout
 * button hands a single store to the order submit screen.
 */
package com.elvevex.fuwuquapp.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.BianLiDianOrderSubmitActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.fragment.ShopCarFragment;
import com.elvevex.fuwuquapp.interfaces.ShopCarCallBack;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.DoubleUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.MyViewHolder> {

    Activity activity;
    List<BianLiDianBean> datas;
    ShopCarFragment shopCarFragment;

    /**
     * Scratch accumulators for the grand totals: they are zero between callbacks, filled by the
     * loop over all stores, and reset right after the result goes to the fragment.
     */
    Double totalMoney = 0.0;
    int totalCount = 0;
    /**
     * Cleared and refilled with the tapped store's goods on each checkout tap.
     */
    private ArrayList<GoodsBean> selectedList=new ArrayList<>();   //选中的值放到集合中


    public ShopCarAdapter(List<BianLiDianBean> datas, Activity activity, ShopCarFragment shopCarFragment) {
        this.activity = activity;
        this.shopCarFragment = shopCarFragment;
        this.datas = datas;
    }

    public void setDatas(List<BianLiDianBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopcar, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_title.setText(datas.get(position).getMerchantName());
        // A fresh layout manager and child adapter are built on every bind, so the nested goods
        // list and its callback are rebuilt whenever this row rebinds.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        holder.mRecyclerview.setLayoutManager(linearLayoutManager);

        ShopCarGoodsAdapter adapter = new ShopCarGoodsAdapter(shopCarFragment,activity, datas.get(position).getGoodsList(), new ShopCarCallBack() {
            @Override
            public void callBack(Double totalMoney, int totalCount) {
                // A zero money total is read as the store having no goods left, which is what the
                // child adapter sends after its last good is removed; the store row is dropped and
                // the shortened list is persisted before returning.
                if (totalMoney == 0) {//删除商品
                    datas.remove(position);
                    notifyDataSetChanged();
                    MMKVUtils.encodeString("shopcarinfo", new Gson().toJson(datas));
                    if (datas.size() == 0) {//便利店没有数据
                        shopCarFragment.emptyView();
                        shopCarFragment.updateMoneyAndCount(0.0, 0);
                        // The accumulators are zeroed here as well, because this path returns
                        // before the summing loop below resets them.
                        ShopCarAdapter.this.totalMoney = 0.0;
                        ShopCarAdapter.this.totalCount = 0;
                    }
                    return;
                }
                // The store's own totals are kept on its bean so the loop below can add them to
                // the other stores' last reported totals. Example: stores holding 12.5 for 2 goods
                // and 8.0 for 1 good give the fragment 20.5 and 3.
                datas.get(position).setTotalMoney(totalMoney);
                datas.get(position).setTotalCount(totalCount);
                holder.tv_total_money.setText("￥" + DoubleUtils.format(totalMoney));
                holder.tv_submit.setText("去结算(" + totalCount + ")");


                for (BianLiDianBean model : datas) {
                    ShopCarAdapter.this.totalMoney = ShopCarAdapter.this.totalMoney + model.getTotalMoney();
                    ShopCarAdapter.this.totalCount = ShopCarAdapter.this.totalCount + model.getTotalCount();
                }
                shopCarFragment.updateMoneyAndCount(ShopCarAdapter.this.totalMoney, ShopCarAdapter.this.totalCount);
                // Reset so the next callback sums from zero instead of adding onto this result.
                ShopCarAdapter.this.totalMoney = 0.0;
                ShopCarAdapter.this.totalCount = 0;
            }

            //删除具体某个商品
            @Override
            public void callBackDelete() {
                // Persists the store list as it stands after the child adapter removed one good;
                // new totals arrive separately through callBack when the child list rebinds.
                MMKVUtils.encodeString("shopcarinfo", new Gson().toJson(datas));
            }
        });
        holder.mRecyclerview.setAdapter(adapter);
        holder.tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming removes the whole store row at once, without going through the child
                // adapter or its callback.
                DialogUtils.showDialog(activity, "", "确定清空当前便利店购物车?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                datas.remove(position);
                                notifyDataSetChanged();
                                MMKVUtils.encodeString("shopcarinfo", new Gson().toJson(datas));
                                // The fragment's totals are only pushed here when no store is
                                // left; otherwise the rebinding rows report their own totals.
                                if (datas.size() == 0) {
                                    shopCarFragment.emptyView();
                                    shopCarFragment.updateMoneyAndCount(0.0,0);
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }
                );
            }
        });
        holder.ll_name_bianlidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, BianLiDianDetailActivity.class);
                // The store detail screen gets the merchant id under "id".
                intent.putExtra("id",datas.get(position).getMerchantId());
                activity.startActivity(intent);
            }
        });
        holder.tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, BianLiDianOrderSubmitActivity.class);
                Bundle bundle = new Bundle();
                // The total comes from the value last reported by this store's child adapter,
                // formatted by DoubleUtils before being turned into a string.
                bundle.putString("totalmoney",String.valueOf(DoubleUtils.format(datas.get(position).getTotalMoney())));
                selectedList.clear();
                for (GoodsBean goodsBean : datas.get(position).getGoodsList()){
                    selectedList.add(goodsBean);
                }
                // Checkout reads "sparse" as a list of stores, as its other callers send it: this
                // store alone, carrying its goods. The store bean itself also goes under "info".
                ArrayList<BianLiDianBean> store = new ArrayList<>();
                store.add(datas.get(position));
                bundle.putParcelableArrayList("sparse", store);
                bundle.putParcelable("info", datas.get(position));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_total_money, tv_submit,tv_clear;
        LinearLayout ll_name_bianlidian;
        RecyclerView mRecyclerview;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            mRecyclerview = itemView.findViewById(R.id.recyclerView);
            tv_total_money = itemView.findViewById(R.id.tv_total_money);
            tv_submit = itemView.findViewById(R.id.tv_submit);
            tv_clear = itemView.findViewById(R.id.tv_clear);
            ll_name_bianlidian = itemView.findViewById(R.id.ll_name_bianlidian);
        }
    }
}
