/*
 * Searches orders by a phone number typed into et_search, limited to the merchantId from the
 * launching Intent, and lists the results through MyOrderAdapter1. A tap on tv_search trims the
 * input and rejects an empty value with a toast; otherwise getData clears the list and sends one
 * request. The empty view is shown or hidden from each reply. The static instance field lets other
 * screens, such as Service_DaiFaHuoDetailActivity, finish this one.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.MyOrderBean;
import com.elvevex.fuwuquapp.bean.MyOrderListBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.adapters.MyOrderAdapter1;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class Service_OrderSearchActivity extends BaseActivity{
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_empty_view)
    private LinearLayout empty_view;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    /**
     * Shared with the adapter from init. getData empties it before each search, so results never
     * build up across searches.
     */
    private List<MyOrderListBean> datas = new ArrayList<>();
    private MyOrderAdapter1 adapter;
    /**
     * Nothing here changes it, so every search asks for page 1, sent as the String "1".
     */
    int pages = 1;
    private Api retrofit;
    private boolean isDestory=false;
    /**
     * The last searched number, set by the tv_search click just before getData reads it.
     */
    private String phone="";
    private String merchantId="";
    /**
     * Set in init and cleared in onDestroy.
     */
    public static Service_OrderSearchActivity instance;
    @Override
    public void init() {
        instance=this;
        // The Intent extra name is "merchantId". If the extra is missing, getStringExtra returns
        // null and that null is sent in the request.
        merchantId=getIntent().getStringExtra("merchantId");
        retrofit=new RetrofitManager().createReq(Api.class);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter=new MyOrderAdapter1(this,datas);
        recyclerView.setAdapter(adapter);
        
    }

    

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_service_order_search;
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(Service_OrderSearchActivity.this,"请输入订单手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                getData();
            }
        });

    }


    @Override
    public void initData() {

    }
    public void getData(){
        // Cleared before the network check, so a search made with no network still wipes the old
        // results.
        datas.clear();
        adapter.setDatas(datas);
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        // Arguments are positional: phone first, merchantId third, the page fifth and "1" last.
        // The other slots are sent as empty strings.
        retrofit.getServiceOrderListSearch(phone,"",merchantId,"",pages+"","","1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(MyOrderBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(Service_OrderSearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            if (bean.getOrder_list()!=null && bean.getOrder_list().size()>0) {
                                datas.addAll(bean.getOrder_list());
                                adapter.setDatas(datas);
                            }
                            // The empty view is updated when a reply arrives. On errors it keeps
                            // its last state.
                            if (datas.size()==0){
                                empty_view.setVisibility(View.VISIBLE);
                            }else {
                                empty_view.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-"1" code shows the empty view, which matches the list already
                            // being cleared.
                            Toast.makeText(Service_OrderSearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            empty_view.setVisibility(View.VISIBLE);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(Service_OrderSearchActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(Service_OrderSearchActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory=true;
        // The identity check stops an older activity being destroyed late from clearing a newer
        // instance's reference.
        if (instance == this) {
            instance = null;
        }
    }
}
