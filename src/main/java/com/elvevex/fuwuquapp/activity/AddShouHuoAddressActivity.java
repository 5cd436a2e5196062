/*
 * Collects a recipient's name, phone, detailed address and a three-level region, checks them, and
 * posts them to the address API. Tapping the region field opens a bottom popup with a
 * DivisionPickerView. Picker changes go only into the selector fields. The confirm button copies
 * them into province, city and qu and writes the region label, so cancelling keeps the last
 * confirmed region. submit reads the user identity from MMKV, sends the request on the IO
 * scheduler and handles the reply on the main thread; success sets RESULT_OK and closes the
 * screen. isDestory, set in onDestroy, makes the network callbacks stop before they touch the UI.
 */
package com.elvevex.fuwuquapp.activity;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.Divisions;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ViewInject;

import top.defaults.view.Division;
import top.defaults.view.DivisionPickerView;

public class AddShouHuoAddressActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_sex_man)
    private TextView tv_sex_man;
    @ViewInject(R.id.tv_sex_women)
    private TextView tv_sex_women;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    private Api retrofit;
    @ViewInject(R.id.tv_address_diqu)
    private TextView tv_address_diqu;

    /**
     * Confirmed region parts sent by submit; they hold these default names until a picker choice
     * is confirmed.
     */
    private String province="北京市";
    private String city="北京市辖区";
    private String qu="东城区";
    /**
     * Pending picker choice, written by the picker listener and copied into the confirmed fields
     * only when the confirm button is tapped.
     */
    private String selectorProvince="";
    private String selectorCity="";
    private String selectorQu="";

    /**
     * Set in onDestroy; both request callbacks return early when it is true.
     */
    private boolean isDestory=false;
    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // The API proxy is created here, before initEvent wires the submit button, so submit never
        // finds it unset.
        retrofit = new RetrofitManager().createReq(Api.class);
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_address_shouhuo;
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_sex_man.setOnClickListener(this);
        tv_sex_women.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_address_diqu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_address_diqu:
            // The pending choice is reset before each popup opens, because the listener only runs
            // when the picker changes. Confirming without scrolling therefore yields these
            // defaults and not an earlier, cancelled choice.
            selectorProvince="北京市";
            selectorCity="北京市辖区";
            selectorQu="东城区";
            popuWindow();
                break;
            case R.id.tv_sex_man:
                // The two options are exclusive: selecting one clears the other, and the choice is
                // held only in the views' selected state.
                tv_sex_man.setSelected(true);
                tv_sex_women.setSelected(false);
                break;
            case R.id.tv_sex_women:
                tv_sex_man.setSelected(false);
                tv_sex_women.setSelected(true);
                break;
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        // With no network it returns before any check or request.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String Address = tv_address_diqu.getText().toString().trim();
        String Address_details = et_address.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one prompt shows. For
        // example, an empty name plus a bad phone shows only the name prompt.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (!CommonUtils.isMobileNO(phone)) {
            showToast("请输入正确手机号");
            return;
        }
        // The region is checked through the label text, which this class sets only in the picker's
        // confirm handler.
        if (TextUtils.isEmpty(Address)) {
            showToast("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(Address_details)) {
            showToast("请输入详细地址");
            return;
        }
        showProgressDialog();
        // User id, name and login come from MMKV storage. The region is sent as the three
        // confirmed fields, not as the label text.
        retrofit.addAddress(MMKVUtils.decodeString("userId"),MMKVUtils.decodeString("userName"),MMKVUtils.decodeString("userLogin"),name,Address_details,phone,province,city,qu )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean mCommonBean) {
                        dismissProgressDialog();
                        if (mCommonBean == null) {
                            Toast.makeText(AddShouHuoAddressActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Once the activity is destroyed the reply is ignored, so no toast or
                        // finish runs on it.
                        if(isDestory){
                            return;
                        }
                        // The server's message is shown whatever the outcome; only a success value
                        // of exactly "true" closes the screen with RESULT_OK.
                        Toast.makeText(AddShouHuoAddressActivity.this, mCommonBean.getResult(), Toast.LENGTH_SHORT).show();
                        if(TextUtils.equals(mCommonBean.getSuccess(),"true")){
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is found by matching the exception's string form; any other
                        // error gets the generic message.
                        if(e.toString().contains("SocketTimeoutException")){
                            Toast.makeText(AddShouHuoAddressActivity.this,R.string.timeout,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(AddShouHuoAddressActivity.this,R.string.errormsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds a new popup and picker on every call, so no picker state carries over between
     * openings.
     */
    public void popuWindow() {
        //初始化popuwindow
        View popVieqw = View.inflate(AddShouHuoAddressActivity.this, R.layout.popuwindow_address, null);
        DivisionPickerView divisionPicker = popVieqw.findViewById(R.id.divisionPicker);
        TextView tv_cancel = popVieqw.findViewById(R.id.tv_cancel);
        TextView tv_sure = popVieqw.findViewById(R.id.tv_sure);
        divisionPicker.setDivisions(Divisions.get(this));
        divisionPicker.setOnSelectedDateChangedListener(new DivisionPickerView.OnSelectedDivisionChangedListener() {
            @Override
            public void onSelectedDivisionChanged(Division selectedDivision) {
                // The selected division is taken as the district, its parent as the city and its
                // grandparent as the province.
                selectorQu = selectedDivision.getName();
                selectorCity = selectedDivision.getParent().getName();
                selectorProvince = selectedDivision.getParent().getParent().getName();
            }
        });
        getWindowManager().getDefaultDisplay().getWidth();
        // The popup spans the full width and one third of the display height; for example, a 1920
        // px tall display gives 640 px.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        //设置popuwindow显示和消失动画
        final PopupWindow popWindow = new PopupWindow(popVieqw,
                ActionBar.LayoutParams.MATCH_PARENT,height/3);
        // A background drawable plus focusable lets a touch outside the popup, or the back key,
        // dismiss it.
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWindow.setFocusable(true);
        // Dims the activity window to half opacity while the popup is up. PoponDismissListener
        // restores it on every dismissal: cancel, confirm, outside touch or back.
        backgroundAlpha(0.5f);
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);
        popWindow.setOnDismissListener(new PoponDismissListener());
        View rootView = getLayoutInflater().inflate(R.layout.activity_userinfo, null);
        popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only here does the pending choice become the confirmed region, shown as the
                // three names separated by spaces.
                province=selectorProvince;
                city=selectorCity;
                qu=selectorQu;
                tv_address_diqu.setText(province+" "+city+" "+qu);
                popWindow.dismiss();
            }
        });
    }

    private class PoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    // 设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        // Setting alpha on the window attributes fades the whole activity window; 1f restores it
        // to fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so any request still running sees the flag when it answers.
        isDestory=true;
    }
}
