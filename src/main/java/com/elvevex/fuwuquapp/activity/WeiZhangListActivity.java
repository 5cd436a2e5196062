/*
 * Fetches a list of entries from the server and shows them in a vertical RecyclerView. The adapter
 * is built over the datas list in init, so getData, called from initData, refreshes the screen by
 * refilling that same list and passing it to the adapter. The request runs on an I/O thread and
 * its results arrive on the main thread. The saved subscription handle and the isDestory flag let
 * onDestroy cancel the request and keep late callbacks away from the UI.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.WeiZhangListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.EtcBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class WeiZhangListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    private RecyclerView  mRecyclerview;
    private Api retrofit;
    /**
     * Shared with the adapter and refilled in place on each successful response.
     */
    private List<EtcBean> datas =new ArrayList<>() ;
    private WeiZhangListAdapter mAdapter;
    /**
     * Set in onDestroy so that callbacks arriving afterward skip their UI work.
     */
    private boolean isDestory = false;
    private Disposable mDisposable;

    @Override
    public int initLayout() {
        return R.layout.activity_weizhang_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new WeiZhangListAdapter(datas,this);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        getData();
    }

    public void getData() {
        // Without a network, the method returns before showing the progress dialog, so the list
        // keeps its rows and the user gets no message.
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        Observer<CommonBean> observer = new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(CommonBean bean) {
                // The dialog is dismissed before the destroyed check here, unlike in onError. A
                // null body shows a failure toast. A response with an empty or missing list keeps
                // the previous rows, because datas is cleared only when new rows exist.
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(WeiZhangListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(isDestory)
                    return;
                if (bean!=null&&bean.getBranch_list()!=null && bean.getBranch_list().size() > 0) {
                    datas.clear();
                    datas.addAll(bean.getBranch_list());
                    mAdapter.setDatas(datas);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory){
                    return;
                }
                dismissProgressDialog();
                // The exception's string form starts with its class name, so a socket timeout gets
                // the timeout message and every other error gets the generic one.
                if(e.toString().contains("SocketTimeoutException")){
                    Toast.makeText(WeiZhangListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(WeiZhangListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // The coordinates come from the values stored under "lng" and "lat"; the two trailing "1"
        // arguments are passed as given.
        retrofit.getEtcList(MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"),"1", "1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // Disposing the saved handle cancels the request if it is still running, so its observer
        // is not called after the screen is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
