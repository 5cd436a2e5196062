/*
 * Builds the settings screen: it shows the app version, labels the login row by whether a userId
 * is stored in MMKV, and routes each row click. The change-password, address and logout rows open
 * LoginActivity for result with request code 1000 when no userId is stored, and onActivityResult
 * relabels the row after that screen returns. Confirming logout saves the current user's cart JSON
 * into a list kept per user under shopcarinfo_all, then blanks the session keys and closes the
 * screen. update asks the server for its version and offers a background APK download when the
 * server version code is higher than the installed one.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.azhon.appupdate.manager.DownloadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.ShopCarBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.views.MyDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_changepwd)
    private LinearLayout ll_changepwd;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;
    @ViewInject(R.id.ll_update)
    private LinearLayout ll_update;
    @ViewInject(R.id.ll_outlogin)
    private LinearLayout ll_outlogin;
    @ViewInject(R.id.ll_guanyu)
    private LinearLayout ll_guanyu;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.tv_login_type)
    private TextView tv_login_type;

    /**
     * Set in onDestroy; the update callbacks check it before they touch the screen.
     */
    private boolean isDestory = false;

    private Api retrofit;

    @Override
    public void init() {

        retrofit = new RetrofitManager().createReq(Api.class);

        // An empty or absent userId counts as logged out, so the row offers login or registration
        // instead of logout.
        if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
            tv_login_type.setText("登录/注册");
        } else {
            tv_login_type.setText("退出登录");
        }

        // Shows the value from CommonUtils.getVersion with a "v" prefix.
        tv_version.setText("v" + CommonUtils.getVersion(this));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_changepwd.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_outlogin.setOnClickListener(this);
        ll_guanyu.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View view) {
        // One listener serves every row, and the clicked view's id picks the action.
        switch (view.getId()) {

            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_changepwd:
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    // Request code 1000 is the value onActivityResult checks before it relabels
                    // the login row.
                    startActivityForResult(new Intent(this, LoginActivity.class), 1000);
                } else {
                    startActivity(ChangePasswordActivity.class);
                }

                break;
            case R.id.ll_guanyu:
                startActivity(GuanYuActivity.class);
                break;
            case R.id.ll_address:
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1000);
                } else {
                    startActivity(AddressListActivity.class);
                }
                break;
            case R.id.ll_update:
                update();
                break;
            case R.id.ll_outlogin:

                // While logged out this row reads "登录/注册", so the same row opens the login screen.
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1000);
                } else {
                    DialogUtils.showDialog(SettingActivity.this, "", "确定退出登录?", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();

                            // Carts are kept as a JSON list of ShopCarBean, one per user id; Gson
                            // returns null when nothing is stored yet, and the null check below
                            // handles that.
                            String shopCarInfo = MMKVUtils.decodeString("shopcarinfo_all");
                            List<ShopCarBean> datas;
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ShopCarBean>>() {
                            }.getType();
                            datas = gson.fromJson(shopCarInfo, type);
                            // No saved carts yet: start a list that holds only the current user's
                            // cart.
                            if (datas == null || datas.size() == 0) {
                                datas = new ArrayList<>();
                                ShopCarBean bean = new ShopCarBean();
                                bean.setUserId(MMKVUtils.decodeString("userId"));
                                bean.setShopCarJson(MMKVUtils.decodeString("shopcarinfo"));
                                datas.add(bean);
                            } else {

                                boolean has = false;
                                //判断集合对象中是否有当前用户的数据
                                for (ShopCarBean bean : datas) {
                                    if (TextUtils.equals(bean.getUserId(), MMKVUtils.decodeString("userId"))) {
                                        has = true;
                                        bean.setShopCarJson(MMKVUtils.decodeString("shopcarinfo"));
                                        //当前登录的人的数据已经有了
                                        break;
                                    }
                                }

                                // The current user has no entry yet, so one is appended.
                                if (!has) {
                                    //当前登录的人的数据还没有，则添加进去
                                    ShopCarBean bean = new ShopCarBean();
                                    bean.setUserId(MMKVUtils.decodeString("userId"));
                                    bean.setShopCarJson(MMKVUtils.decodeString("shopcarinfo"));
                                    datas.add(bean);
                                }
                            }

                            // For example, users A and B logging out in turn give [A, B], and A
                            // logging out again only replaces A's cart JSON. Blanking shopcarinfo
                            // afterwards gives the next login an empty cart.
                            String json = gson.toJson(datas, type);
                            MMKVUtils.encodeString("shopcarinfo_all", json);
                            MMKVUtils.encodeString("shopcarinfo", "");

                            // Empty strings make the TextUtils.isEmpty checks on userId treat the
                            // app as logged out.
                            MMKVUtils.encodeString("userId", "");
                            MMKVUtils.encodeString("userName", "");
                            MMKVUtils.encodeString("userLogin", "");
                            MMKVUtils.encodeString("userPwd", "");
                            MMKVUtils.encodeString("userSex", "");
                            MMKVUtils.encodeString("userIcon", "");
                            MMKVUtils.encodeString("userCard", "");
                            MMKVUtils.encodeString("userPostName", "");
                            MMKVUtils.encodeString("unitId", "");
                            MMKVUtils.encodeString("unitName", "");
                            MMKVUtils.encodeString("merchantId", "");
                            MMKVUtils.encodeString("merchantName", "");
                            MMKVUtils.encodeString("useraddress", "");
                            MMKVUtils.encodeString("usernamess", "");
                            MMKVUtils.encodeString("usermobiles", "");
                            MMKVUtils.encodeString("jingyan", "");
                            MMKVUtils.encodeString("huiyuanName", "");
                            MMKVUtils.encodeString("jifen", "");
                            MMKVUtils.encodeString("otoUnitId", "");

                            // Closes settings once the session data is cleared.
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Offline: it returns before showing the progress dialog, so nothing is shown to the user.
     */
    public void update() {

        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        showProgressDialog();
        retrofit.updateVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean merchantBean) {
                        dismissProgressDialog();

                        if (merchantBean == null) {
                            Toast.makeText(SettingActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        if (TextUtils.equals(merchantBean.getSuccess(), "true")) {

                            // An empty download URL stops before the version comparison, so no
                            // dialog can offer an unusable link.
                            if (TextUtils.isEmpty(merchantBean.updateUrl)) {
                                Toast.makeText(SettingActivity.this, "下载路径错误！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // appVersion must be a decimal integer string; it is compared with the
                            // installed version code, so a server value of 12 against an installed
                            // 11 shows the dialog, while 11 shows the up-to-date toast.
                            int serverver = Integer.parseInt(merchantBean.appVersion);
                            int versionCode = CommonUtils.getVersionCode(SettingActivity.this);

                            if (serverver > versionCode) {

                                // Reuses a shared dialog layout: the message and submit text are
                                // replaced, and the top section is hidden once the dialog is
                                // shown.
                                View view = getLayoutInflater().inflate(R.layout.dialog_face, null);
                                TextView cancle = (TextView) view.findViewById(R.id.cancle);
                                LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
                                TextView submit = (TextView) view.findViewById(R.id.submit);
                                TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                                tv_msg.setText("发现新版本！请及时更新");
                                submit.setText("更新");

                                MyDialog mMyDialog = new MyDialog(SettingActivity.this, 0, 0, view, R.style.DialogTheme);
                                // Cancelable, so the back key or the cancel text closes it without
                                // downloading.
                                mMyDialog.setCancelable(true);
                                mMyDialog.show();
                                ll_top.setVisibility(View.GONE);
                                cancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mMyDialog.dismiss();
                                    }
                                });
                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mMyDialog.dismiss();
                                        Toast.makeText(SettingActivity.this, "开始后台下载...", Toast.LENGTH_SHORT).show();
                                        // The appupdate DownloadManager takes the server's URL and
                                        // saves the file as app-release.apk, using the launcher
                                        // icon as the small icon; the toast tells the user the
                                        // download runs in the background.
                                        DownloadManager.getInstance(SettingActivity.this)
                                                .setApkName("app-release.apk")
                                                .setApkUrl(merchantBean.updateUrl)
                                                .setSmallIcon(R.mipmap.ic_launcher)
                                                .download();
                                    }
                                });

                            } else {
                                Toast.makeText(SettingActivity.this, "已经是最新版本！", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // When the server reports failure, its result text is shown as given.
                            Toast.makeText(SettingActivity.this, merchantBean.getResult(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // The timeout is detected by the exception's class name in its string
                        // form, and every other error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(SettingActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SettingActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the login screen relabels the row, and only when a userId has been
        // stored; otherwise the row keeps its login label.
        if (requestCode == 1000) {
            if (!TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                tv_login_type.setText("退出登录");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so update responses that arrive later stop before they touch
        // the UI.
        isDestory = true;
    }
}
