/*
 * Shows one transfer record, identified by the "id" intent extra, and lets the user approve,
 * reject or delete it. getData loads the record and stores it in diaoPeiBean, and then initInfo
 * fills in the header and initGoodsList fills in the goods rows. Each of the approve, reject and
 * delete buttons opens a confirm dialog first, then calls shenpiData or deleteData, which close
 * the screen when the server reports success. onActivityResult can also replace the shown merchant
 * name or goods list with data returned by another screen. Every response callback checks the
 * shared isDestory flag before it touches the UI.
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
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class CompanyDiaoPeiDetailActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.iv_state)
    private ImageView iv_state;
    @ViewInject(R.id.tv_diaochu)
    private TextView tv_diaochu;
    @ViewInject(R.id.tv_diaoru)
    private TextView tv_diaoru;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_submit_yes)
    private TextView tv_submit_yes;
    @ViewInject(R.id.tv_submit_no)
    private TextView tv_submit_no;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_state)
    private TextView tv_state;

    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;

    /**
     * Shares the same datas list instance; each refresh clears and refills that list, then passes
     * it back through setDatas.
     */
    private DiaoPeiDetailAdapter adapter;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private Api retrofit;
    /**
     * Replaced wholesale by initGoodsList and by the request-code-200 branch of onActivityResult;
     * it is never appended to.
     */
    private ArrayList<GoodsBean> datas = new ArrayList<>();
    private static int REQUEST_COUNT = 10;
    int pages = 1;
    /**
     * Set in onDestroy and reset in initData; callbacks check it so a late response does not toast
     * or finish a screen that is already gone.
     */
    private boolean isDestory = false;
    /**
     * Key sent with all three requests: detail, approval and delete.
     */
    private String id = "";
    private String merchantId = "", merchantRuId = "";

    /**
     * Last successful detail response. initInfo and initGoodsList dereference it without a null
     * check, so they are only called after getData has stored it.
     */
    private DiaoPeiBean diaoPeiBean = null;

    @Override
    public int initLayout() {
        return R.layout.activity_diaochu_detail_company;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // getStringExtra returns null when the extra is absent, which replaces the "" default, and
        // that null is then sent with every request.
        id = getIntent().getStringExtra("id");
        retrofit = new RetrofitManager().createReq(Api.class);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiaoPeiDetailAdapter(this, datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        isDestory = false;
        getData();
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Approve and reject share the same flow and differ only in the state code passed to
        // shenpiData. Cancel only dismisses the dialog.
        tv_submit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(CompanyDiaoPeiDetailActivity.this, "", "确定同意申请?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends state 2, the same code that initInfo renders as "已通过" once the
                        // record is reloaded.
                        shenpiData(2);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        tv_submit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(CompanyDiaoPeiDetailActivity.this, "", "确定驳回申请?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends state 3, which initInfo renders as "已拒绝".
                        shenpiData(3);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Deleting also asks for confirmation; a successful delete closes the screen through
        // deleteData.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(CompanyDiaoPeiDetailActivity.this, "", "确定删除此条数据?", "确定", "取消", new DialogInterface.OnClickListener() {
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

    /**
     * With no network this returns silently, with no progress dialog and no toast. Otherwise it
     * fetches the detail on the IO scheduler and handles the result on the main thread.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        Observable<DiaoPeiBean> observable = retrofit.getDiaoPeiDetail(id);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiaoPeiBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DiaoPeiBean diaoPeiBean) {
                dismissProgressDialog();
                // A null body is reported before the destroyed check, so the failure toast can
                // still appear after onDestroy.
                if (diaoPeiBean == null) {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // TextUtils.equals is null-safe, so a missing success flag counts as failure and
                // falls to the else branch, which shows the server's result message.
                if (TextUtils.equals(diaoPeiBean.getSuccess(), "true")) {
                    // Qualified with the outer class because the callback parameter shadows the
                    // field of the same name.
                    CompanyDiaoPeiDetailActivity.this.diaoPeiBean = diaoPeiBean;
                    // Order matters only in that both methods read the field stored just above;
                    // header and goods list are independent of each other.
                    initInfo();
                    initGoodsList();
                } else {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this, diaoPeiBean.getResult(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // After destruction the error is dropped here, before the progress dialog is
                // dismissed.
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                // Timeouts are recognised by matching the exception's text; any other error, such
                // as an HTTP failure, gets the generic message.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the record id, the "userId" stored in MMKV and the state as text, so approval sends
     * "2". The server's result message is toasted whatever the outcome, and only a "true" success
     * flag closes the screen.
     */
    public void shenpiData(int state) {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        Observable<DiaoPeiBean> observable = retrofit.shenpiDiaoPeiDetail(id, MMKVUtils.decodeString("userId"), state + "");
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiaoPeiBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DiaoPeiBean diaoPeiBean) {
                dismissProgressDialog();
                if (diaoPeiBean == null) {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // Shown before the success check, so the user sees the server's message on both
                // success and refusal.
                Toast.makeText(CompanyDiaoPeiDetailActivity.this, diaoPeiBean.getResult(), Toast.LENGTH_SHORT).show();
                if (TextUtils.equals(diaoPeiBean.getSuccess(), "true")) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same response handling as shenpiData: the server message is always toasted and the screen
     * finishes on success, but the request carries only the record id.
     */
    public void deleteData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        Observable<DiaoPeiBean> observable = retrofit.deleteDiaoPeiDetail(id);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiaoPeiBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DiaoPeiBean diaoPeiBean) {
                dismissProgressDialog();
                if (diaoPeiBean == null) {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                Toast.makeText(CompanyDiaoPeiDetailActivity.this, diaoPeiBean.getResult(), Toast.LENGTH_SHORT).show();
                if (TextUtils.equals(diaoPeiBean.getSuccess(), "true")) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CompanyDiaoPeiDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Everything depends on getDiaoBo(); when it is null, none of the header views change. State
     * "1" keeps the bottom approve/reject bar visible and leaves iv_state untouched. States "2"
     * and "3" swap the icon and hide the bar, so a decided record can no longer be approved or
     * rejected here. Any other state value leaves the status views as they were.
     */
    private void initInfo() {
        if (diaoPeiBean.getDiaoBo() != null) {
            tv_diaoru.setText(diaoPeiBean.getDiaoBo().getDiaoruMerchantName());
            tv_diaochu.setText(diaoPeiBean.getDiaoBo().getDiaochuMerchantName());
            tv_date.setText(diaoPeiBean.getDiaoBo().getCreateTime());
            if (TextUtils.equals(diaoPeiBean.getDiaoBo().getShenheState(), "1")) {
                tv_state.setText("审批中");
                tv_state.setTextColor(getResources().getColor(R.color.yellow));
                ll_bottom.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(diaoPeiBean.getDiaoBo().getShenheState(), "2")) {
                iv_state.setImageResource(R.mipmap.icon_tongguo);
                tv_state.setText("已通过");
                tv_state.setTextColor(getResources().getColor(R.color.blue));
                ll_bottom.setVisibility(View.GONE);
            } else if (TextUtils.equals(diaoPeiBean.getDiaoBo().getShenheState(), "3")) {
                iv_state.setImageResource(R.mipmap.icon_jujue);
                tv_state.setText("已拒绝");
                tv_state.setTextColor(getResources().getColor(R.color.red));
                ll_bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty goods list leaves the rows already shown in place instead of clearing them.
     */
    private void initGoodsList() {
        if (diaoPeiBean.getGoodsDetailsList() != null && diaoPeiBean.getGoodsDetailsList().size() > 0) {
            datas.clear();
            datas.addAll(diaoPeiBean.getGoodsDetailsList());
            adapter.setDatas(datas);
        }
    }

    /**
     * Handles two results. Code 100 returns a merchant to show as the receiving side; code 200
     * returns a new goods list. Any other code, or a result other than RESULT_OK, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String merchantName = data.getStringExtra("merchantName");
            // Stored before the comparison below, so merchantRuId keeps the returned id even when
            // the pick is rejected as the same merchant and the label is not updated.
            merchantRuId = data.getStringExtra("merchantId");
            // Compares the returned id with merchantId. If they match, it shows a warning and
            // keeps the old label.
            if (TextUtils.equals(merchantId, merchantRuId)) {
                Toast.makeText(CompanyDiaoPeiDetailActivity.this, "调入和调出不能是同一个商家！", Toast.LENGTH_SHORT).show();
                return;
            }
            tv_diaoru.setText(merchantName);

        }

        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The returned list is read from the "info" extra; a missing or empty list leaves the
            // current rows unchanged.
            ArrayList<GoodsBean> newdatas = data.getParcelableArrayListExtra("info");
            if (newdatas == null || newdatas.size() <= 0) {
                return;
            }
            datas.clear();
            datas.addAll(newdatas);
            adapter.setDatas(datas);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Raised after the superclass teardown; any response that arrives later sees it and skips
        // its UI work.
        isDestory = true;
    }
}
