/*
 * Shows a paged list of records for the stored user, fetched with the user id read from MMKV, the
 * current page and a fixed "2". lazyLoad and pull-to-refresh set pages to 1 and call getData(1);
 * load-more increments pages and calls getData(2). The tag decides how a reply is applied: tag 1
 * clears the shared datas list before appending, and any other tag appends. On a rejected code or
 * an error, any tag other than 1 steps pages back. isDestory, set in onDestroy, makes the reply
 * handlers return early once the fragment is gone.
 */
package com.elvevex.fuwuquapp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.MingXiAdapter;
import com.elvevex.fuwuquapp.bean.DHJLBean;
import com.elvevex.fuwuquapp.bean.DHJLListBean;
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

public class ZhiChuMingXiFragment extends LazyLoadFragment {

    /**
     * 分页的请求码
     */
    int pages = 1;
    /**
     * 一页请求的个数
     */
    private static int REQUEST_COUNT = 10;
    /**
     * Request interface created in init. getData depends on it, so init must run before any load.
     */
    private Api retrofit;
    /**
     * Backing list shared with the row adapter. It is mutated in place and handed to setDatas
     * again after each change.
     */
    private List<DHJLListBean> datas = new ArrayList<>();
    private MingXiAdapter adapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Set only in onDestroy. Reply handlers check it before updating views.
     */
    private boolean isDestory = false;

    @Override
    public void init() {
        super.init();
        retrofit = new RetrofitManager().createReq(Api.class);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        //设置头部加载样式
        recyclerView.setRefreshProgressStyle(23);
        //设置底部加载样式
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new MingXiAdapter(getActivity(), datas);
        // Wrapping the row adapter lets the LRecyclerView add its refresh header and load-more
        // footer.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);


        // Footer texts for loading, no more data, and a network error with a tap to retry.
        recyclerView.setFooterViewHint("拼命加载中...", "没有更多数据...", "网络不给力啊，点击再试一次吧");
    }

    @Override
    protected void lazyLoad() {
        pages = 1;
        // Tag 1 marks a first-page load, so the reply replaces the rows.
        getData(1);
    }

    /**
     * The tag, not pages, decides whether a reply replaces or appends rows and whether a failure
     * steps pages back. Tag 1 replaces and never steps back; any other value appends and undoes
     * the caller's increment on failure. The callers shown pair tag 1 with pages set to 1.
     */
    public void getData(int tag) {
        // Offline, nothing is shown or sent and refreshComplete is not called. The listeners end
        // their loading state themselves.
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            return;
        }
        showProgressDialog();
        // Sends the id stored under "userId", the page as text and a fixed "2". No page size is
        // sent, yet REQUEST_COUNT is still passed to refreshComplete. The request runs on the io
        // scheduler and replies arrive on the main thread.
        retrofit.getJiFenMXList(MMKVUtils.decodeString("userId"),pages+"","2").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DHJLBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DHJLBean bean) {
                        // Closing the dialog first means it closes for every delivered reply, even
                        // a null one.
                        dismissProgressDialog();
                        if (bean==null){
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {//界面销毁了
                            return;
                        }
                        // Only code "1" changes the list. Any other code leaves rows as they were,
                        // ends the loading state and steps a load-more page back.
                        if (TextUtils.equals("1",bean.getCode())){


                            // The rows are cleared only after code "1" is confirmed, so a rejected
                            // refresh keeps the old rows on screen.
                            if (tag==1){
                                datas.clear();
                                adapter.setDatas(datas);
                            }
                            // A null or empty list sets the footer's no-more state, and no rows
                            // are added.
                            if (bean.getOrder_list()!=null&&bean.getOrder_list().size()>0){
                                datas.addAll(bean.getOrder_list());
                                adapter.setDatas(datas);
                            }else {
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                        } else {
                            // Example: load-more raises pages from 1 to 2, the server returns
                            // another code, pages goes back to 1, and the next load-more asks for
                            // page 2 again.
                            if (tag != 1) {
                                pages--;
                            }
                            recyclerView.refreshComplete(REQUEST_COUNT);
                            Toast.makeText(getActivity(),"获取数据失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {//界面销毁了
                            return;
                        }
                        dismissProgressDialog();
                        // Matches the step-back for a rejected code, so network errors and
                        // rejected replies both leave pages at the last page that loaded.
                        if (tag != 1) {
                            pages--;
                        }
                        recyclerView.refreshComplete(REQUEST_COUNT);
                        // A timeout is matched by the exception's text. Every other error gets the
                        // generic message.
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
    public void initEvent() {
        super.initEvent();
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    // Offline refresh ends the spinner here, because getData would return without
                    // ending it.
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }

                // Resetting pages together with tag 1 makes the request ask for page one and the
                // reply replace the rows.
                pages = 1;
                getData(1);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
                    recyclerView.refreshComplete(REQUEST_COUNT);
                    return;
                }

                // Load-more passes tag 2, so a successful reply appends and a failure undoes this
                // increment.
                pages++;
                getData(2);
            }
        });

    }

    @Override
    protected int setContentView() {
        // The layout must hold an LRecyclerView with the id recyclerView for the cast in init.
        return R.layout.fragment_order_all;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replies still pending after this point see the flag and skip their view updates.
        isDestory = true;
    }
}
