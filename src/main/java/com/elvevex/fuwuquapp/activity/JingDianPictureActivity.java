/*
 * Shows a two-column grid of image paths received as the "list" extra, which
 * JingDianDetailActivity fills from the spot's images; the back row closes the screen. init reads
 * the extra once and builds the PicsAdapter with it, so the grid does not change while the screen
 * is open.
 */
package com.elvevex.fuwuquapp.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.PicsAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class JingDianPictureActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    private PicsAdapter adapter;

    @Override
    public int initLayout() {
        return R.layout.activity_jingdian_pics;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // The list can be empty when the detail screen opened this before its data arrived.
        ArrayList<String> list=getIntent().getStringArrayListExtra("list");
        GridLayoutManager glm=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(glm);
        adapter=new PicsAdapter(this,list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
