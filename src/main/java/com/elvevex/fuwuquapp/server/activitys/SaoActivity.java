/*
 * Hosts a QR scanning fragment and waits for a "callback" broadcast carrying the scan in its
 * "result" extra. The "tag" extra from the launching intent picks what happens with the scan: 1
 * opens WenJuanActivity, 2 opens a restaurant detail screen with the result as id, 3 posts the
 * result on the default EventBus. An empty result under tag 2 or 3 shows a toast and keeps the
 * screen open. Every other case finishes the activity. The receiver is registered in init and
 * unregistered in onDestroy.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.king.zxing.CaptureFragment;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.WenJuanActivity;
import com.elvevex.fuwuquapp.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class SaoActivity extends BaseActivity{
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    private MyReceiver myReceiver = null;
    /**
     * Mode from the launching intent; 0, the default, and any unhandled value make a scan just
     * close the screen.
     */
    private int tag=0;

    @Override
    public int initLayout() {
        return R.layout.activity_sao;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {

        tag = getIntent().getIntExtra("tag",0);
        CaptureFragment captureFragment = CaptureFragment.newInstance();
        // Puts the scanner fragment into the framelayout container.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, captureFragment).commit();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback");
        myReceiver = new MyReceiver();
        // From Android 13 an export flag must be given; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, intentFilter);
        }

    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where init never registered the receiver.
        if (myReceiver!=null){
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void initData() {

    }

    //接收"callback"广播中的扫码结果
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("result");
            if (tag==1){
                // Tag 1 ignores the result and opens the questionnaire screen through the
                // Class-taking startActivity.
                SaoActivity.this.startActivity(WenJuanActivity.class);
            }else if (tag==2){
                if(TextUtils.isEmpty(result)){
                    // The result is empty here, so only the failure text shows, and the early
                    // return keeps the scanner open for another try.
                    Toast.makeText(SaoActivity.this,"扫码失败！"+result,Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    Intent intent2=new Intent(context, Service_RestaurantDaiFaHuoDetailActivity.class);
                    intent2.putExtra("id",result);
                    SaoActivity.this.startActivity(intent2);
                }
            }else if(tag==3){
                if(TextUtils.isEmpty(result)){
                    Toast.makeText(SaoActivity.this,"扫码失败！"+result,Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // Delivered to EventBus subscribers that accept a String.
                    EventBus.getDefault().post(result);
                }
            }
            // Reached for tag 1, for a non-empty result under tags 2 and 3, and for any other tag.
            SaoActivity.this.finish();
        }
    }

}
