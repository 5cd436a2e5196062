/*
 * Hosts the app's bottom tab bar, swapping a lazily created fragment into the framlayout container
 * for each tab. Tab 2 opens ChuXingActivity instead, and tab 4 first requires a stored userId.
 * Data setup runs an update check and a silent re-login that uses the credentials stored in MMKV,
 * then writes the returned profile back to MMKV. The isDestory flag is shared by both network
 * callbacks so that results arriving after onDestroy are ignored. A double press of the back key
 * within two seconds exits the app.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.azhon.appupdate.manager.DownloadManager;
import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.base.MyApplication;
import com.elvevex.fuwuquapp.bean.LoginBean;
import com.elvevex.fuwuquapp.fragment.ChuXingFragment;
import com.elvevex.fuwuquapp.fragment.MeFragment;
import com.elvevex.fuwuquapp.fragment.ShangChengFragment;
import com.elvevex.fuwuquapp.fragment.ShopCarFragment;
import com.elvevex.fuwuquapp.fragment.ShouYeFragment;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.MaiDianUtil;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.views.MyDialog;
import com.zyq.easypermission.EasyPermissionHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.framlayout)
    private FrameLayout frameLayout;
    @ViewInject(R.id.tab1)
    private TextView tab1;
    @ViewInject(R.id.tab2)
    private TextView tab2;
    @ViewInject(R.id.tab3)
    private TextView tab3;
    @ViewInject(R.id.tab4)
    private TextView tab4;
    @ViewInject(R.id.tab_me)
    private TextView tab_me;
    /**
     * Each tab fragment is created on first use and then cached, so returning to a tab reuses the
     * same instance instead of building a new one.
     */
    private ShouYeFragment shouYeFragment = null;
    private ChuXingFragment chuXingFragment = null;
    private ShangChengFragment shangChengFragment = null;
    private ShopCarFragment shopCarFragment = null;
    private MeFragment meFragment = null;
    /**
     * This manager is used only by onKeyDown. The transactions in selectedFragment never call
     * addToBackStack, so they add no entries to its back stack.
     */
    private FragmentManager manager = getSupportFragmentManager();
    /**
     * Starts at 0. Because current time minus 0 is far above 2000 ms, the first back press always
     * shows the toast instead of exiting.
     */
    private long firstTime;
    private Api retrofit;
    /**
     * Set in onDestroy and checked by the Rx callbacks, so late network results don't touch a
     * finished activity.
     */
    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        // retrofit must be assigned before update() or getLoginData() runs, because both call it
        // directly.
        retrofit = new RetrofitManager().createReq(Api.class);
        // The fragment is shown and tab1 is highlighted together, so the UI starts on the home tab
        // with a matching selected state.
        selectedFragment(0);//自动点击第一个
        tabSelected(tab1);

    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab_me.setOnClickListener(this);
    }

    @Override
    public void initData() {
        update();//检查更新
        getLoginData();//请求登录
    }

    /**
     * 获取将会自动登录属性用户信息
     */
    private void getLoginData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {

            return;
        }

        // Credentials come from MMKV and are sent as stored. The request runs on the io scheduler,
        // and its result is delivered on the main thread so the callbacks can touch UI and MMKV
        // safely.
        retrofit.getLogin(MMKVUtils.decodeString("userLogin"),
                MMKVUtils.decodeString("userPwd"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        // The dialog is dismissed before the null and destroyed checks, so it is
                        // closed even when the result is then ignored.
                        dismissProgressDialog();
                        if (bean == null) {

                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // TextUtils.equals is null-safe, so a missing success field counts as not
                        // "true" and stores nothing.
                        if (TextUtils.equals(bean.getSuccess(), "true")) {
                            if (bean.getUser() == null) {

                            } else {
                                //走到下面说明登录成功，在MMKV中保存数据

                                MMKVUtils.encodeString("userId", bean.getUser().getUserId());
                                MMKVUtils.encodeString("userName", bean.getUser().getUserName());
                                MMKVUtils.encodeString("userLogin", bean.getUser().getUserLogin());
                                // The sex code "0" is stored as 男 and "1" as 女. Any other value
                                // leaves the previously stored userSex unchanged.
                                if (TextUtils.equals(bean.getUser().getUserSex(), "0")) {
                                    MMKVUtils.encodeString("userSex", "男");

                                } else if (TextUtils.equals(bean.getUser().getUserSex(), "1")) {
                                    MMKVUtils.encodeString("userSex", "女");

                                }
                                MMKVUtils.encodeString("userIcon", bean.getUser().getUserShortImg());
                                MMKVUtils.encodeString("userCard", bean.getUser().getUserCard());
                                MMKVUtils.encodeString("userTel", bean.getUser().getUserTel());

                                MMKVUtils.encodeString("userPostName", bean.getUser().getUserPostName());
                                MMKVUtils.encodeString("unitId", bean.getUser().getUnitId());
                                MMKVUtils.encodeString("unitName", bean.getUser().getUnitName());
                                MMKVUtils.encodeString("merchantId", bean.getUser().getMerchantId());
                                MMKVUtils.encodeString("merchantName", bean.getUser().getMerchantName());
                                MMKVUtils.encodeString("jingyan", bean.getUser().getUserJingyan());
                                MMKVUtils.encodeString("jifen", bean.getUser().getUserJifen());
                                // huiyuanName is read from the top-level bean, not from the user
                                // object like the other keys.
                                MMKVUtils.encodeString("huiyuanName", bean.getHuiyuanName());
                                MMKVUtils.encodeString("otoUnitId", bean.getUser().getOtoUnitId());
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are detected by class name in the exception text. For example,
                        // "java.net.SocketTimeoutException: timeout" contains the name and shows
                        // R.string.timeout, while any other error shows R.string.errormsg.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(MainActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 检查更新
     */
    public void update() {
        // With no network the check is skipped silently and no dialog appears.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        retrofit.updateVersion().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean merchantBean) {
                        if (merchantBean == null) {
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (TextUtils.equals(merchantBean.getSuccess(), "true")) {
                            // The server's appVersion string is parsed as an integer and compared
                            // with the installed version code. For example, 12 > 11 shows the
                            // dialog, while 11 against 11 does nothing.
                            if (Integer.parseInt(merchantBean.appVersion) > CommonUtils.getVersionCode(MainActivity.this)) {
                                View view = getLayoutInflater().inflate(R.layout.dialog_face, null);
                                TextView cancel = view.findViewById(R.id.cancle);
                                View line = view.findViewById(R.id.line);
                                LinearLayout layout = view.findViewById(R.id.ll_top);
                                TextView submit = view.findViewById(R.id.submit);
                                TextView msg = view.findViewById(R.id.tv_msg);
                                msg.setText("发现新版本！请及时更新");
                                submit.setText("更新");
                                final MyDialog mMyDialog = new MyDialog(MainActivity.this, 0, 0, view, R.style.DialogTheme);
                                // Making the dialog non-cancelable and hiding the top area, the
                                // cancel button and the divider leaves the update button as the
                                // only control.
                                mMyDialog.setCancelable(false);
                                layout.setVisibility(View.GONE);
                                cancel.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMyDialog.dismiss();
                                    }
                                });
                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Toast.makeText(MainActivity.this, "开始后台下载,请稍后...", Toast
                                                .LENGTH_SHORT).show();
                                        // The APK is fetched from the server-supplied updateUrl
                                        // and saved as app-release.apk. The dialog is not
                                        // dismissed here.
                                        DownloadManager.getInstance(MainActivity.this).setApkName("app-release.apk")
                                                .setApkUrl(merchantBean.updateUrl)
                                                .setSmallIcon(R.mipmap.ic_launcher)
                                                .download();

                                    }
                                });
                                mMyDialog.show();

                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the update check are swallowed, and no message is shown.
                        if (isDestory) {
                            return;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                // Every tab re-applies the status bar style, because the me tab switches to a
                // transparent, light-font bar that does not fit system windows, and the other tabs
                // must restore the white, dark-font one.
                ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).
                        statusBarColor(R.color.white).init();
                MaiDianUtil.getData(this, 10013);

                tabSelected(tab1);
                selectedFragment(0);
                break;
            case R.id.tab2:
                ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).
                        statusBarColor(R.color.white).init();
                MaiDianUtil.getData(this, 10014);
                // This tab neither highlights itself nor swaps a fragment; it launches
                // ChuXingActivity with tag 3, so the previously selected tab stays highlighted. As
                // a result, selectedFragment(1) is never reached from here.
                Intent intent = new Intent(MainActivity.this, ChuXingActivity.class);
                intent.putExtra("tag", 3);
                startActivity(intent);
                break;
            case R.id.tab3:
                ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).
                        statusBarColor(R.color.white).init();
                MaiDianUtil.getData(this, 10015);

                tabSelected(tab3);
                selectedFragment(2);
                break;
            case R.id.tab4:
                ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).
                        statusBarColor(R.color.white).init();
                MaiDianUtil.getData(this, 10016);

                // Without a stored userId the login screen opens, and the early return keeps the
                // current tab and fragment unchanged.
                if (TextUtils.isEmpty( MMKVUtils.decodeString("userId"))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                tabSelected(tab4);
                selectedFragment(3);

                break;
            case R.id.tab_me:
                ImmersionBar.with(this).statusBarDarkFont(false).fitsSystemWindows(false).
                        statusBarColor(R.color.tran).init();
                MaiDianUtil.getData(this, 10017);
                tabSelected(tab_me);
                selectedFragment(4);
                break;
        }
    }

    /**
     * Indices 0–4 map to the five cached fragments, and any other value does nothing. replace()
     * removes whatever is in framlayout, and commit() runs the change asynchronously rather than
     * immediately.
     */
    private void selectedFragment(int i) {
        switch (i) {
            case 0:
                if (shouYeFragment == null) {
                    shouYeFragment = new ShouYeFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, shouYeFragment).commit();
                break;

            case 1:
                if (chuXingFragment == null) {
                    chuXingFragment = new ChuXingFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, chuXingFragment).commit();
                break;

            case 2:
                if (shangChengFragment == null) {
                    shangChengFragment = new ShangChengFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, shangChengFragment).commit();
                break;

            case 3:
                if (shopCarFragment == null) {
                    shopCarFragment = new ShopCarFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, shopCarFragment).commit();
                break;

            case 4:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, meFragment).commit();
                break;
        }
    }

    /**
     * Clearing all five tabs before selecting one ensures that exactly one tab shows as selected.
     */
    private void tabSelected(TextView tv) {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
        tab_me.setSelected(false);
        tv.setSelected(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Popped entries are handled first, so the exit logic runs only when the back stack is
            // empty.
            if (manager.getBackStackEntryCount() != 0) {
                manager.popBackStack();
            } else {
                exitApp(2000);
            }
            // The back key is always consumed here, so the default behaviour of finishing the
            // activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //两次返回键退出程序
    private void exitApp(long i) {
        // For example, a first press at t=10000 gives 10000 - 0 ≥ 2000, so the toast shows and
        // firstTime becomes 10000. A second press at t=11500 gives 1500 < 2000, so the app exits.
        // A press at t=12500 instead gives 2500 and only shows the toast again.
        if (System.currentTimeMillis() - firstTime >= i) {
            //如果两次按下的时间差大于2秒，则不退出
            showToast("再按一次退出程序");
            firstTime = System.currentTimeMillis();//更新firstTime
        } else {
            //两次按下的时间差小于2秒，则退出应用
            MyApplication.exit();
            finish();
            // System.exit(0) ends the whole process after the activity is finished.
            System.exit(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set after super.onDestroy(), and requests still in flight check it when
        // their results arrive.
        isDestory = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to EasyPermissionHelper so that permission requests made through
        // that helper receive their callbacks.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }
}
