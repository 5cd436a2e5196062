/*
 * Edits or deletes one saved delivery address. When the intent carries a UserAddressBean under
 * "info", init fills the form, the address id and the committed province, city and district from
 * it. The region is picked in a bottom popup. The picker writes into the selector fields, and only
 * the confirm button copies them into the committed province, city and qu fields that submit
 * sends. Submit and delete both send the request with the address id, show the server's result
 * text, and close the screen only when success equals "true".
 */
package com.elvevex.fuwuquapp.activity;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.Divisions;
import com.elvevex.fuwuquapp.bean.UserAddressBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ViewInject;

import top.defaults.view.Division;
import top.defaults.view.DivisionPickerView;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.et_name)
    private EditText et_name;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.tv_address_diqu)
    private TextView tv_address_diqu;

    @ViewInject(R.id.et_address)
    private EditText et_address;

    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);

        // Without an "info" extra the form starts blank, and id stays null; that null id is what
        // editAddress and deleteAddress then receive.
        UserAddressBean info = getIntent().getParcelableExtra("info");

        if (info != null) {
            et_name.setText(info.getName());
            et_phone.setText(info.getPhone());

            // Seeds the committed region so a submit without reopening the picker sends the
            // original province, city and district.
            this.qu = info.getAddressArea();
            this.city = info.getAddressCity();
            this.province = info.getAddressProvince();

            // Joins the three parts with no separator, e.g. a province "A", city "B" and district
            // "C" display as "ABC"; after a pick, the popup shows them with spaces instead.
            String str = info.getAddressProvince() + info.getAddressCity() + info.getAddressArea();
            tv_address_diqu.setText(str);

            et_address.setText(info.getAddress());
            id = info.getId();

        }
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_address_diqu.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back: {
                finish();
                break;
            }
            case R.id.tv_delete: {
                // Deletion runs only after the confirm button; either button dismisses the dialog
                // first.
                DialogUtils.showDialog(this, "", "确定删除地址?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                delete();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            }

            case R.id.tv_address_diqu: {
                // Each time the picker opens, the pending selection is reset to these defaults.
                // Confirming without scrolling the picker therefore commits this region, not the
                // one shown before.
                selectorProvince = "北京市";
                selectorCity = "北京市辖区";
                selectorQu = "东城区";
                popuWindow();
                break;
            }
            case R.id.tv_submit: {
                submit();
                break;
            }

        }
    }

    private Api retrofit;
    private String id;

    private void submit() {

        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        // All four inputs are trimmed, so input made only of spaces counts as empty.
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String area = tv_address_diqu.getText().toString().trim();


        String detailAddress = et_address.getText().toString().trim();

        // The checks run in a fixed order and stop at the first empty field, so only one prompt is
        // shown per tap.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收货人姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }

        // This checks the displayed region text, but the request below sends the province, city
        // and qu fields, not this text.
        if (TextUtils.isEmpty(area)) {
            showToast("请选择所在地区");
            return;
        }

        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请输入详细地址");
            return;
        }

        showProgressDialog();
        // Sends the address id, the stored user identifiers read from MMKV, and the form values.
        // The region goes as the three committed fields.
        retrofit.editAddress(id, MMKVUtils.decodeString("userId"),
                MMKVUtils.decodeString("userName"),
                MMKVUtils.decodeString("userLogin"),
                name,
                detailAddress,
                phone,
                this.province,
                this.city,
                this.qu

        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(EditAddressActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isDestory) {
                    return;
                }

                // The server's result message is shown whether or not the update succeeded; only a
                // success value of exactly "true" closes the screen.
                Toast.makeText(EditAddressActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();

                if (TextUtils.equals(bean.getSuccess(), "true")) {
                    finish();
                }


            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(EditAddressActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditAddressActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });

    }


    private void delete() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }

        showProgressDialog();
        retrofit.deleteAddress(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonBean bean) {
                dismissProgressDialog();
                if (bean == null) {
                    Toast.makeText(EditAddressActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isDestory) {
                    return;
                }

                // As with submit, the result text is always shown, and the screen closes only on a
                // success value of "true".
                Toast.makeText(EditAddressActivity.this, bean.getResult(), Toast.LENGTH_SHORT).show();

                if (TextUtils.equals(bean.getSuccess(), "true")) {
                    finish();
                }


            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(EditAddressActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditAddressActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    public void popuWindow() {

        View view = View.inflate(this,
                R.layout.popuwindow_address, null);

        DivisionPickerView divisionPickerView = (DivisionPickerView) view.findViewById(R.id.divisionPicker);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        // The picker is fed the region tree from Divisions.get.
        divisionPickerView.setDivisions(Divisions.get(this));

        divisionPickerView.setOnSelectedDateChangedListener(new DivisionPickerView.OnSelectedDivisionChangedListener() {
            @Override
            public void onSelectedDivisionChanged(Division division) {
               // Walks up the selected node: the node is the district, its parent the city and its
               // grandparent the province. This needs every selectable node to sit two levels
               // below a province.
               selectorQu=division.getName();
               selectorCity=division.getParent().getName();
                selectorProvince=division.getParent().getParent().getName();

            }
        });


        // 获取屏幕宽度
        int screenWith = getWindowManager().getDefaultDisplay().getWidth();
        // The popup takes a third of the screen height, e.g. 1920 pixels gives a 640-pixel popup.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT
                , screenHeight / 3);
        // 背景正常显示
        popWindow.setBackgroundDrawable(new ColorDrawable(00000000));
        // 能获取焦点
        popWindow.setFocusable(true);

        // Dims the whole activity window while the popup is open; PoponDismissListener restores
        // full opacity on any dismissal, whether by cancel, confirm or a touch outside.
        backgroundAlpha(0.5f); // 0.0-1.0
        // 设置弹出动画
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);
        popWindow.setOnDismissListener(new PoponDismissListener());

        // 显示在父窗体底部
        popWindow.showAtLocation(getLayoutInflater().inflate(
                R.layout.activity_userinfo, null), Gravity.BOTTOM, 0, 0);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });


        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only this step commits the pending selection, so cancelling or dismissing the
                // popup leaves the previous region in effect.
                province = selectorProvince;
                city = selectorCity;
                qu = selectorQu;

                tv_address_diqu.setText(province+" "+city+" "+qu);

                popWindow.dismiss();
            }
        });



    }


    /**
     * The committed region that submit sends. It starts at these defaults and is overwritten by
     * init from the "info" extra or by a confirmed pick.
     */
    private String province = "北京市";
    private String city = "北京市辖区";
    private String qu = "东城区";

    /**
     * The pending region, written by the picker listener and by the reset in onClick, and read
     * only when the popup's confirm button is tapped.
     */
    private String selectorProvince = "";
    private String selectorCity = "";
    private String selectorQu = "";

    private class PoponDismissListener implements
            PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }
    }


    /**
     * Changes the alpha of the activity's own window, so 0.5 dims everything behind the popup and
     * 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    public int initLayout() {
        return R.layout.activity_address_edit;
    }


    /**
     * Set in onDestroy; the network callbacks check it before touching the screen.
     */
    private boolean isDestory = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }


}
