/*
 * Lists merchants for the "unitId" stored in MMKV so the user can pick one. The list is loaded
 * once through getData and shown by DiaoChuStoreAdapter. The static inStance field lets other code
 * reach the current screen while it is alive.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.DiaoChuStoreAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class DiaoChuStoreActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;


    private DiaoChuStoreAdapter adapter;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private Api retrofit;
    /**
     * Handed to the adapter by reference; getData appends to it without clearing, so each call
     * adds the returned merchants after any rows already there.
     */
    private List<BianLiDianBean> datas = new ArrayList<>();
    private static int REQUEST_COUNT = 10;
    int pages = 1;
    /**
     * Set by onDestroy; response callbacks check it before touching views.
     */
    private boolean isDestory = false;



    @Override
    public int initLayout() {
        return R.layout.activity_diaochustore;
    }

    @Override
    public void initView() {

    }

    /**
     * Points at the most recently initialised instance so other code can reach this screen.
     * onDestroy clears it when it still points at that instance.
     */
    public static DiaoChuStoreActivity inStance;

    @Override
    public void init() {
        // Registered here and cleared in onDestroy, so inStance is non-null only between those two
        // calls on some instance.
        inStance = this;
        tv_title.setText("调出商家");
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiaoChuStoreAdapter(this, datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        isDestory = false;
        getData();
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

    /**
     * With no network it returns without a dialog or message. Otherwise it requests the merchant
     * list on the IO scheduler and handles the result on the main thread.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        Observable<DiaoPeiBean> observable = retrofit.getDiaoChuStoreList(MMKVUtils.decodeString("unitId"));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiaoPeiBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DiaoPeiBean bianLiBean) {
                dismissProgressDialog();
                if (bianLiBean == null) {
                    Toast.makeText(DiaoChuStoreActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // A response whose success flag is not "true" is dropped without any message, and
                // so is an empty merchant list; in both cases the list stays as it was.
                if (TextUtils.equals(bianLiBean.getSuccess(), "true")) {
                    if (bianLiBean.getMerchantList() != null && bianLiBean.getMerchantList().size() > 0) {
                        datas.addAll(bianLiBean.getMerchantList());
                        adapter.setDatas(datas);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // Once destroyed, the error is dropped before the progress dialog is dismissed.
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                // Timeouts are detected from the exception text; every other failure shows the
                // generic error string.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(DiaoChuStoreActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DiaoChuStoreActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        isDestory = true;
        // The identity check stops an older instance being destroyed from clearing the reference
        // after a newer instance has already registered itself.
        if (inStance == this) {
            inStance = null;
        }
    }
}
