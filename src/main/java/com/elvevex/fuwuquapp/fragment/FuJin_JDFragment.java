/*
 * Shows nearby scenic spots in a horizontal list, which init fills with three hard-coded entries
 * that use local mipmap images. getInstance hands out one shared instance, created lazily with
 * double-checked locking on a volatile field. getData sends the same nearby-list request as
 * FuJin_FWQFragment and replaces the entries only when the result is non-empty. isDestory, set in
 * onDestroy, makes its callbacks return before they touch the list.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.JDAdapter;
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

//首页附近的景点显示
public class FuJin_JDFragment extends LazyLoadFragment {

    private RecyclerView recyclerView;
    private List<FuWuQuBean> datas = new ArrayList<>();
    private Api retrofit;
    private JDAdapter adapter;

    /**
     * volatile makes a thread that passes the first null check see a fully built instance.
     */
    private static volatile FuJin_JDFragment fragment;

    /**
     * The outer check skips the lock once the instance exists. The inner check, taken under the
     * class lock, stops two racing threads from each creating one. Every call after the first
     * returns the same object.
     */
    public static FuJin_JDFragment getInstance() {
        if (fragment == null) {
            synchronized (FuJin_JDFragment.class) {
                if (fragment == null) {
                    fragment = new FuJin_JDFragment();
                }
            }
        }
        return fragment;
    }


    @Override
    public void init() {
        super.init();

        // Clearing first keeps a repeated init at three entries; without it a second call would
        // leave six.
        datas.clear();

        // For these entries, the address text is stored through setExpresswayId and the distance
        // as a string through setDistance.
        FuWuQuBean bean = new FuWuQuBean();
        bean.drawablePic = R.mipmap.shaolin;
        bean.setUnitName("嵩山少林景区");
        bean.setExpresswayId("登封市207国道旁");
        bean.setDistance("74.9");
        FuWuQuBean bean2 = new FuWuQuBean();
        bean2.drawablePic = R.mipmap.huangdi;
        bean2.setUnitName("黄帝故里景区");
        bean2.setExpresswayId("新郑市轩辕路122附近");
        bean2.setDistance("45.9");
        FuWuQuBean bean3 = new FuWuQuBean();
        bean3.drawablePic = R.mipmap.huancuiyu;
        bean3.setUnitName("环翠峪风景区");
        bean3.setExpresswayId("荥阳市神仙洞景区北");
        bean3.setDistance("40.3");

        datas.add(bean);
        datas.add(bean2);
        datas.add(bean3);

        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is built after the three entries are added, so the first layout already
        // shows them.
        adapter = new JDAdapter(getActivity(), datas);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads nothing, so the hard-coded entries from init stay in place.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * With no network it returns silently. Otherwise a non-empty result replaces the hard-coded
     * entries through setDatas.
     */
    private void getData() {
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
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
                        // A null or empty result keeps the current entries, including the
                        // hard-coded ones.
                        if (bean.getList() != null && bean.getList().size() > 0) {
                            datas.clear();
                            datas.addAll(bean.getList());
                            adapter.setDatas(datas);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        // Timeouts are told apart by the exception class name in its string form;
                        // all other errors show the generic message.
                        dismissProgressDialog();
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
        return R.layout.fragment_fujin;
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    /**
     * Set only in onDestroy and read by both callbacks in getData.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
