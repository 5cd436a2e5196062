/*
 * Runs a questionnaire screen. initData calls getData, which loads the questions and their
 * questionnaire id into the datas list that WenJuanAdapter renders. The tv_submit button calls
 * submit, which reads each item's getIscheck value into a WenJuanParam keyed by question number,
 * serializes it with Gson and posts it, closing the screen when the server reports success. Four
 * groups of three tappable rows act as single-choice groups by checking one box and clearing the
 * other two. Both requests and their callbacks run on the main thread, and the callbacks check
 * isDestory before touching the UI.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.WenJuanAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.Questionnaire;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.param.WenJuanParam;
import com.elvevex.fuwuquapp.server.CommonBean;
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

/**
 * 描述：问卷调查页面
 */


public class WenJuanActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.ll_huanjing1)
    private LinearLayout ll_huanjing1;
    @ViewInject(R.id.ll_huanjing2)
    private LinearLayout ll_huanjing2;
    @ViewInject(R.id.ll_huanjing3)
    private LinearLayout ll_huanjing3;
    @ViewInject(R.id.ll_fuwu1)
    private LinearLayout ll_fuwu1;
    @ViewInject(R.id.ll_fuwu2)
    private LinearLayout ll_fuwu2;
    @ViewInject(R.id.ll_fuwu3)
    private LinearLayout ll_fuwu3;
    @ViewInject(R.id.ll_food1)
    private LinearLayout ll_food1;
    @ViewInject(R.id.ll_food2)
    private LinearLayout ll_food2;
    @ViewInject(R.id.ll_food3)
    private LinearLayout ll_food3;
    @ViewInject(R.id.ll_all1)
    private LinearLayout ll_all1;
    @ViewInject(R.id.ll_all2)
    private LinearLayout ll_all2;
    @ViewInject(R.id.ll_all3)
    private LinearLayout ll_all3;
    @ViewInject(R.id.all_checkbox1)
    private CheckBox all_checkbox1;
    @ViewInject(R.id.all_checkbox2)
    private CheckBox all_checkbox2;
    @ViewInject(R.id.all_checkbox3)
    private CheckBox all_checkbox3;

    @ViewInject(R.id.huanjing_checkbox1)
    private CheckBox huanjing_checkbox1;
    @ViewInject(R.id.huanjing_checkbox2)
    private CheckBox huanjing_checkbox2;
    @ViewInject(R.id.huanjing_checkbox3)
    private CheckBox huanjing_checkbox3;

    @ViewInject(R.id.fuwu_checkbox1)
    private CheckBox fuwu_checkbox1;
    @ViewInject(R.id.fuwu_checkbox2)
    private CheckBox fuwu_checkbox2;
    @ViewInject(R.id.fuwu_checkbox3)
    private CheckBox fuwu_checkbox3;

    @ViewInject(R.id.food_checkbox1)
    private CheckBox food_checkbox1;
    @ViewInject(R.id.food_checkbox2)
    private CheckBox food_checkbox2;
    @ViewInject(R.id.food_checkbox3)
    private CheckBox food_checkbox3;


    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    /**
     * Set in onDestroy. Callbacks that arrive after that return early so they do not show toasts
     * or update views of a destroyed activity.
     */
    private boolean isDestory = false;
    private Api retrofit;
    /**
     * Holds only the getData subscription; onDestroy disposes it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private WenJuanAdapter adapter = null;
    /**
     * This same list instance is handed to the adapter in init and again through setDatas, so
     * getData changes it in place rather than replacing it.
     */
    private List<Questionnaire.QList> datas = new ArrayList<>();
    /**
     * Empty until getData receives a questionnaire map; submit sends whatever it holds at the
     * time, so a submit before loading finishes sends an empty id.
     */
    private String questionId = "";
    private String serviceId = "";

    @Override
    public int initLayout() {
        return R.layout.activity_wenjuan;
    }

    @Override
    public void init() {
        // Both network methods use the retrofit client and the adapter created here, so they need
        // init to have run first.
        ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.tran).init();
        retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new WenJuanAdapter(this, datas);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Stops the RecyclerView from taking part in nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(this);
        ll_huanjing1.setOnClickListener(this);
        ll_huanjing2.setOnClickListener(this);
        ll_huanjing3.setOnClickListener(this);
        ll_fuwu1.setOnClickListener(this);
        ll_fuwu2.setOnClickListener(this);
        ll_fuwu3.setOnClickListener(this);
        ll_food1.setOnClickListener(this);
        ll_food2.setOnClickListener(this);
        ll_food3.setOnClickListener(this);
        ll_all1.setOnClickListener(this);
        ll_all2.setOnClickListener(this);
        ll_all3.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row in a group checks its own box and unchecks its two siblings, giving
        // radio-button behaviour; for example, tapping ll_food2 leaves food_checkbox2 checked and
        // food_checkbox1 and food_checkbox3 cleared.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_all1:
                all_checkbox1.setChecked(true);
                all_checkbox2.setChecked(false);
                all_checkbox3.setChecked(false);
                break;
            case R.id.ll_all2:
                all_checkbox2.setChecked(true);
                all_checkbox1.setChecked(false);
                all_checkbox3.setChecked(false);
                break;
            case R.id.ll_all3:
                all_checkbox3.setChecked(true);
                all_checkbox1.setChecked(false);
                all_checkbox2.setChecked(false);
                break;

            case R.id.ll_food1:
                food_checkbox1.setChecked(true);
                food_checkbox2.setChecked(false);
                food_checkbox3.setChecked(false);
                break;
            case R.id.ll_food2:
                food_checkbox2.setChecked(true);
                food_checkbox1.setChecked(false);
                food_checkbox3.setChecked(false);
                break;
            case R.id.ll_food3:
                food_checkbox3.setChecked(true);
                food_checkbox1.setChecked(false);
                food_checkbox2.setChecked(false);
                break;

            case R.id.ll_fuwu1:
                fuwu_checkbox1.setChecked(true);
                fuwu_checkbox2.setChecked(false);
                fuwu_checkbox3.setChecked(false);
                break;
            case R.id.ll_fuwu2:
                fuwu_checkbox2.setChecked(true);
                fuwu_checkbox1.setChecked(false);
                fuwu_checkbox3.setChecked(false);
                break;
            case R.id.ll_fuwu3:
                fuwu_checkbox3.setChecked(true);
                fuwu_checkbox1.setChecked(false);
                fuwu_checkbox2.setChecked(false);
                break;

            case R.id.ll_huanjing1:
                huanjing_checkbox1.setChecked(true);
                huanjing_checkbox2.setChecked(false);
                huanjing_checkbox3.setChecked(false);
                break;
            case R.id.ll_huanjing2:
                huanjing_checkbox2.setChecked(true);
                huanjing_checkbox1.setChecked(false);
                huanjing_checkbox3.setChecked(false);
                break;
            case R.id.ll_huanjing3:
                huanjing_checkbox3.setChecked(true);
                huanjing_checkbox1.setChecked(false);
                huanjing_checkbox2.setChecked(false);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * Builds the request from the loaded questions and posts it. The area id is always sent empty
     * and the user id is read from MMKV storage under "userId".
     */
    private void submit() {
        WenJuanParam param = new WenJuanParam();
        param.serviceareaId = "";
        param.quenaireId = questionId;
        param.userId = MMKVUtils.decodeString("userId");

        // Each item is matched against the fixed keys "question1" to "question10". An item with
        // any other key is ignored. If two items share a key, the later one wins. An option with
        // no matching item is not assigned here.
        for (Questionnaire.QList list : datas) {
            if (TextUtils.equals(list.getQuestion_xuhao(), "question1")) {
                param.options1 = list.getIscheck();
            }
            if (TextUtils.equals(list.getQuestion_xuhao(), "question2")) {
                param.options2 = list.getIscheck();
            }
            if (TextUtils.equals(list.getQuestion_xuhao(), "question3")) {
                param.options3 = list.getIscheck();
            }
            if (TextUtils.equals(list.getQuestion_xuhao(), "question4")) {
                param.options4 = list.getIscheck();
            }
            if (TextUtils.equals(list.getQuestion_xuhao(), "question5")) {
                param.options5 = list.getIscheck();
            }
            if (TextUtils.equals(list.getQuestion_xuhao(), "question6")) {
                param.options6 = list.getIscheck();
            }
            if (TextUtils.equals(list.getQuestion_xuhao(), "question7")) {
                param.options7 = list.getIscheck();
            }

            if (TextUtils.equals(list.getQuestion_xuhao(), "question8")) {
                param.options8 = list.getIscheck();
            }
            if (TextUtils.equals(list.getQuestion_xuhao(), "question9")) {
                param.options9 = list.getIscheck();
            }
            if (TextUtils.equals(list.getQuestion_xuhao(), "question10")) {
                param.options10 = list.getIscheck();
            }
        }

        // Checked only after the parameters are built; without a network the method returns
        // without sending anything.
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;

        // The whole parameter object goes to the API as one JSON string; the log line prints that
        // same string.
        String s = new Gson().toJson(param);
        Log.i("demo", s);

        showProgressDialog();
        // This onSubscribe does not register its Disposable, so onDestroy does not cancel this
        // request; its callbacks rely on the isDestory checks instead.
        retrofit.submitWenJuanData(s).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonBean bean) {
                // Dismissed before any check so the progress dialog is hidden on every outcome of
                // onNext.
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(WenJuanActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory)
                    return;
                // The server's result message is always shown. The screen closes only when
                // getSuccess is exactly the string "true"; otherwise the user stays on the form.
                showToast(bean.getResult());
                if(TextUtils.equals(bean.getSuccess(),"true")){
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory)
                    return;
                dismissProgressDialog();
                // A timeout is recognised by the text of the exception's toString. Any Throwable
                // whose text contains that class name gets the timeout message, and every other
                // error gets the generic one.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(WenJuanActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WenJuanActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Shows a progress dialog, fetches the questionnaire and fills datas, skipping the request
     * entirely when no network is available.
     */
    private void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this))
            return;
        showProgressDialog();
        retrofit.getWenJuanData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered so that onDestroy can cancel an in-flight load.
                disposables.add(d);

            }

            @Override
            public void onNext(CommonBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(WenJuanActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory)
                    return;
                if (bean.getQuestionnaire_map() != null) {
                    // The questionnaire id is stored whenever the map is present, even if its
                    // question list is empty.
                    questionId = bean.getQuestionnaire_map().getQuenaireId();
                    // The current items are replaced only by a non-empty list; a null or empty
                    // list leaves datas as it was, which on the first load means an empty form.
                    if (bean.getQuestionnaire_map().getList() != null && bean.getQuestionnaire_map().getList().size() > 0) {
                        datas.clear();
                        datas.addAll(bean.getQuestionnaire_map().getList());
                        adapter.setDatas(datas);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory)
                    return;
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(WenJuanActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WenJuanActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // The flag is set before disposing so that callbacks already running see the activity as
        // destroyed.
        isDestory = true;
        disposables.dispose();
    }
}
