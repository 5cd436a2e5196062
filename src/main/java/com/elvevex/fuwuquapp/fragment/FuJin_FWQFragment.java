/*
 * Lazily loads nearby service areas for the stored "lng" and "lat" into a horizontal list. init
 * creates the Api client and the adapter over datas. lazyLoad clears isDestory and calls getData.
 * The request runs on the io scheduler and its callbacks run on the main thread. A non-empty
 * result replaces datas, and once onDestroy has set isDestory, responses return before they change
 * the list.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.FuWuQuAdapter;
import com.elvevex.fuwuquapp.bean.FuWuQuBean;
import com.elvevex.fuwuquapp.bean.ServiceBean;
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

//首页附近的服务区显示
public class FuJin_FWQFragment extends LazyLoadFragment {

    private RecyclerView recyclerView;
    /**
     * Shared with FuWuQuAdapter; its contents are replaced in place on each successful load.
     */
    private List<FuWuQuBean> datas = new ArrayList<>();
    private Api retrofit;
    private FuWuQuAdapter adapter;
    private boolean isDestory = false;

    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new FuWuQuAdapter(getActivity(), datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // Cleared before every load, so only a destroy that happens after this call makes the
        // response be ignored.
        isDestory = false;
        getData();
    }

    private static volatile FuJin_FWQFragment fragment;


    private void getData() {
        // Without a network, it returns with no request and no message, and the current list stays
        // shown.
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        // The coordinates are read from MMKVUtils as strings, and the other three arguments are
        // fixed.
        retrofit.getShouYeFuWuQuList(MMKVUtils.decodeString("lng"),
                MMKVUtils.decodeString("lat"), "", "1", "5").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServiceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ServiceBean bean) {
                        if (bean == null) {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // A null or empty result keeps the earlier entries instead of clearing
                        // them; for example, a reload that returns no areas still shows the
                        // previous five.
                        if (bean.getList() != null && bean.getList().size() > 0) {
                            datas.clear();
                            datas.addAll(bean.getList());
                            adapter.setDatas(datas, 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognized by the exception class name in its string form.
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
    protected int setContentView() {
        // The same layout as FuJin_JDFragment; it must contain a RecyclerView with id
        // recyclerView.
        return R.layout.fragment_fujin;
    }


    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
