/*
 * Lists the incidents returned for a company in a RecyclerView, with a back control and an
 * empty-state text. init sets the title, creates the request interface and binds the adapter to
 * the shared datas list. initData fetches the list, and onActivityResult fetches it again when a
 * screen started with request code 100 returns RESULT_OK. Each subscription is added to
 * disposables and cancelled in onDestroy, and isDestory keeps late responses away from the views.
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
import com.elvevex.fuwuquapp.adapter.TuFaList_ZSAdapter;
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

public class ZhiShu_TuFaListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;//返回

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;



    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;


    private Api retrofit;
    /**
     * Holds the Disposable that each request hands to onSubscribe, so onDestroy can cancel
     * requests still in flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public String path = "";
    public PhotoCallBack callBack;

    private boolean isDestory = false;

    /**
     * Shared with the adapter: getData clears and refills this same list and hands it back through
     * setDatas.
     */
    private List<TuFaParam> datas = new ArrayList<>();
    private TuFaList_ZSAdapter adapter = null;

    @Override
    public int initLayout() {
        return R.layout.activity_tufa_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {

        tv_title.setText("突发事件");

        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        adapter = new TuFaList_ZSAdapter(this,datas);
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
     * With no network it returns without a dialog or message, leaving the current list in place.
     */
    public void getData(){
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        String companyId = "";
        // Users whose stored post name contains 公司管理员 send an empty company id; every other user
        // sends the stored unitId.
        if (MMKVUtils.decodeString("userPostName").contains("公司管理员")){

            companyId = "";
        }else {

            companyId = MMKVUtils.decodeString("unitId");
        }

        Observer<TuFaBean> observer = new Observer<TuFaBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(TuFaBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(ZhiShu_TuFaListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isDestory) {
                    return;
                }
                // Code "1" marks success: the list is cleared, then refilled only when the
                // response holds at least one incident, and a null or empty list shows the empty
                // text. Any other code shows the empty text but keeps the previous rows.
                if (TextUtils.equals(bean.getCode(), "1")) {

                    datas.clear();
                    adapter.setDatas(datas);

                    if (bean.getSuddenevent_list() != null&&bean.getSuddenevent_list().size()>0) {

                        datas.addAll(bean.getSuddenevent_list());
                        adapter.setDatas(datas);
                        tv_empty.setVisibility(View.GONE);
                    }else {
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                }else {
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory)
                    return;
                dismissProgressDialog();

                // Any error whose toString contains SocketTimeoutException gets the timeout
                // message; all others get the generic one.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(ZhiShu_TuFaListActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ZhiShu_TuFaListActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        };

        retrofit.getTuFaList(companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the flag and disposes every collected subscription, so pending requests deliver nothing
     * after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        disposables.dispose();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 100 with RESULT_OK; any other result leaves the list as it
        // is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getData();
        }
    }
}
