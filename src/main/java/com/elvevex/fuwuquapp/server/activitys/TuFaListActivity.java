/*
 * Lists emergency events in a vertical RecyclerView and shows an empty-state text when there are
 * none. getData picks the unit filter from the cached post name and unit id, asks the server for
 * the list, and on success copies the events into the list shared with the adapter. init must have
 * created the Retrofit service and adapter before initData calls getData. A RESULT_OK returned for
 * request code 100 triggers a reload, and onDestroy sets a flag and disposes the pending request
 * so late replies are ignored.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.TuFaListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.TuFaBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.PhotoCallBack;
import com.elvevex.fuwuquapp.param.TuFaParam;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 突发事件列表界面
 */
public class TuFaListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    private Api retrofit;
    private CompositeDisposable disposables = new CompositeDisposable();
    public PhotoCallBack callBack;
    public String path = "";
    /**
     * Set in onDestroy; the callbacks check it and skip UI work after the activity is gone.
     */
    private boolean isDestory = false;
    /**
     * Same list object that the adapter was built with, so clearing and filling it here is what
     * the adapter is handed through setDatas.
     */
    private List<TuFaParam> datas = new ArrayList<>();
    private TuFaListAdapter adapter = null;
    @Override
    public int initLayout() {
        return R.layout.activity_tufa_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new TuFaListAdapter(this, datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        isDestory = false;
        getData();
    }


    /**
     * Fetches the event list for a unit and refreshes the view; without network it returns before
     * showing the progress dialog.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        String unitId;
        String post = MMKVUtils.decodeString("userPostName");
        // 公司管理员不按单位过滤
        if (post.contains("公司管理员")) {
            unitId = "";
        } else {
            unitId = MMKVUtils.decodeString("unitId");
        }
        retrofit.getTuFaList(unitId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TuFaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TuFaBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(TuFaListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            // The rows are cleared and handed to the adapter first, so a
                            // successful reply with no events leaves an empty list and not the
                            // previous rows.
                            datas.clear();
                            adapter.setDatas(datas);
                            if (bean.getSuddenevent_list() != null && bean.getSuddenevent_list().size() > 0) {
                                datas.addAll(bean.getSuddenevent_list());
                                adapter.setDatas(datas);
                                tv_empty.setVisibility(View.GONE);
                            } else {
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a non-"1" code the old rows stay in datas while the empty text is
                            // shown.
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(TuFaListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TuFaListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        disposables.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK reloads, so a detail screen that saved or deleted a
        // record leads to a fresh list.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getData();
        }
    }
}
