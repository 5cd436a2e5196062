/*
 * Fixes one startup order for every subclass, so hooks run only after the layout is set and views
 * are injected. It also adds shared helpers: a loading dialog created on first use and then
 * reused, a toast that ignores empty text, and a startActivity overload that takes only a class.
 * onDestroy dismisses the dialog before the activity is torn down.
 */
package com.elvevex.fuwuquapp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvevex.fuwuquapp.views.LoadingDialog;

import org.xutils.x;

/**
 * Activity 基类：设置布局、注入 @ViewInject 控件，再依次调用 init、initView、initData、initEvent。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        // Injection needs the content view in place, so it must follow setContentView; the hooks
        // below can then use the injected fields.
        x.view().inject(this);
        init();
        initView();
        initData();
        initEvent();
    }

    /**
     * @return 布局资源id
     */
    public abstract int initLayout();

    public abstract void init();

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    public void showProgressDialog() {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.showDialogForLoading(this);
    }

    public void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancelDialogForLoading();
        }
    }

    public void showToast(String msg) {
        // Null and empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
