/*
 * Shows the user's saved delivery addresses in a vertical RecyclerView and reloads them from the
 * server each time the screen resumes. The activity owns the datas list and shares it with
 * AddressListAdapter. A successful reply clears the list, refills it and hands it back to the
 * adapter. The create button opens AddShouHuoAddressActivity for result; when that screen closes,
 * onResume fetches again, so the list refreshes whatever result it set. isDestory, set in
 * onDestroy, stops callbacks after the screen is gone.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.AddressListAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.UserAddressBean;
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

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_create)
    private TextView tv_create;
    private Api retrofit;
    /**
     * The adapter gets this same instance in init and again through setDatas; it is cleared and
     * refilled in place, never replaced.
     */
    private List<UserAddressBean> datas=new ArrayList<>();
    private AddressListAdapter mAdapter;

    private boolean isDestory=false;
    @Override
    public void initView() {

    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager mLinearLayoutManager=new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);

        // The adapter starts with the empty list, so the screen is blank until the first reply
        // arrives.
        mAdapter=new AddressListAdapter(datas,this);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_addresslist;
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_create.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, both the first display after init and every return from the
        // add-address screen.
        getAddress();
    }

    public void getAddress(){
        // Without network no request is sent, and the list keeps what it showed before.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getAddressList(MMKVUtils.decodeString("userId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean mCommonBean) {
                        dismissProgressDialog();
                        if (mCommonBean == null) {
                            Toast.makeText(AddressListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if(isDestory){
                            return;
                        }

                        // A reply whose success value is not exactly "true" leaves the list as it
                        // was and shows no message.
                        if(TextUtils.equals(mCommonBean.getSuccess(),"true")){
                            // The list is cleared and pushed to the adapter before refilling. A
                            // null or empty server list then shows an empty screen, not stale
                            // entries.
                            datas.clear();
                            mAdapter.setDatas(datas);
                            if(mCommonBean.getUserAddressList()!=null&&mCommonBean.getUserAddressList().size()>0){
                                datas.addAll(mCommonBean.getUserAddressList());
                                mAdapter.setDatas(datas);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(AddressListActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(AddressListActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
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
            case R.id.tv_create:
            // Request code 100. The list refreshes through onResume, not through the returned
            // result.
            startActivityForResult(new Intent(this,AddShouHuoAddressActivity.class),100);
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked by both callbacks so a reply arriving after destruction does not update the
        // adapter or show toasts.
        isDestory=true;
    }
}
