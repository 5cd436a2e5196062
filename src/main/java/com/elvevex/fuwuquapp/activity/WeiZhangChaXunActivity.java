/*
 * Collects a vehicle's plate number, type, frame number and engine number, then opens a result
 * screen. The plate is typed on a custom key panel instead of the system keyboard, and the type is
 * picked from a popup list. Key presses and the delete button both update the shared carNum field.
 * The confirm button checks carNum against a plate pattern before it hides the panel. The submit
 * button checks that the required fields are filled and the agreement box is ticked, and another
 * control opens the list screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;
import com.elvevex.fuwuquapp.views.LicensePlateView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;

public class WeiZhangChaXunActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ll_cartype)
    private LinearLayout ll_cartype;
    @ViewInject(R.id.et_carnum)
    private EditText et_carnum;
    @ViewInject(R.id.plate_view)
    private LicensePlateView plateView;
    @ViewInject(R.id.ll_top)
    private LinearLayout   ll_top;
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;
    @ViewInject(R.id.tv_qiehuan)
    private TextView   tv_qiehuan;
    @ViewInject(R.id.tv_queding)
    private TextView   tv_queding;
    @ViewInject(R.id.tv_shanchu)
    private TextView   tv_shanchu;
    @ViewInject(R.id.tv_cartype)
    private TextView   tv_cartype;
    @ViewInject(R.id.tv_list)
    private TextView   tv_list;
    @ViewInject(R.id.tv_submit)
    private TextView   tv_submit;
    @ViewInject(R.id.et_chejia)
    private EditText   et_chejia;
    @ViewInject(R.id.et_fadongji)
    private EditText   et_fadongji;
    @ViewInject(R.id.checkbox)
    private CheckBox   checkbox;
    /**
     * Holds the plate text as last edited through the key panel or the delete button. It stays
     * null until the first such edit, and the confirm check reads this field rather than the text
     * box.
     */
    private String carNum;
    /**
     * Reused for every vehicle-type popup; the click handler clears it first so that opening the
     * popup again does not stack duplicate entries.
     */
    private List<String> dataPop = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_weizhang_chaxun;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        ll_top.setAlpha(0.1f);
    }


    @Override
    public void initEvent() {
        // The plate box must not raise the system keyboard, because its text is entered only
        // through the custom key panel that opens when the box is clicked.
        disableShowInput();
        ll_back.setOnClickListener(this);
        ll_cartype.setOnClickListener(this);
        et_carnum.setOnClickListener(this);
        ll_main.setOnClickListener(this);
        tv_queding.setOnClickListener(this);
        tv_qiehuan.setOnClickListener(this);
        tv_shanchu.setOnClickListener(this);
        tv_list.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_cartype:
                dataPop.clear();
                dataPop.add("小客车");
                dataPop.add("其他客车");
                dataPop.add("微型货车");
                dataPop.add("轻型货车");
                dataPop.add("中型货车");
                dataPop.add("重型货车");
                PopuWindowUtils.showPopuNew(this, "车辆类型", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String text) {
                        tv_cartype.setText(text);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            case R.id.et_carnum:
                // Each tap shows the key panel again and replaces the key listener. Each key is
                // inserted at the cursor position rather than appended, so editing in the middle
                // of the plate works, and carNum is refreshed after every key.
                ll_main.setVisibility(View.VISIBLE);
                plateView.setData();
                plateView.setOnKeyClickListener(new LicensePlateView.OnKeyClickListener() {
                    @Override
                    public void onKeyClick(String key) {
                        Editable editable = et_carnum.getText();
                        int start = et_carnum.getSelectionStart();
                        editable.insert(start, key);
                        carNum = editable.toString().trim();
                    }
                });
                break;
            case R.id.ll_main:
                ll_main.setVisibility(View.GONE);
                break;
            case R.id.tv_list:
                startActivity(WeiZhangListActivity.class);
                break;
            case R.id.tv_qiehuan:
                plateView.setQieHuan();
                break;
            case R.id.tv_queding:
                // Checks carNum, not the box text. With no key pressed yet it is null, which
                // counts as invalid, and the panel stays open until the plate matches.
                boolean carnumberNO = isCarnumberNO(carNum);
                if (!carnumberNO) {
                    Toast.makeText(this, "请输入正确车牌号", Toast.LENGTH_LONG).show();
                    return;
                }
                ll_main.setVisibility(View.GONE);
                break;
            case R.id.tv_shanchu:
                Editable editable = et_carnum.getText();
                int end = et_carnum.getSelectionStart(); //光标所在位置
                // Removes the character just before the cursor; with the cursor at the start (end
                // 0) nothing is deleted. Example: with "京A1" and the cursor at 3, "1" is dropped;
                // with the cursor at 1, "京" is dropped and setEmpty is called on the plate view
                // because the leading character is gone.
                if (editable.length() > 0 && end > 0) {
                    editable.delete(end - 1, end);
                    if (end == 1) {
                        plateView.setEmpty();
                    }
                }
                carNum = editable.toString().trim();
                break;
            case R.id.tv_submit:
                String carNumber = et_carnum.getText().toString().trim();
                String cartype = tv_cartype.getText().toString().trim();
                String chejia = et_chejia.getText().toString().trim();
                String fadongji = et_fadongji.getText().toString().trim();
                // The checks run in the order plate, frame number, engine number, agreement box.
                // Only the first failure is reported, and the vehicle type is not required.
                if(TextUtils.isEmpty(carNumber)){
                    showToast("请输入车牌号");
                    return;
                }
                if(TextUtils.isEmpty(chejia)){
                    showToast("请输入车架号");
                    return;
                }
                if(TextUtils.isEmpty(fadongji)){
                    showToast("请输入发动机号");
                    return;
                }
                if(!checkbox.isChecked()){
                    showToast("请同意使用此服务！");
                    return;
                }

                startActivity(WeiZhangChaXunDetailActivity.class);
                break;
        }
    }

    public void disableShowInput() {
        // On API level 10 and below the plate box gets a null input type. Above that, the two
        // reflective calls are tried independently, each in its own try block, so a missing method
        // under one name does not stop the other. If neither exists, the failure is silently
        // ignored.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            et_carnum.setInputType(InputType.TYPE_NULL);
        } else {
            // 通过反射禁止获取焦点时弹出系统软键盘
            Class<EditText> cls = EditText.class;
            Method method;
            try {
                method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(et_carnum, false);
            } catch (Exception e) {
            }
            try {
                method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(et_carnum, false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static boolean isCarnumberNO(String carnumber) {
        if (TextUtils.isEmpty(carnumber)) return false;
        Pattern carnumRegex;
        Boolean b = false;
        /**
         * 传统车牌判断规则：
         * 汉字：一个汉字
         * 字母：一个字母
         * 字母或数字：五位
         */
        String xin = "(([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1})" +
                "([0-9]{5}[DF]))|(([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1})" +
                "([DF]([A-HJ-NP-Z0-9])[0-9]{4}))" + "|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]{1})";
        /*
         * 新能源车牌判断规则：
         * 汉字：一个汉字
         * 特征英文：一位
         * 字母或者数字 6位或者 5位
         */
        carnumRegex = Pattern.compile(xin);
        b = carnumRegex.matcher(carnumber).matches();
        return b;
    }
}
