/*
 * Shows the signed-in user's saved addresses in a list, with the current location text above it.
 * The list is fetched from the server by the stored "userId" on every onResume, so returning from
 * the add-address screen reloads it. The header first shows the stored "nowaddress", then updates
 * when a "location" broadcast with tag 3 arrives. MyReceiver is registered in init and
 * unregistered in onDestroy.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.AddressListShouYeAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.UserAddressBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.MapUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ShouYeAddressListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    /**
     * Registered in init and unregistered in onDestroy. Its onReceive updates tv_address, so it
     * must stay registered only while the views exist.
     */
    private MyReceiver myReceiver;

    @ViewInject(R.id.tv_create)
    private TextView tv_create;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    /**
     * The same list instance is given to the adapter and refilled in place by getAddress.
     */
    private List<UserAddressBean> datas = new ArrayList<>();
    private AddressListShouYeAdapter mAdapter;
    private boolean isDestory = false;
    private Api retrofit;

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mAdapter = new AddressListShouYeAdapter(datas, this);
        mRecyclerview.setAdapter(mAdapter);
        tv_address.setText(MMKVUtils.decodeString("nowaddress"));
        MapUtils mapUtils = new MapUtils(this);
        mapUtils.getLocation();
        IntentFilter filter = new IntentFilter();
        filter.addAction("location");
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, filter);

    }

    /**
     * Handles every broadcast with action "location". It dismisses the progress dialog for any
     * tag, which also ends the dialog shown by a tap on ll_address. Only tag 3 with a "nowaddress"
     * extra changes the header, and a missing tag counts as 0.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();
            int tag = intent.getIntExtra("tag", 0);
            if (tag == 3) {
                String nowaddress = intent.getStringExtra("nowaddress");
                tv_address.setText(nowaddress);
            }
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_addresslist_shouye;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_create.setOnClickListener(this);
        ll_address.setOnClickListener(this);
    }

    /**
     * The list reloads each time the screen comes back to the front, including after the
     * add-address screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAddress();
    }

    /**
     * Returns quietly without a network connection. The request runs on io, and its result comes
     * back on the main thread.
     */
    public void getAddress() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getAddressList(MMKVUtils.decodeString("userId")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommonBean homeLanunchBean) {
                dismissProgressDialog();
                if (homeLanunchBean == null) {
                    Toast.makeText(ShouYeAddressListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Only a success value of exactly "true" changes the list. The list is cleared and
                // pushed to the adapter first, so a reply with a null or empty address list leaves
                // an empty list on screen. A reply that is not "true" keeps the old rows.
                if (TextUtils.equals(homeLanunchBean.getSuccess(), "true")) {
                    datas.clear();
                    mAdapter.setDatas(datas);
                    if (homeLanunchBean.getUserAddressList() != null && homeLanunchBean.getUserAddressList().size() > 0) {
                        datas.addAll(homeLanunchBean.getUserAddressList());
                        mAdapter.setDatas(datas);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                // Timeouts are found by text match on the exception. Any other error shows the
                // generic message.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(ShouYeAddressListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShouYeAddressListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_create:
                Intent intent = new Intent(ShouYeAddressListActivity.this, AddShouHuoAddressActivity.class);
                // Request code 100 is used for the add screen, and the refreshed list comes from
                // onResume.
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_address:
                // Shows the dialog first and starts a new location request. The dialog is closed
                // in MyReceiver when a "location" broadcast arrives.
                showProgressDialog();
                MapUtils mapUtils = new MapUtils(this);
                mapUtils.getLocation();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // The null check avoids unregistering when init never created the receiver.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }
}
