/*
 * Fetches a list of ETC entries near the user and shows them in a vertical RecyclerView. The
 * request uses longitude and latitude read from MMKV under "lng" and "lat". init must run first,
 * because it builds both the Api client and the adapter that getData later fills. The server reply
 * arrives on the main thread and replaces the list only when it contains entries. Callbacks that
 * arrive after onDestroy are dropped through the isDestory flag.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.ETCListAdapter;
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

public class ETCListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;

    @Override
    public void initView() {

    }


    /**
     * This list instance is shared with ETCListAdapter and handed back to it through setDatas
     * after each refill.
     */
    private List<EtcBean> datas = new ArrayList<>();

    private ETCListAdapter mAdapter;

    public void init() {
        // getData depends on this client, so initData must not run before init.
        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        mAdapter = new ETCListAdapter(datas, this);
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


    private Api retrofit;

    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        showProgressDialog();
        // The coordinates come from MMKV as stored strings, and "1" and "0" are passed as fixed
        // arguments. The work runs on the io scheduler and the results come back on the main
        // thread.
        retrofit.getEtcList(MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), "1", "0").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(ETCListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isDestory) {
                    return;
                }


                // A null or empty branch list leaves the current rows untouched, so an empty reply
                // neither clears the screen nor shows a message.
                if (bean.getBranch_list() != null && bean.getBranch_list().size() > 0) {
                    // Clearing before addAll replaces the old rows rather than appending the new
                    // batch after them.
                    datas.clear();
                    datas.addAll(bean.getBranch_list());
                    mAdapter.setDatas(datas);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                // A timeout is detected by matching the exception's text, and any other failure
                // falls back to the generic error string.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(ETCListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ETCListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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

        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_etc_list;
    }


    /**
     * Becomes true in onDestroy; both network callbacks check it before updating the UI.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }


}
