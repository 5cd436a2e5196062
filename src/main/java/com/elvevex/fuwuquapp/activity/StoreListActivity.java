/*
 * Loads the merchants for the unit stored under the MMKV key "unitId" and shows them in a vertical
 * RecyclerView through StoreListAdapter. init sets the title, the request client and the adapter,
 * and registers this instance in the static inStance field. initData then calls getData, which
 * appends the reply's merchants to the datas list that the adapter shows. onDestroy sets isDestory
 * so that later replies skip the list update, and it clears inStance only if the field still
 * points at this instance.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.StoreListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class StoreListActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter by reference; getData adds to it and then passes it again with
     * setDatas.
     */
    private List<BianLiDianBean> datas = new ArrayList<>();
    private StoreListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    //网络请求接口
    private Api retrofit;
    private static int REQUEST_COUNT = 10;
    int pages = 1;
    /**
     * Set in init, so it points at the most recently initialised instance of this screen,
     * and cleared when that instance is destroyed.
     */
    public static StoreListActivity inStance;

    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_diaochustore;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init() {
        inStance = this;
        tv_title.setText("商家");
        retrofit = new RetrofitManager().createReq(Api.class);


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new StoreListAdapter(this,datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The flag is reset before the request, so the reply to this load is applied.
        isDestory = false;
        getData();
    }

    public void getData(){
        // Without a network the method returns before the progress dialog appears, leaving the
        // list as it was.
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        retrofit.getDiaoChuStoreList(MMKVUtils.decodeString("unitId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean diaoPeiBean) {
                        // The dialog is dismissed for every reply, before any check.
                        dismissProgressDialog();
                        if(diaoPeiBean == null){
                            Toast.makeText(StoreListActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(isDestory){
                            return;
                        }
                        // Only a success string equal to "true" with a non-empty merchant list
                        // changes the screen; any other reply shows no message.
                        if(TextUtils.equals(diaoPeiBean.getSuccess(),"true")){
                            if(diaoPeiBean.getMerchantList() != null
                                    && diaoPeiBean.getMerchantList().size()>0){
                                // Rows are appended and datas is never cleared here, so each
                                // successful call adds its merchants after those already shown.
                                // Two calls that return 3 merchants each give 6 rows.
                                datas.addAll(diaoPeiBean.getMerchantList());
                                adapter.setDatas(datas);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is recognised by the class name appearing in the exception's
                        // text; every other error gets the generic message.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(StoreListActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(StoreListActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        // A newer instance sets inStance in its own init. This check keeps that reference in place
        // when an older instance is destroyed.
        if (inStance == this) {
            inStance = null;
        }
    }
}
