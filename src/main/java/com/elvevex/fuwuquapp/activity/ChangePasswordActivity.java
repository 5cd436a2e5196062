/*
 * Lets the signed-in user set a new password after verifying their phone by SMS code. Tapping the
 * code button checks the number, requests a code, and on success starts a 60-second TimeCount that
 * locks the button. submit checks every field in turn before getData sends a JSON UserInfoParam to
 * the edit-user endpoint. On success the screen closes, the login screen opens, the cached user
 * keys in MMKV are blanked and any open UserInfoActivity is finished. The isDestory flag, set in
 * onDestroy, stops the network callbacks from touching views after the activity is gone.
 */
package com.elvevex.fuwuquapp.activity;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.JiFenBean;
import com.elvevex.fuwuquapp.bean.LoginBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.param.UserInfoParam;
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.utils.PhoneCheckUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ViewInject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_yzm)
    private EditText et_yzm;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.et_pwd_again)
    private EditText et_pwd_again;
    @ViewInject(R.id.btn_yzm)
    private TextView btn_yzm;
    @ViewInject(R.id.iv_eye)
    private TextView iv_eye;
    @ViewInject(R.id.iv_eye_again)
    private TextView iv_eye_again;
    @ViewInject(R.id.ll_eye)
    private LinearLayout ll_eye;
    @ViewInject(R.id.ll_eye_again)
    private LinearLayout ll_eye_again;
    @ViewInject(R.id.tv_btn)
    private TextView tv_btn;

    /**
     * Created in init; both getCode and getData send their requests through this proxy.
     */
    private Api retrofit;
    /**
     * The countdown now running, if any; it is replaced on each successful code request and
     * cancelled in onDestroy.
     */
    private TimeCount mTimeCount;
    /**
     * Visibility state of et_pwd, where false means masked; each tap on ll_eye flips it.
     * isCanSeeAgain does the same for et_pwd_again.
     */
    private boolean isCanSee = false;
    private boolean isCanSeeAgain = false;
    /**
     * Holds the code from the latest successful code response; it starts empty and is only written
     * in getCode.
     */
    private String code = "";
    /**
     * Set in onDestroy and checked by the callbacks, so a late response shows no toast and changes
     * no view once the activity is destroyed.
     */
    private boolean isDestory = false;

    @Override
    public int initLayout() {
        return R.layout.activity_changepwd;
    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
        btn_yzm.setOnClickListener(this);
        ll_eye.setOnClickListener(this);
        ll_eye_again.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_yzm:
                getCode();
                break;
            case R.id.ll_eye:
                isCanSee = !isCanSee;
                if (isCanSee) {
                    // The visible branch sets only the visible-password variation, and the masked
                    // branch restores class text plus password, so each tap swaps between plain
                    // and hidden text.
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_eye.setBackgroundResource(R.mipmap.eye2);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_eye.setBackgroundResource(R.mipmap.eye_2);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text to let typing go on appending.
                et_pwd.setSelection(et_pwd.getText().length());
                break;
            case R.id.ll_eye_again:
                isCanSeeAgain = !isCanSeeAgain;
                if (isCanSeeAgain) {
                    et_pwd_again.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_eye_again.setBackgroundResource(R.mipmap.eye2);
                } else {
                    et_pwd_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_eye_again.setBackgroundResource(R.mipmap.eye_2);
                }
                et_pwd_again.setSelection(et_pwd_again.getText().length());
                break;
            case R.id.tv_btn:
                submit();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    public void getCode() {
        // With no network it returns before any toast or dialog.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        String phone = et_phone.getText().toString().trim();
        // The trimmed number is checked first, so an invalid phone never produces a request or a
        // progress dialog.
        if (!PhoneCheckUtil.isChinaPhoneLegal(phone)) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        Observable<JiFenBean> hh = retrofit.getCode(phone, "修改");
        // The request runs on the io scheduler and results come back on the main thread, which the
        // toasts and view updates need.
        hh.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JiFenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JiFenBean bean) {
                        dismissProgressDialog();
                        if (bean != null) {
                            if (isDestory) {
                                return;
                            }
                            Toast.makeText(ChangePasswordActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();

                            // Success is the string "true", not a boolean. Any other value still
                            // shows the server's result text but leaves the button and the code
                            // field unchanged.
                            if (TextUtils.equals(bean.getSuccess(), "true")) {
                                // Cancelling the old timer stops two countdowns from both driving
                                // btn_yzm.
                                if (mTimeCount != null) {
                                    mTimeCount.cancel();
                                }
                                // 60000 ms in total, ticking every 1000 ms. A tick with 59999 ms
                                // left shows 59 in the button text.
                                mTimeCount = new TimeCount(60 * 1000, 1000);
                                mTimeCount.start();
                                code = bean.getCode();
                                // The returned code is written straight into the verification
                                // field.
                                et_yzm.setText(code);
                            }
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is recognised by the exception's string containing the class
                        // name; every other failure gets the generic error message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(ChangePasswordActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void submit() {
        // The checks run in order: phone present, phone format, code present, password present,
        // password rules, then a match with the confirmation. The first one that fails shows its
        // toast and stops the submission.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PhoneCheckUtil.isChinaPhoneLegal(et_phone.getText().toString().trim())) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_yzm.getText().toString().trim())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is measured on the trimmed text, so 5 characters or 21 characters are both
        // rejected; CommonUtils.isContainAll must also accept it.
        if (et_pwd.getText().toString().trim().length() < 6 || et_pwd.getText().toString().trim().length() > 20 ||
                !CommonUtils.isContainAll(et_pwd.getText().toString().trim())) {
            Toast.makeText(this, "请输入6至20位字母和数字组合密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // On a mismatch only the confirmation field is cleared, and the first password is kept.
        if (!TextUtils.equals(et_pwd.getText().toString().trim(), et_pwd_again.getText().toString().trim())) {
            Toast.makeText(this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
            et_pwd_again.setText("");
            return;
        }

        getData();
    }

    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        UserInfoParam param = new UserInfoParam();
        // The user id comes from MMKV. Name, sex, card and image are sent as empty strings beside
        // the new password and code.
        param.setUserId(MMKVUtils.decodeString("userId"));
        param.setUserPassword(et_pwd.getText().toString().trim());
        param.setUserName("");
        param.setUserSex("");
        param.setUserCard("");
        param.setUserShortImg("");
        param.setCode(et_yzm.getText().toString().trim());

        Gson gson = new Gson();
        // The whole parameter object goes to the endpoint as one JSON string.
        String route = gson.toJson(param);
        showProgressDialog();
        Observable<LoginBean> hh = retrofit.getEditUserInfo(route);
        hh.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        dismissProgressDialog();
                        if (bean != null) {
                            if (isDestory) {
                                return;
                            }
                            Toast.makeText(ChangePasswordActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();
                            if (TextUtils.equals(bean.getSuccess(), "true")) {
                                // Once the change succeeds, this screen closes and the login
                                // screen opens; the cached profile keys are then blanked.
                                finish();
                                startActivity(LoginActivity.class);

                                // Each key is overwritten with an empty string rather than
                                // removed.
                                MMKVUtils.encodeString("userId", "");
                                MMKVUtils.encodeString("userName", "");
                                MMKVUtils.encodeString("userLogin", "");
                                MMKVUtils.encodeString("userSex", "");
                                MMKVUtils.encodeString("userIcon", "");
                                MMKVUtils.encodeString("userCard", "");
                                MMKVUtils.encodeString("userPostName", "");
                                MMKVUtils.encodeString("unitId", "");
                                MMKVUtils.encodeString("unitName", "");
                                MMKVUtils.encodeString("merchantId", "");
                                MMKVUtils.encodeString("useraddress", "");
                                MMKVUtils.encodeString("usernamess", "");
                                MMKVUtils.encodeString("usermobiles", "");
                                MMKVUtils.encodeString("jingyan", "");
                                MMKVUtils.encodeString("huiyuanName", "");
                                MMKVUtils.encodeString("jifen", "");

                                // The static reference is finished if set, so the profile screen
                                // left under this one does not stay open after the cache is
                                // blanked.
                                if (UserInfoActivity.userInfoActivity != null) {
                                    UserInfoActivity.userInfoActivity.finish();
                                }
                            }
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(ChangePasswordActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Drives the cooldown on btn_yzm: it is disabled and grey while ticking, and restored when the
     * time runs out.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_yzm.setClickable(true);
            btn_yzm.setText("获取验证码");
            btn_yzm.setBackground(getResources().getDrawable(R.drawable.shape_blue15));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick sets the button unclickable and grey again, and shows the whole seconds
            // left.
            btn_yzm.setClickable(false);
            btn_yzm.setBackground(getResources().getDrawable(R.drawable.shape_gray15));
            btn_yzm.setText("(" + millisUntilFinished / 1000 + ")秒后重试");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and clearing the timer stops further onTick calls reaching the views of a
        // destroyed activity.
        isDestory = true;
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }
}
