/*
 * Shows one transfer record, chosen by the "id" intent extra, with its outgoing and incoming
 * merchant, creation time, approval state and goods lines, and lets the user delete it. initData
 * calls getData. On success getData stores the response in diaoPeiBean, then fills the header
 * through initInfo and the goods list through initGoodsList. Both methods read diaoPeiBean, so
 * they run only after it is set. The delete icon asks for confirmation and then calls deleteData,
 * which closes the screen when the server reports success. onActivityResult takes a chosen
 * incoming merchant (request 100) or a chosen goods list (request 200) and updates the views with
 * it.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.DiaoPeiDetailAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.DiaoPeiBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class DiaoPeiDetailActivity extends BaseActivity {

    private static int REQUEST_COUNT = 10;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_diaochu)
    private TextView tv_diaochu;
    @ViewInject(R.id.tv_diaoru)
    private TextView tv_diaoru;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.iv_state)
    private ImageView iv_state;
    @ViewInject(R.id.tv_state)
    private TextView tv_state;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private DiaoPeiDetailAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Goods rows shared with DiaoPeiDetailAdapter; both the server response and a goods pick
     * replace its contents rather than appending.
     */
    private ArrayList<GoodsBean> datas = new ArrayList<>();

    int pages = 1;
    private boolean isDestory = false;
    private Api retrofit;
    /**
     * Record id read from the launching intent in init and sent by both getData and deleteData; it
     * is null when the extra is absent.
     */
    private String id = "";
    private String merchantId = "";
    /**
     * Id of the merchant last returned by the request 100 pick.
     */
    private String merchantRuId = "";
    /**
     * Last successful detail response; it is null until getData succeeds.
     */
    private DiaoPeiBean diaoPeiBean = null;

    @Override
    public void init() {
        id = getIntent().getStringExtra("id");
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiaoPeiDetailAdapter(DiaoPeiDetailActivity.this, datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        isDestory = false;
        getData();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_diaochu_detail;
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
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogUtils gets an empty title, the question, and confirm and cancel labels.
                // Only the confirm listener goes on to deleteData.
                DialogUtils.showDialog(DiaoPeiDetailActivity.this, "", "确定删除此条数据?",
                        "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteData();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    public void getData() {
        // Without network nothing is requested, and the views keep their layout defaults.
        if (!NetworkUtils.isNetWorkAvailable(this)) return;
        showProgressDialog();
        retrofit.getDiaoPeiDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        dismissProgressDialog();
                        // A null bean shows the load-failure toast even after the screen is gone,
                        // because this check comes before isDestory.
                        if (bean == null) {
                            Toast.makeText(DiaoPeiDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) return;
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            // The bean is stored before the two fill methods run because both read
                            // this field instead of taking the bean as an argument.
                            diaoPeiBean = bean;
                            initInfo();
                            initGoodsList();
                        } else {
                            Toast.makeText(DiaoPeiDetailActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) return;
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(DiaoPeiDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DiaoPeiDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void deleteData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) return;
        showProgressDialog();
        // Deletes the record by the same id used to load it.
        retrofit.deleteDiaoPeiDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiaoPeiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiaoPeiBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(DiaoPeiDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) return;
                        // The server's result text is shown whether or not the delete succeeded.
                        // Only success closes the screen; on failure the user stays here.
                        Toast.makeText(DiaoPeiDetailActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) return;
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(DiaoPeiDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DiaoPeiDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initInfo() {
        // Without a DiaoBo block the header views keep their defaults.
        if (diaoPeiBean.getDiaoBo() != null) {
            tv_diaoru.setText(diaoPeiBean.getDiaoBo().getDiaoruMerchantName());
            tv_diaochu.setText(diaoPeiBean.getDiaoBo().getDiaochuMerchantName());
            tv_date.setText(diaoPeiBean.getDiaoBo().getCreateTime());
            // State "1" means head-office approval in progress: yellow text, and the delete icon
            // made visible. "2" means approved: pass icon, blue text. "3" means rejected: reject
            // icon, red text. Both "2" and "3" hide delete. Any other value changes neither the
            // state views nor the delete icon. For "1" iv_state is left as it was.
            if (TextUtils.equals(diaoPeiBean.getDiaoBo().getShenheState(), "1")) {
                tv_state.setText("总公司审批中");
                tv_state.setTextColor(getResources().getColor(R.color.yellow));
                iv_delete.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(diaoPeiBean.getDiaoBo().getShenheState(), "2")) {
                iv_state.setImageResource(R.mipmap.icon_tongguo);
                tv_state.setText("总公司已通过");
                tv_state.setTextColor(getResources().getColor(R.color.blue));
                iv_delete.setVisibility(View.GONE);
            } else if (TextUtils.equals(diaoPeiBean.getDiaoBo().getShenheState(), "3")) {
                iv_state.setImageResource(R.mipmap.icon_jujue);
                tv_state.setText("总公司已拒绝");
                tv_state.setTextColor(getResources().getColor(R.color.red));
                iv_delete.setVisibility(View.GONE);
            }
        }
    }

    private void initGoodsList() {
        // An empty or missing goods list leaves the current rows in place rather than clearing
        // them.
        if (diaoPeiBean.getGoodsDetailsList() != null && diaoPeiBean.getGoodsDetailsList().size() > 0) {
            datas.clear();
            datas.addAll(diaoPeiBean.getGoodsDetailsList());
            adapter.setDatas(datas);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //调入商家
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data == null) return;
            String merchantName = data.getStringExtra("merchantName");
            merchantRuId = data.getStringExtra("merchantId");
            // If the returned id equals merchantId, a toast says the two sides cannot be the same
            // merchant, and the name is not displayed.
            if (TextUtils.equals(merchantId, merchantRuId)) {
                Toast.makeText(DiaoPeiDetailActivity.this, "调入和调出不能是同一个商家！", Toast.LENGTH_SHORT).show();
                return;
            }
            tv_diaoru.setText(merchantName);
        }
        //选择商品
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data == null) return;
            // The picked goods arrive as a Parcelable list under "info". A non-empty pick replaces
            // all current rows; an empty or missing one is ignored.
            ArrayList<GoodsBean> mDatas = data.getParcelableArrayListExtra("info");
            if (mDatas != null && mDatas.size() > 0) {
                datas.clear();
                datas.addAll(mDatas);
                adapter.setDatas(datas);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks that arrive after this point return before touching views.
        isDestory = true;
    }

}
