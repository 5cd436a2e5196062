/*
 * Lets the user pick goods and a second merchant, then submits them as one record linked to the
 * merchant passed in by the launching intent (merchantId). The second merchant comes back from
 * DiaoRuStoreActivity under request 100. Goods come back from AddGoodsActivity under request 200,
 * or arrive through a "seletcDatas" broadcast. Either way, the new goods replace datas and refresh
 * the adapter. submit() checks the input, builds a DiaoChuParam, serializes it with Gson and posts
 * it through Api.addDiaoBoDan. On success it closes this screen and DiaoChuStoreActivity.inStance;
 * isDestory silences callbacks that arrive after onDestroy.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.AddDiaoChuGoodsAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.param.DiaoChuParam;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.utils.UUIDUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * datas, merchantId and merchantRuId are the shared state: the pick results write them, and the
 * add-goods click and submit read them.
 */
public class AddDiaoChuActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_add_wupin)
    private LinearLayout ll_add_wupin;
    @ViewInject(R.id.ll_diaoru)
    private LinearLayout ll_diaoru;
    @ViewInject(R.id.tv_diaoru)
    private TextView tv_diaoru;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    /**
     * The same list instance is given to the adapter, passed to AddGoodsActivity and sent on
     * submit, so updates clear and refill it in place instead of reassigning it.
     */
    private ArrayList<GoodsBean> datas = new ArrayList<>();
    private Api retrofit;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private AddDiaoChuGoodsAdapter adapter;

    @Override
    public int initLayout() {
        return R.layout.activity_diaochu_add;
    }

    @Override
    public void initView() {

    }

    int  pages = 1;

    private static int REQUEST_COUNT = 10;
    private boolean isDestory = false;

    private String merchantName = "";
    private String merchantId = "";
    /**
     * Stays empty until a merchant different from merchantId is picked under request 100; while
     * empty, the add-goods click is refused.
     */
    private String merchantRuId = "";

    private MyReceiver myReceiver = null;

    @Override
    public void init() {

        // merchantId is later forwarded to AddGoodsActivity and compared with the picked merchant
        // in onActivityResult.
        merchantName = getIntent().getStringExtra("merchantName");
        merchantId = getIntent().getStringExtra("merchantId");
        tv_title.setText(merchantName + "(出)");
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AddDiaoChuGoodsAdapter(this, datas);
        recyclerView.setAdapter(adapter);

        // A broadcast with this action and an "info" list replaces the goods exactly as a
        // request-200 result does.
        IntentFilter filter = new IntentFilter();
        filter.addAction("seletcDatas");
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, filter);
    }

    @Override
    public void initData() {
        // Cleared here so that network callbacks are handled while the screen is alive.
        isDestory = false;
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<GoodsBean> seletcDatas = intent.getParcelableArrayListExtra("info");
            // A missing or empty list is ignored, so a broadcast can never empty the current
            // goods.
            if (seletcDatas != null) {
                if (seletcDatas.size() > 0) {
                    datas.clear();
                    datas.addAll(seletcDatas);
                    adapter.setDatas(datas);
                }
            }
        }
    }



    @Override
    public void initEvent() {

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_add_wupin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enforces the order of steps: the second merchant must be picked before goods can
                // be added.
                if (TextUtils.isEmpty(merchantRuId)) {
                    Toast.makeText(AddDiaoChuActivity.this, "请先选择调入商家", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(AddDiaoChuActivity.this, AddGoodsActivity.class);
                intent.putExtra("merchantId", merchantId);
                // The current selection is passed along so AddGoodsActivity can pre-mark goods
                // already chosen and keep their counts.
                intent.putParcelableArrayListExtra("goodsList",datas);
                startActivityForResult(intent, 200);

            }
        });

        ll_diaoru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AddDiaoChuActivity.this, DiaoRuStoreActivity.class);
                startActivityForResult(intent, 100);

            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                String name = data.getStringExtra("merchantName");
                 // Assigned before the comparison so the check sees the new value;
                 // TextUtils.equals also treats two nulls as equal.
                 merchantRuId = data.getStringExtra("merchantId");

                if (TextUtils.equals(merchantId, merchantRuId)) {
                    Toast.makeText(this, "调入和调出不能是同一个商家！", Toast.LENGTH_SHORT).show();
                    // Resetting to empty blocks adding goods again; tv_diaoru is left showing
                    // whatever it showed before.
                    merchantRuId = "";
                    return;
                }

                tv_diaoru.setText(name);

            }
        }

        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;

                // Same replace rule as the broadcast receiver: a null or empty result leaves the
                // current goods untouched.
                ArrayList<GoodsBean> info = data.getParcelableArrayListExtra("info");
                if (info != null) {
                    if (info.size() > 0) {
                        datas.clear();
                        datas.addAll(info);
                        adapter.setDatas(datas);
                    }
                }

            }
        }

    }

    public void submit() {
        //提交保存


        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        // The picked merchant is detected through the label text, which is only set on a valid
        // pick.
        if (TextUtils.isEmpty(tv_diaoru.getText().toString().trim())) {
            Toast.makeText(this, "请选择调入商家", Toast.LENGTH_SHORT).show();
            return;
        }

        if (datas.size() == 0) {
            Toast.makeText(this, "请添加物品", Toast.LENGTH_SHORT).show();
            return;
        }

        DiaoChuParam param = new DiaoChuParam();
        // One UUID serves as the record id and is copied into every line, which links each line to
        // its record.
        String id = UUIDUtil.getUUID();
        param.setId(id);
        param.setShenqingUserId(MMKVUtils.decodeString("userId"));
        param.setDiaochuMerchantId(merchantId);
        param.setDiaoruMerchantId(merchantRuId);
        // These state and reviewer fields are fixed literals for every new record.
        param.setDiaoboState("2");
        param.setShenheUserId("");
        param.setShenheState("1");

        param.list = new ArrayList<>();

        for (GoodsBean bean : datas) {
            DiaoChuParam.ListData listData = new DiaoChuParam.ListData();
            listData.setId(id);
            listData.setGoodsId(bean.getGoodsId());
            // The count is sent as a string, e.g. num 3 becomes "3".
            listData.setCount(bean.getNum()+"");
            param.list.add(listData);
        }

        // The whole param, lines included, is serialized into one JSON string and passed as the
        // single request argument.
        String json = new Gson().toJson(param);

        showProgressDialog();
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // may touch views.
        retrofit.addDiaoBoDan(json).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        // The dialog is dismissed before any other check so it never lingers, even
                        // for a null body.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(AddDiaoChuActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // After onDestroy, no toast is shown and nothing is finished.
                        if (isDestory) return;
                        Toast.makeText(AddDiaoChuActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
                        // Success is the literal string "true"; the server message from getResult
                        // is shown either way.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {

                            // Closes the screen that opened this one, if it is still registered,
                            // so the user returns past it.
                            if (DiaoChuStoreActivity.inStance != null) {
                                DiaoChuStoreActivity.inStance.finish();
                            }

                            finish();

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After destroy it returns before dismissing the dialog.
                        if (isDestory) return;
                        dismissProgressDialog();
                        // A timeout is recognized by the exception's class name in its toString
                        // text.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(AddDiaoChuActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddDiaoChuActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // Set after super so any callback still pending sees the flag and returns early.
        isDestory = true;
    }

}
