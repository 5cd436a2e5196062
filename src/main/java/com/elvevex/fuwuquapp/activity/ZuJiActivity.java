/*
 * Shows a footprint summary for the user whose id is stored under userId in MMKV: one line with
 * the number of service areas visited and the number of footprints, plus a two column grid of
 * per-area entries. init builds the Api client and binds the grid to datas, and initData calls
 * getData, which requests the data and fills both on the main thread. isDestory, set in onDestroy,
 * makes late callbacks return before they touch the views.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.ZuJiAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.ChengJiuBean;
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

public class ZuJiActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_zuji)
    private TextView tv_zuji;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private Api retrofit;
    private boolean isDestory = false;
    private ZuJiAdapter adapter;
    /**
     * Shared with the adapter; getData appends to this list and never clears it.
     */
    private List<ChengJiuBean.FWQZuJi> datas = new ArrayList<>();

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(ZuJiActivity.this, 2);
        recyclerView.setLayoutManager(manager);
        adapter = new ZuJiAdapter(ZuJiActivity.this, datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_zuji;
    }

    public void getData() {
        // Without a network nothing is requested and no message appears; this screen shows no
        // progress dialog while loading.
        if (!NetworkUtils.isNetWorkAvailable(ZuJiActivity.this)) {
            return;
        }
        retrofit.getZuJi(MMKVUtils.decodeString("userId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChengJiuBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ChengJiuBean bean) {
                        if (bean == null) {
                            Toast.makeText(ZuJiActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;

                        }
                        if (isDestory)
                            return;
                        // success is compared with the string "true"; any other value shows the
                        // server's result text through showToast instead.
                        if (TextUtils.equals(bean.success, "true")) {
                            // The counts are inserted as they arrive, so 3 and 12 give
                            // 去过3个服务区，12足迹.
                            tv_zuji.setText("去过" + bean.fuwuqu_count + "个服务区，" + bean.zuji_count + "足迹");
                            // Entries are appended only when the list is non-empty, so an empty or
                            // missing list leaves the grid as it was.
                            if (bean.fuwuqu_ditu_zuji_count != null && bean.fuwuqu_ditu_zuji_count.size() > 0) {
                                datas.addAll(bean.fuwuqu_ditu_zuji_count);
                                adapter.setDatas(datas);
                            }
                        }else{
                            showToast(bean.result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, timeouts included, gets the same failure toast, and only
                        // while the activity has not been destroyed.
                        if (!isDestory)
                            Toast.makeText(ZuJiActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
