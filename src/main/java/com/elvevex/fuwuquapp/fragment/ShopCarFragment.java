/*
 * Shows the cart stored on the device, plus a two-column grid of recommended goods. On every
 * resume the cart is read as JSON from MMKV and its goods ids are sent to the server. Only goods
 * the server returns are kept, with the server's price and stock copied in, and entries left with
 * no goods are dropped. The filtered list in datas is what the adapter shows, what the submit
 * button hands to the order screen, and what onPause writes back to MMKV. Response callbacks check
 * isDestory, so late replies skip the view updates after onDestroy.
 */
package com.elvevex.fuwuquapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianOrderSubmitActivity;
import com.elvevex.fuwuquapp.activity.ShangChengActivity;
import com.elvevex.fuwuquapp.adapter.ShangCheng_ZongHeAdapter;
import com.elvevex.fuwuquapp.adapter.ShopCarAdapter;
import com.elvevex.fuwuquapp.base.BaseFragment;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.ZongHeBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DoubleUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_shopcar)
public class ShopCarFragment extends BaseFragment{
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    /**
     * Created in init; both updateGoods and getData call it, so init has to have run before either
     * request starts.
     */
    private Api retrofit;
    ShopCarAdapter mAdapter;
    /**
     * Cart rows handed to mAdapter, each entry holding its own goods list; the same list is sent
     * on submit and saved in onPause.
     */
    private ArrayList<BianLiDianBean> datas = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    @ViewInject(R.id.recyclerView_tuijian)
    private RecyclerView recyclerView_tuijian;
    private ShangCheng_ZongHeAdapter adapter;
    /**
     * Recommended goods shown in the grid; getData appends each reply here, clearing it first when
     * tag is 1.
     */
    private List<GoodsBean> datasTuiJian = new ArrayList<>();
    /**
     * Page size sent with each recommendation request.
     */
    private static int REQUEST_COUNT = 10;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    /**
     * Last total given to updateMoneyAndCount; it decides whether submit is enabled and is sent,
     * formatted, to the order screen.
     */
    Double totalMoneyss = 0.0;
    @ViewInject(R.id.tv_btn)
    private TextView tv_btn;
    int pages = 1;
    /**
     * Set in onDestroy and reset in initData; callbacks return early while it is true, so they
     * don't update views of a destroyed fragment.
     */
    private boolean isDestory = false;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    /**
     * Cart parsed in the latest onResume; the response handler reads this field rather than a
     * captured copy, filters it in place and then copies it into datas.
     */
    private List<BianLiDianBean> lists = null;

