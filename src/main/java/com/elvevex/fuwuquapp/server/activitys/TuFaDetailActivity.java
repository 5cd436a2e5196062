/*
 * Shows one emergency event fetched by the id passed in the intent, lets the user change its
 * grade, type, state, description and remark, and either saves the change or deletes the record.
 * init reads the intent extras, creates the Retrofit service and binds the photo grid, and
 * initData then calls getData, whose response fills the views through initInfo. The grade, type
 * and state pickers write straight into their text views, and submit later reads every value back
 * from the views, not from the loaded event. A successful save or delete sets RESULT_OK and closes
 * the screen. All three requests check isDestory so that they skip UI work once onDestroy has run.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.PicFileBean;
import com.elvevex.fuwuquapp.bean.TuFaBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.param.TuFaParam;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.server.adapters.PicAdapter22;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TuFaDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;//返回
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;//删除
    @ViewInject(R.id.ll_dengji)
    private LinearLayout ll_dengji;//等级
    @ViewInject(R.id.tv_dengji)
    private TextView tv_dengji;//等级
    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;//类型
    @ViewInject(R.id.tv_type)
    private TextView tv_type;//类型
    @ViewInject(R.id.ll_state)
    private LinearLayout ll_state;//状态
    @ViewInject(R.id.tv_state)
    private TextView tv_state;//状态
    @ViewInject(R.id.et_des)
    private EditText et_des;//描述
    @ViewInject(R.id.tv_unit)
    private TextView tv_unit;//上报单位
    @ViewInject(R.id.tv_person)
    private TextView tv_person;//上报人
    @ViewInject(R.id.et_note)
    private EditText et_note;//备注
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;//图片
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;//提交
    /**
     * Created in init; getData, deleteData and submit all call through it, so init must run before
     * any of them.
     */
    private Api retrofit;
    /**
     * Holds the detail request's subscription so that onDestroy can cancel it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The same list object is given to the adapter in init and passed again by initInfo, so
     * changes to it are what the grid shows.
     */
    private List<PicFileBean> picDatas = new ArrayList<>();
    /**
     * Set true in onDestroy; the network callbacks return early on it instead of touching views of
     * a finished activity.
     */
    private boolean isDestory = false;
    private PicAdapter22 adapter = null;
    /**
     * Event number of the record; it is the argument of the detail and delete requests and is sent
     * as event_no when saving.
     */
    private String id = "";
    private int tag = 0;
    /**
     * Event returned by the detail request; only initInfo reads it, and submit builds a fresh
     * TuFaParam instead of reusing it.
     */
    private TuFaParam tufaBean = null;
    /**
     * One list shared by the three pickers; each picker clears and refills it before showing its
     * popup.
     */
    private List<String> dataPop = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_tufa_detail;
    }

    @Override
    public void initView() {
    }

    @Override
    public void init() {
        // getStringExtra returns null when the extra is absent, which replaces the "" default of
        // the field.
        id = getIntent().getStringExtra("id");
        tag = getIntent().getIntExtra("tag", 0);
        // tag 为 1 时不允许删除
        if (tag == 1) {
            iv_delete.setVisibility(View.GONE);
        }
        retrofit = new RetrofitManager().createReq(Api.class);
        // Cached login names are shown until the detail arrives, after which initInfo overwrites
        // them with the reporter stored on the event.
        tv_unit.setText(MMKVUtils.decodeString("unitName"));
        tv_person.setText(MMKVUtils.decodeString("userName"));
        // The photo grid lays out four images per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        adapter = new PicAdapter22(this, picDatas);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        ll_dengji.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_state.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Cleared here so that a new load is not skipped by a flag left from an earlier destroy.
        isDestory = false;
        getData();
    }

    /**
     * Loads the event by id; on success it stores the event and fills the form, on a failure code
     * it shows the server message, and on an error it shows a timeout or general error text.
     * Without network it returns before showing the progress dialog.
     */
    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getTuFaDetail(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TuFaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription lets onDestroy dispose it, so a late response is
                        // dropped.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TuFaBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(TuFaDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Code "1" marks success; any other code leaves the form as it was and
                        // shows the server's return_msg.
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            tufaBean = bean.getSuddenEvent();
                            initInfo();
                        } else {
                            Toast.makeText(TuFaDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognised by text, since Throwable.toString begins with
                        // the class name, e.g. "java.net.SocketTimeoutException: timeout" matches
                        // and gets the timeout message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(TuFaDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TuFaDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends the delete request for id after the user confirms; the server message is shown in
     * every reply, and only code "1" returns RESULT_OK and closes the screen.
     */
    public void deleteData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.deleteTuFaDetail(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TuFaBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TuFaBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(TuFaDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // Shown before the code check, so the user sees the message for both
                        // success and failure.
                        Toast.makeText(TuFaDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            // RESULT_OK tells the caller that the record changed so it can reload
                            // its data.
                            setResult(RESULT_OK);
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
                            Toast.makeText(TuFaDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TuFaDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies the loaded event into the views; when tufaBean is null nothing changes.
     */
    private void initInfo() {
        if (tufaBean != null) {
            tv_dengji.setText(tufaBean.getEvent_grade());
            tv_type.setText(tufaBean.getEvent_type());
            tv_state.setText(tufaBean.getEvent_status());
            et_des.setText(tufaBean.getEvent_desc());
            tv_unit.setText(tufaBean.getReport_unit_name());
            tv_person.setText(tufaBean.getReport_person_name());
            et_note.setText(tufaBean.getReport_remark());
            // The photo list is replaced only when the event has at least one image; a null or
            // empty list leaves the current contents of picDatas in the grid.
            if (tufaBean.getImg_list() != null && tufaBean.getImg_list().size() > 0) {
                picDatas.clear();
                picDatas.addAll(tufaBean.getImg_list());
                adapter.setData(picDatas);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back, delete, the three pickers and submit share this one handler, told apart by view
        // id.
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            // The delete request is sent only from the positive button; the negative button just
            // closes the dialog.
            case R.id.iv_delete:
                DialogUtils.showDialog(TuFaDetailActivity.this, "", "确定删除此条记录?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteData();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            // The picked text goes straight into tv_dengji, and submit later reads it back from
            // that view.
            case R.id.ll_dengji:
                dataPop.clear();
                dataPop.add("紧急");
                dataPop.add("普通");
                PopuWindowUtils.showPopuNew(TuFaDetailActivity.this, "事件等级", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String val) {
                        tv_dengji.setText(val);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            // Event type offers eleven fixed choices; as with the grade, the chosen text is what
            // gets sent on submit.
            case R.id.ll_type:
                dataPop.clear();
                dataPop.add("自然灾害");
                dataPop.add("事故灾难");
                dataPop.add("公共卫生事件");
                dataPop.add("社会安全事件");
                dataPop.add("重大活动");
                dataPop.add("交通高峰时段");
                dataPop.add("交通冲突多发点段");
                dataPop.add("特勤任务");
                dataPop.add("恶劣天气");
                dataPop.add("重点区域日常拥堵");
                dataPop.add("第三厕所启用");
                PopuWindowUtils.showPopuNew(TuFaDetailActivity.this, "事件类型", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String val) {
                        tv_type.setText(val);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            case R.id.ll_state:
                dataPop.clear();
                dataPop.add("进行中");
                dataPop.add("已结束");
                PopuWindowUtils.showPopuNew(TuFaDetailActivity.this, "事件状态", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String val) {
                        tv_state.setText(val);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            // The save request is sent only after the user confirms.
            case R.id.tv_submit:
                DialogUtils.showDialog(TuFaDetailActivity.this, "", "确定修改?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submit();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }

    }


    /**
     * Reads the form, checks the required fields, builds a TuFaParam and sends it as JSON; success
     * returns RESULT_OK and closes the screen. Without network it returns before any check.
     */
    public void submit() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        String dengji = tv_dengji.getText().toString().trim();
        String type = tv_type.getText().toString().trim();
        String state = tv_state.getText().toString().trim();
        String describe = et_des.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        // The checks run in order grade, type, state, description, and the first empty one stops
        // with its own prompt; e.g. a description of only spaces trims to "" and fails. The remark
        // may be empty.
        if (TextUtils.isEmpty(dengji)) {
            Toast.makeText(TuFaDetailActivity.this, "请选择事件等级", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(TuFaDetailActivity.this, "请选择事件类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(state)) {
            Toast.makeText(TuFaDetailActivity.this, "请选择事件状态", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(describe)) {
            Toast.makeText(TuFaDetailActivity.this, "请输入描述信息", Toast.LENGTH_SHORT).show();
            return;
        }
        TuFaParam tuFaParam = new TuFaParam();
        // The id from the intent identifies which record the update applies to.
        tuFaParam.setEvent_no(id);
        tuFaParam.setEvent_grade(dengji);
        tuFaParam.setEvent_type(type);
        tuFaParam.setEvent_status(state);
        tuFaParam.setEvent_desc(describe);
        // Unit and person ids come from the cached login values under "unitId" and "userId", not
        // from the names shown in tv_unit and tv_person.
        tuFaParam.setReport_unit(MMKVUtils.decodeString("unitId"));
        tuFaParam.setReport_person_id(MMKVUtils.decodeString("userId"));
        tuFaParam.setReport_remark(note);
        Gson gson = new Gson();
        // The whole parameter object is serialized into one JSON string, which is the single
        // argument of the update call.
        String json = gson.toJson(tuFaParam);
        showProgressDialog();
        retrofit.getTuFaUpdate(json).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(TuFaDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        Toast.makeText(TuFaDetailActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        // As with delete, only code "1" closes the screen; any other code leaves
                        // the form open for another try.
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            setResult(RESULT_OK);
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
                            Toast.makeText(TuFaDetailActivity.this, R.string.timeout,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TuFaDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // The flag is set before disposing so that a callback already running still sees the
        // activity as destroyed.
        isDestory = true;
        disposables.dispose();
    }
}
