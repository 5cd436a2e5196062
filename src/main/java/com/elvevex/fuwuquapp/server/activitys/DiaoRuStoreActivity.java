/*
 * Lists the merchants returned for the unit id stored under "unitId" in MMKV and shows them
 * through DiaoRuStoreAdapter, under the title set in init. initData clears isDestory and runs
 * getData once. The getData callback appends the returned merchants to datas and hands the list to
 * the adapter. The list is loaded in a single request with no paging. onDestroy sets isDestory so
 * that responses arriving after it are dropped.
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
import com.elvevex.fuwuquapp.adapter.DiaoRuStoreAdapter;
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

public class DiaoRuStoreActivity extends BaseActivity {

    private static int REQUEST_COUNT = 10;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private DiaoRuStoreAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Merchant rows shared with DiaoRuStoreAdapter; getData adds to this list without clearing it
     * first.
     */
    private List<BianLiDianBean> datas = new ArrayList<>();

    int pages = 1;
    private boolean isDestory = false;
    private Api retrofit;

    @Override
    public void init() {
        tv_title.setText("调入商家");
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiaoRuStoreAdapter(DiaoRuStoreActivity.this, datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        isDestory = false;
        getData();
    }

    public void getData() {
        // Without network nothing is requested, the list stays empty, and no message is shown.
        if (!NetworkUtils.isNetWorkAvailable(this)) return;
        showProgressDialog();
        retrofit.getDiaoChuStoreList(MMKVUtils.decodeString("unitId")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiaoPeiBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DiaoPeiBean bean) {
                dismissProgressDialog();
                // A null bean is reported before isDestory is checked, so this toast can still
                // appear after the screen has closed.
                if (bean == null) {
                    Toast.makeText(DiaoRuStoreActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) return;
                // Only a "true" success with a non-empty merchant list changes the rows; any other
                // reply leaves the list as it was and shows nothing.
                if (TextUtils.equals(bean.getSuccess(), "true")) {
                    if (bean.getMerchantList() != null && bean.getMerchantList().size() > 0) {
                        datas.addAll(bean.getMerchantList());
                        adapter.setDatas(datas);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                // A timeout is recognised by the exception's text containing the class name; other
                // failures get the general error message.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(DiaoRuStoreActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DiaoRuStoreActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_diaochustore;
    }

    @Override
    public void initView() {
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
        // Late callbacks check this flag and return before touching views.
        isDestory = true;
    }

}
