/*
 * Shows up to five results from getShouFeiZhanList in a horizontal list, requested when
 * LazyLoadFragment calls lazyLoad. init builds the Api client, the RecyclerView and an SFZAdapter
 * over the shared datas list. getData sends the location stored under the keys lng and lat and
 * puts the results into that same list on the main thread. The isDestory flag, set in onDestroy,
 * makes the result callbacks return before they touch a destroyed fragment's views.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.SFZAdapter;
import com.elvevex.fuwuquapp.bean.SFZBean;
import com.elvevex.fuwuquapp.bean.ShouFeiZhanBean;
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

/**
 * Description: 首页收费站
 */
public class FuJin_SFZFragment extends LazyLoadFragment {

    /**
     * Lazily created shared instance, volatile so that the double-checked creation in getInstance
     * hands other threads a fully built object.
     */
    private static volatile FuJin_SFZFragment fragment;
    private RecyclerView recyclerView;
    private SFZAdapter adapter;
    /**
     * Handed to SFZAdapter by reference; getData clears and refills this same list rather than
     * replacing it.
     */
    private List<ShouFeiZhanBean> datas = new ArrayList<>();
    private Api retrofit;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static FuJin_SFZFragment getInstance() {

        if (fragment == null) {
            synchronized (FuJin_SFZFragment.class) {
                if (fragment == null)
                    fragment = new FuJin_SFZFragment();
            }
        }
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_fujin;
    }

    @Override
    public void init() {
        super.init();

        // Cleared on every init, so results are applied again after an earlier onDestroy had set
        // the flag on this same instance.
        isDestory = false;

        retrofit = new RetrofitManager().createReq(Api.class);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(manager);

        adapter = new SFZAdapter(getActivity(), datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        getData();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    private boolean isDestory = false;
    private void getData() {

        // Without a network the request is skipped and the list keeps whatever it showed before.
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }

        // Empty third argument, page "1" and size "5", so only the first five results are
        // requested. Work runs on the io scheduler and callbacks on the Android main thread, which
        // the adapter and Toast calls need.
        retrofit.getShouFeiZhanList(MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), "", "1", "5")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SFZBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(SFZBean mShouFeiZhanBean) {

                                    if (mShouFeiZhanBean == null) {
                                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    if (isDestory) {
                                        return;
                                    }

                                    // A missing or empty list keeps the earlier items on screen
                                    // instead of clearing the display.
                                    if (mShouFeiZhanBean.getList() != null && mShouFeiZhanBean.getList().size() > 0) {
                                        datas.clear();
                                        datas.addAll(mShouFeiZhanBean.getList());
                                        adapter.setDatas(datas);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                    if (isDestory) {
                                        return;
                                    }

                                    dismissProgressDialog();

                                    // Timeouts are recognised by text, so any Throwable whose
                                    // toString contains SocketTimeoutException gets the timeout
                                    // message and every other error the generic one.
                                    if (e.toString().contains("SocketTimeoutException")) {
                                        Toast.makeText(getActivity(), R.string.timeout, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // The subscription is not held by this class, so in-flight callbacks still arrive after
        // destruction and rely on this flag to return early.
        isDestory = true;
    }
}