    /**
     * Sets up a vertical list for the cart and a two-column grid for recommendations, each backed
     * by the field lists above; the cart adapter is also given this fragment.
     */
    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new ShopCarAdapter(datas,getActivity(), this);
        mRecyclerview.setAdapter(mAdapter);
        GridLayoutManager manager1 = new GridLayoutManager(getActivity(),2);
        recyclerView_tuijian.setLayoutManager(manager1);
        adapter = new ShangCheng_ZongHeAdapter(getActivity(),datasTuiJian);
        recyclerView_tuijian.setAdapter(adapter);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setNestedScrollingEnabled(false);
        recyclerView_tuijian.setHasFixedSize(true);
        recyclerView_tuijian.setNestedScrollingEnabled(false);
    }

    /**
     * Rebuilds the cart from storage on every resume instead of reusing the list held in memory.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Visible rows are cleared first; they are refilled only when the server check succeeds.
        datas.clear();
        mAdapter.setDatas(datas);
        String s = MMKVUtils.decodeString("shopcarinfo");
        // Gson returns null for a null input string, which the next check treats the same as an
        // empty cart.
        lists = new Gson().fromJson(s,new TypeToken<List<BianLiDianBean>>(){}.getType());
        if(lists != null && lists.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for(BianLiDianBean bianLiDianBean:lists) {
                if(bianLiDianBean.getGoodsList() != null && bianLiDianBean.getGoodsList().size() > 0) {
                    for(GoodsBean goodsBean :bianLiDianBean.getGoodsList()) {
                        // Every item starts unconfirmed; the reply sets the flag to 1 for each id
                        // it contains, and items still at 0 are removed afterwards.
                        goodsBean.xiaJia = 0;
                        // Joins ids with commas and no trailing separator, e.g. ids 12, 15 and 20
                        // give "12,15,20".
                        if(buffer.length() == 0) {
                            buffer.append(goodsBean.getGoodsId());
                        } else {
                            buffer.append("," + goodsBean.getGoodsId());
                        }
                    }
                }
            }
            // The server reply decides which of these goods remain; until it arrives the cart list
            // stays empty.
            updateGoods(buffer.toString());
        } else {
            // Nothing stored: show the empty view, disable submit and show a zero total.
            ll_nodata.setVisibility(View.VISIBLE);
            tv_submit.setBackgroundResource(R.drawable.shape_gray_f1);
            tv_submit.setEnabled(false);
            tv_total_money.setText("￥0");
        }
    }

    /**
     * Sends the comma-separated ids to the server and reconciles lists with the reply on the main
     * thread; without a network it returns at once and datas stays as onResume cleared it.
     */
    private void updateGoods(String ids) {
        if(!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return ;
        }
        showProgressDialog();
        retrofit.updateGoodsIds(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean model) {
                        // The dialog is dismissed before the destroyed check here, whereas onError
                        // checks the flag first.
                        dismissProgressDialog();
                        if(model == null) {
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory) {
                            return ;
                        }
                        // success must be the exact string "true"; any other value, or an empty
                        // goods details list, leaves the cart empty as onResume left it.
                        if(TextUtils.equals(model.getSuccess(),"true")) {
                            if(model.getGoodsDetailsList() != null && model.getGoodsDetailsList().size() > 0) {
                                if(lists != null && lists.size() > 0) {
                                    for(BianLiDianBean bianLiDianBean:lists) {
                                        if(bianLiDianBean.getGoodsList() != null && bianLiDianBean.getGoodsList().size() > 0) {
                                            for(GoodsBean goodsBean :bianLiDianBean.getGoodsList()) {
                                                // Stops at the first returned entry with the same
                                                // id; that entry's price and stock overwrite the
                                                // stored ones.
                                                for(GoodsBean goodsBean1 :model.getGoodsDetailsList()) {
                                                    if(TextUtils.equals(goodsBean.getGoodsId(),goodsBean1.getGoodsId())) {
                                                        goodsBean.xiaJia = 1;
                                                        goodsBean.setGoodsNewPrice(goodsBean1.getGoodsNewPrice());
                                                        goodsBean.setGoodsStock(goodsBean1.getGoodsStock());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Removal goes through the iterator, because removing from a list
                                // while a for-each loop walks it throws
                                // ConcurrentModificationException.
                                if(lists != null && lists.size() > 0) {
                                    for(BianLiDianBean bianLiDianBean:lists) {
                                        if(bianLiDianBean.getGoodsList() != null && bianLiDianBean.getGoodsList().size() > 0) {
                                            Iterator<GoodsBean> it = bianLiDianBean.getGoodsList().iterator();
                                            while (it.hasNext()) {
                                                // Goods the server did not return are still 0 and
                                                // are dropped, e.g. sending "12,15" and getting back
                                                // only 12 removes 15.
                                                if(it.next().xiaJia == 0) {
                                                    it.remove();
                                                }
                                            }
                                        }
                                    }
                                }
                                // Drops entries whose goods were all removed, so no empty group is
                                // shown, submitted or saved.
                                if(lists != null && lists.size() > 0) {
                                    Iterator<BianLiDianBean> it0 = lists.iterator();
                                    while(it0.hasNext()) {
                                        BianLiDianBean bianLiDianBean = it0.next();
                                        if(bianLiDianBean.getGoodsList() == null || bianLiDianBean.getGoodsList().size() == 0) {
                                            it0.remove();
                                        }
                                    }
                                }
                                // datas is replaced rather than appended to, so repeated resumes
                                // don't duplicate rows.
                                datas.clear();
                                datas.addAll(lists);
                                mAdapter.setDatas(datas);
                                // Everything was filtered out: show the same empty state as when
                                // nothing was stored.
                                if(datas.size() == 0) {
                                    ll_nodata.setVisibility(View.VISIBLE);
                                    tv_submit.setBackgroundResource(R.drawable.shape_gray_f1);
                                    tv_submit.setEnabled(false);
                                    tv_total_money.setText("￥0");
                                } else {
                                    ll_nodata.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory) {
                            return ;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognised from the exception's text and get their own
                        // message; all other errors share one.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(getActivity(), R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(), R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Saves the filtered cart, with the server's prices and stock, as the JSON the next onResume
     * reads, so removed goods stay removed.
     */
    @Override
    public void onPause() {
        super.onPause();
        MMKVUtils.encodeString("shopcarinfo",new Gson().toJson(datas));
    }

    /**
     * Only shows the empty view; unlike the other empty paths it leaves the total and the submit
     * button unchanged.
     */
    public void emptyView() {
        ll_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the total formatted by DoubleUtils and the item count on the submit button, and keeps
     * the total for the submit click.
     */
    public void updateMoneyAndCount(Double totalmoney,int count) {
        tv_total_money.setText("￥" + DoubleUtils.format(totalmoney));
        tv_submit.setText("去结算("+count+")");
        totalMoneyss = totalmoney;
        // The Double is unboxed and compared numerically, so 0.0 disables checkout and any nonzero
        // total, even a negative one, enables it.
        if(totalMoneyss == 0) {
            tv_submit.setBackgroundResource(R.drawable.shape_gray_f1);
            tv_submit.setEnabled(false);
        } else {
            tv_submit.setBackgroundResource(R.drawable.shape_blue30);
            tv_submit.setEnabled(true);
        }
    }

    /**
     * Resets the destroyed flag and loads the first page of recommendations; unlike the cart,
     * these are not reloaded on resume.
     */
    @Override
    public void initData() {
        super.initData();
        isDestory = false;
        pages = 1;
        getData(1);
    }

    /*
     * 获取综合列表
     */
    public void getData(final int tag) {
        if(!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return ;
        }
        showProgressDialog();
        // Location is read from MMKV under lng and lat and sent as strings with the page number
        // and page size; pages stays 1 in this fragment, so this loads the first page.
        retrofit.getZongHeList(MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"),"1","",""+pages,""+REQUEST_COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZongHeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ZongHeBean model) {
                        dismissProgressDialog();
                        if(model == null) {
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory) {
                            return ;
                        }
                        if(TextUtils.equals(model.getSuccess(),"true")) {
                            // Tag 1 means a fresh load: old recommendations are cleared before the
                            // new page is added.
                            if(tag == 1) {
                                datasTuiJian.clear();
                                adapter.setDatas(datasTuiJian);
                            }
                            // An empty reply leaves the grid unchanged, which for tag 1 means
                            // empty.
                            if(model.getGoodsDetailsList() != null && model.getGoodsDetailsList().size() > 0) {
                                datasTuiJian.addAll(model.getGoodsDetailsList());
                                adapter.setDatas(datasTuiJian);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory) {
                            return ;
                        }
                        dismissProgressDialog();
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(getActivity(), R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getActivity(), R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void initEvent() {
        super.initEvent();
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shop screen with an int extra tag of 1.
                Intent intent = new Intent(getActivity(),ShangChengActivity.class);
                intent.putExtra("tag",1);
                startActivity(intent);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),BianLiDianOrderSubmitActivity.class);
                Bundle bundle = new Bundle();
                // The total goes as a formatted string and the cart rows as a parcelable list,
                // which requires BianLiDianBean to be Parcelable.
                bundle.putString("totalmoney",String.valueOf(DoubleUtils.format(totalMoneyss)));
                bundle.putParcelableArrayList("sparse",datas);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Only raises the flag; requests in flight still complete, and their callbacks check it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
