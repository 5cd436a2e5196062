/*
 * Base fragment that holds back its subclass's data load until the view is built and the fragment
 * is visible. onCreateView inflates the layout id from setContentView, creates the loading dialog,
 * runs the init, initView, initData and initEvent hooks in that order, then marks the view ready
 * and checks visibility. Each later setUserVisibleHint call repeats the check, so lazyLoad runs on
 * every call with visible true, and stopLoad runs on hiding after a load. onDestroyView clears
 * both flags, so nothing loads until the view is rebuilt.
 */
package com.elvevex.fuwuquapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvevex.fuwuquapp.views.LoadingDialog;

/**
 * Fragment懒加载基类
 */
public abstract class LazyLoadFragment extends Fragment {
    /**
     * 视图是否加载完毕
     */
    protected boolean isInit = false;
    /**
     * 是否已经加载过数据
     */
    protected boolean isLoad = false;
    protected final String TAG = LazyLoadFragment.class.getSimpleName();
    private View view;
    public LoadingDialog loadingDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        // Created before the hooks so a subclass can show the dialog from init or lazyLoad.
        loadingDialog = new LoadingDialog();
        init();
        initView();
        initData();
        initEvent();
        // Set only after every hook has finished; a visibility change that arrives earlier is
        // ignored by isCanLoadData and handled by the check that follows.
        isInit = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();
        return view;
    }

    /**
     * 视图是否可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * 是否执行懒加载
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    /**
     * 停止加载
     */
    protected void stopLoad() {

    }

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    /**
     * 初始化
     */
    public void init() {

    }

    /**
     * 初始化视图
     */
    public void initView() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    /**
     * 对控件设置监听
     */
    public void initEvent() {

    }

    /**
     * 设置视图内容
     *
     * @return 布局资源id
     */
    protected abstract int setContentView();

    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected View getContentView() {
        return view;
    }

    protected <T extends View> T findViewById(int viewId) {
        // Unchecked cast: the caller's target type decides T, so a wrong view type fails with
        // ClassCastException at the assignment. Valid only after onCreateView has set view.
        return (T) getContentView().findViewById(viewId);
    }

    public void showProgressDialog() {
        loadingDialog.showDialogForLoading(getActivity());
    }

    public void dismissProgressDialog() {
        // Does nothing once getActivity is null, so a response arriving after the fragment has
        // left its activity skips the dialog.
        if (loadingDialog != null && getActivity() != null)
            loadingDialog.cancelDialogForLoading();
    }
}
