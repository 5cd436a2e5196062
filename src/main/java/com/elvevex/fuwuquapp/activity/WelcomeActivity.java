/*
 * Entry screen that holds the app back until the agreement text is accepted. If no acceptance flag
 * is stored, it shows a non-cancelable dialog whose text contains two clickable phrases, each
 * opening the agreement screen with a different tag. Accepting stores the flag and opens the main
 * screen, and declining closes this screen. If the flag exists, the main screen opens after a
 * one-second delay posted on a Handler. onDestroy removes that Handler's pending callbacks, so the
 * delayed start cannot run after this activity is gone.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.views.MyDialog;
import com.zyq.easypermission.EasyPermission;

public class WelcomeActivity extends BaseActivity {

    EasyPermission easyPermission;

    private final Handler mHandler = new Handler();

    @Override
    public int initLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)   //状态栏字体是否深色，不写默认为亮色
                .fitsSystemWindows(false)  //是否解决状态栏重叠问题 默认是false，表示不占用状态栏的位置
                .statusBarColor(R.color.tran)
                .init();
    }

    @Override
    public void init() {
        // Any non-empty stored value counts as accepted; the dialog path stores "1".
        if(TextUtils.isEmpty(MMKVUtils.decodeString("agree_xieyi"))){
            showPrivacy();
        }else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(MainActivity.class);
                    finish();
                }
            },1000);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including the one-second start
        // posted in init.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showPrivacy() {
        View inflate = getLayoutInflater().inflate(
                R.layout.popuwindow_xieyi, null);
        TextView tv_xieyi = inflate.findViewById(R.id.tv_xieyi);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_sure = inflate.findViewById(R.id.tv_sure);
        final MyDialog mMyDialog = new MyDialog(this, 0, 0, inflate, R.style.DialogTheme);
        // The back key cannot dismiss the dialog, so the user must pick one of its two buttons.
        mMyDialog.setCancelable(false);
        mMyDialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.dismiss();
                WelcomeActivity.this.finish();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.dismiss();
                MMKVUtils.encodeString("agree_xieyi", "1");
                startActivity(MainActivity.class);
                finish();
            }
        });
        // 将字符串改为SpannableString类型，才能进行更改文字的颜色。
        String content = tv_xieyi.getText().toString().trim();
        // Both phrases must appear in the layout text: indexOf returns -1 otherwise, and the spans
        // below use that value as their start. Each phrase is four characters long, which gives
        // the +4 end offsets.
        int indexservice = content.indexOf("用户协议");
        int indexprivacy = content.indexOf("隐私政策");
        SpannableString spannableString = new SpannableString(content);

        // 用户协议文字颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        spannableString.setSpan(colorSpan, indexservice, indexservice + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 隐私政策文字颜色
        colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        spannableString.setSpan(colorSpan, indexprivacy, indexprivacy + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 用户协议点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WelcomeActivity.this, YongHuXieYiActivity.class);
                // The tag tells the opened screen which phrase was tapped: 1 for this one, 2 for
                // the second.
                intent.putExtra("tag", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, indexservice, indexservice + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 隐私政策点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WelcomeActivity.this, YongHuXieYiActivity.class);
                intent.putExtra("tag", 2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, indexprivacy, indexprivacy + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_xieyi.setHighlightColor(Color.TRANSPARENT);// 设置高亮色为透明色，否则默认为蓝色
        tv_xieyi.setMovementMethod(LinkMovementMethod.getInstance());// 必须设置Clickable才有效
        tv_xieyi.setText(spannableString);
        //设置Dialog弹出的界面UI大小
        WindowManager wm = (WindowManager) getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = mMyDialog.getWindow().getAttributes();
        // Sets the dialog to 80% of the display width, so a 1080 px display gives 864 px; the
        // height is left unchanged.
        p.width = (int) (d.getWidth() * 0.8);
        mMyDialog.getWindow().setAttributes(p);
    }
}
