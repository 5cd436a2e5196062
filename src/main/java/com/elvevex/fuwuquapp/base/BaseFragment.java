/*
 * Fragment version of the activity base: onCreateView inflates and injects the view, then runs
 * four hooks. The hooks default to empty, so subclasses override only what they need. The
 * startActivity and loading dialog helpers return early when the fragment has no activity.
 */
package com.elvevex.fuwuquapp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvevex.fuwuquapp.views.LoadingDialog;

import org.xutils.x;

/**
 * Fragment 基类：布局来自子类的 @ContentView，注入控件后依次调用 init、initView、initData、initEvent。
 */
public abstract class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hooks run before the view is returned, so they already see injected fields but run
        // before onViewCreated.
        View view = x.view().inject(this, inflater, container);
        init();
        initView();
        initData();
        initEvent();
        return view;
    }

    public void init() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initEvent() {
    }

    public void startActivity(Class<?> cls) {
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), cls));
    }

    public void showProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.showDialogForLoading(getActivity());
    }

    public void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancelDialogForLoading();
        }
    }
}
