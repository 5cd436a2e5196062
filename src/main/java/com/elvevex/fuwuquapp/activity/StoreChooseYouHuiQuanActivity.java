/*
 * Shows the list returned for the current user, a merchant and an order total, which arrive as the
 * "merchantId" and "totalmoney" intent extras. init reads those extras and wires two RecyclerViews
 * to their adapters. initData then calls getData, whose single request fills the first list and
 * reveals it in place of the empty label. The Disposable from that request and the isDestory flag
 * are shared with onDestroy, so a reply that arrives after the screen closes changes no views.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.OrderYouHuiQuanAdapter;
import com.elvevex.fuwuquapp.adapter.OrderYouHuiQuanYesAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.OrderCouponBean;
import com.elvevex.fuwuquapp.bean.YouHuiBean;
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

public class StoreChooseYouHuiQuanActivity extends BaseActivity{
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    @ViewInject(R.id.recyclerView_yes)
    private RecyclerView recyclerView_yes;
    @ViewInject(R.id.recyclerView_no)
    private RecyclerView recyclerView_no;
    private OrderYouHuiQuanYesAdapter mAdapter_yes;
    private OrderYouHuiQuanAdapter mAdapter_no;

    /**
     * Both lists are handed to their adapters by reference; getData fills only datasYes.
     */
    private List<OrderCouponBean> datasYes = new ArrayList<>();
    private List<OrderCouponBean> datasNo = new ArrayList<>();

    private Api retrofit;

    /**
     * These are filled from intent extras in init. getStringExtra yields null when an extra is
     * missing, and that value is passed to the adapter and the request as is.
     */
    String totalmoney = "";
    String merchantId = "";

    private boolean isDestory = false;
    private Disposable disposable;

    @Override
    public int initLayout() {
        return R.layout.activity_youhuiquan_choose;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        totalmoney = getIntent().getStringExtra("totalmoney");
        merchantId = getIntent().getStringExtra("merchantId");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView_yes.setLayoutManager(manager);
        mAdapter_yes = new OrderYouHuiQuanYesAdapter(datasYes, this, merchantId);
        recyclerView_yes.setAdapter(mAdapter_yes);


        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        recyclerView_no.setLayoutManager(manager1);
        mAdapter_no = new OrderYouHuiQuanAdapter(datasNo, this);
        recyclerView_no.setAdapter(mAdapter_no);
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
    public void initData() {
        getData();
    }

    public void getData(){
        // With no network the method returns before showing the progress dialog, so no dialog is
        // left open and the list and empty label stay as they were.
        if(!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        // The request runs on the io scheduler and its callbacks run on the main thread, which the
        // adapter and view calls below need.
        retrofit.getOrderCouponListById(MMKVUtils.decodeString("userId"),merchantId,totalmoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YouHuiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel the request.
                        disposable = d;
                    }

                    @Override
                    public void onNext(YouHuiBean youHuiBean) {
                        // The subscription is disposed in onDestroy. This flag also stops the view
                        // updates if a reply still arrives after onDestroy.
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // The list is cleared and pushed to the adapter before the reply is
                        // checked. A null reply, or one without success, therefore leaves an empty
                        // list, not stale rows.
                        datasYes.clear();
                        mAdapter_yes.setDatas(datasYes);
                        if(youHuiBean == null){
                            Toast.makeText(StoreChooseYouHuiQuanActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success is a string compared with "true". Any other value, including
                        // null, leaves the empty label showing and gives no message.
                        if(TextUtils.equals(youHuiBean.getSuccess(),"true")){
                            if(youHuiBean.getList()!= null && youHuiBean.getList().size()>0){
                                datasYes.addAll(youHuiBean.getList());
                                mAdapter_yes.setDatas(datasYes);

                                // The empty label is hidden only here, after at least one item has
                                // arrived.
                                tv_empty.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is recognised by the class name appearing in the exception's
                        // text; every other error gets the generic message.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(StoreChooseYouHuiQuanActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(StoreChooseYouHuiQuanActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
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
        // disposable is still null if getData returned early for lack of network, so the check
        // avoids a null dereference.
        if(disposable != null){
            disposable.dispose();
        }
    }
}
