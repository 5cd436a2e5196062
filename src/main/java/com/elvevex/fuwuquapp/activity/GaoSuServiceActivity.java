/*
 * Shows a fixed list of eight contacts, each with a title, a phone number and an image resource,
 * in a vertical RecyclerView through GaoSuServiceAdapter. All of the list is built in memory in
 * init(), so no request is needed to fill it. The back row closes the screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.GaoSuServiceAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.GaoSuBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class GaoSuServiceActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    /**
     * Filled once in init(); the order of adding is the order the adapter shows.
     */
    private List<GaoSuBean> datas=new ArrayList<>();
    private GaoSuServiceAdapter mAdapter;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;
    private Api retrofit;

    @Override
    public void init() {
        // Clearing first keeps the list from being doubled if init() runs again on the same
        // activity.
        datas.clear();
        GaoSuBean bean=new GaoSuBean();
        bean.title = "河南高速救援";
        bean.phone = "12328";
        // imgPath holds an int mipmap resource id, not a file path.
        bean.imgPath = R.mipmap.pic_jiaotou;

        GaoSuBean bean1=new GaoSuBean();
        bean1.title = "中国平安保险";
        bean1.phone = "95511";
        bean1.imgPath = R.mipmap.pic_pingan;

        GaoSuBean bean2=new GaoSuBean();
        bean2.title = "安邦财险";
        bean2.phone = "95569";
        bean2.imgPath = R.mipmap.pic_anbang;


        GaoSuBean bean3=new GaoSuBean();
        bean3.title = "中国人寿保险";
        bean3.phone = "95519";
        bean3.imgPath = R.mipmap.pic_renshou;

        GaoSuBean bean4=new GaoSuBean();
        bean4.title = "永安保险";
        bean4.phone = "95502";
        bean4.imgPath = R.mipmap.pic_yongan;

        GaoSuBean bean5=new GaoSuBean();
        bean5.title = "中国太平洋保险";
        bean5.phone = "95500";
        bean5.imgPath = R.mipmap.pic_taipingyang;

        GaoSuBean bean6=new GaoSuBean();
        bean6.title = "天安财险";
        bean6.phone = "95505";
        bean6.imgPath = R.mipmap.pic_tianan;

        GaoSuBean bean7=new GaoSuBean();
        bean7.title = "阳光保险";
        bean7.phone = "95510";
        bean7.imgPath = R.mipmap.pic_yangguang;


        datas.add(bean);
        datas.add(bean1);
        datas.add(bean2);
        datas.add(bean3);
        datas.add(bean4);

        datas.add(bean5);
        datas.add(bean6);
        datas.add(bean7);



        this.retrofit = new RetrofitManager().createReq(Api.class);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerview.setLayoutManager(mLayoutManager);
        // The adapter gets the same list instance, so later changes to datas reach the adapter
        // only through this reference.
        mAdapter = new GaoSuServiceAdapter(datas,this);
        mRecyclerview.setAdapter(mAdapter);




    }

    @Override
    public void initData() {


    }

    @Override
    public int initLayout() {
        return R.layout.activity_gaosu_service;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only ll_back is registered for clicks in initEvent, so only this case is handled.
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private boolean isDestory=false;


    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory=true;
    }
}
