/*
 * Runs an incident report form: the event type and status come from popup lists, the grade from
 * two radio buttons, the description and note from text fields, a date from a bottom date-picker
 * popup, and photos from an album into a grid. Picked photos are kept in `picDatas` as file URI
 * strings, and `PicAdapter` shows them. `submit` checks the fields, Base64-encodes every photo
 * into one comma-joined string, turns a `TuFaParam` into JSON with Gson, and posts it through
 * Retrofit, with the work on an IO thread and the callbacks on the main thread. `isDestory`, set
 * in `onDestroy`, stops those callbacks from touching the screen once the activity is gone.
 */
package com.elvevex.fuwuquapp.server.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.base.CommonParamer;
import com.elvevex.fuwuquapp.bean.PicFileBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.PhotoCallBack;
import com.elvevex.fuwuquapp.interfaces.PicCallBack;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.param.TuFaParam;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.server.adapters.PicAdapter;
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;
import com.elvevex.fuwuquapp.views.GlideEngine;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

import top.defaults.view.DateTimePickerView;

/**
 * Activity for the report screen. It is its own click listener, and `onClick` routes every
 * registered view by its id.
 */
public class TuFaActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_jilu)
    private TextView tv_jilu;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_state)
    private TextView tv_state;
    @ViewInject(R.id.tv_unit)
    private TextView tv_unit;
    @ViewInject(R.id.tv_person)
    private TextView tv_person;
    @ViewInject(R.id.et_des)
    private EditText et_des;
    @ViewInject(R.id.et_note)
    private EditText et_note;
    @ViewInject(R.id.ll_state)
    private LinearLayout ll_state;
    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;
    @ViewInject(R.id.ll_date)
    private LinearLayout ll_date;
    @ViewInject(R.id.rbt1)
    private RadioButton rbt1;
    @ViewInject(R.id.rbt2)
    private RadioButton rbt2;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Built in `init`, so `submit` depends on `init` having run first.
     */
    private Api retrofit;
    /**
     * Shared by both list popups: each handler clears it and then refills it before showing its
     * popup.
     */
    private List<String> dataPop = new ArrayList<>();
    public PhotoCallBack callBack;
    private File file;
    public String path = "";//头像地址
    private String userName = "";
    private String userPassword = "";
    private String userSex = "";
    private String userCard = "";
    private String userShortImg = "";
    /**
     * Set only in `onDestroy`. The request callbacks check it so they skip their toasts and
     * navigation after the activity has been torn down.
     */
    private boolean isDestory = false;
    @Override
    public int initLayout() {
        return R.layout.activity_tufa;
    }

    @Override
    public void initView() {

    }

    /**
     * Request code passed with the crop intent in `startPhotoZoom`.
     */
    private final static int CUT_PHOTO_REQUEST_CODE = 2;

    @Override
    public void init() {
        // Creates the `Api` client that `submit` uses for `getTuFa`.
        retrofit = new RetrofitManager().createReq(Api.class);
        // The unit and person names shown on the form are read from the MMKV store under the keys
        // "unitName" and "userName".
        tv_unit.setText(MMKVUtils.decodeString("unitName"));
        tv_person.setText(MMKVUtils.decodeString("userName"));
        // Four photo cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(TuFaActivity.this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter's callback opens the EasyPhotos album with the camera entry enabled and up
        // to 9 picks. The camera capture uses the given FileProvider authority, and result code
        // 101 is the one `onActivityResult` handles.
        adapter = new PicAdapter(TuFaActivity.this, picDatas, new PicCallBack() {
            @Override
            public void callBack(String obj) {
                EasyPhotos.createAlbum(TuFaActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.elvevex.fuwuquapp.fileProvider")
                        .setCount(9)
                        .setPuzzleMenu(false)
                        .start(101);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter gets this same list. Each album result is appended to it, and nothing in this
     * class removes entries, so picking again adds to the earlier photos.
     */
    private List<PicFileBean> picDatas = new ArrayList<>();
    private String imgName = "";

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_state.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_jilu.setOnClickListener(this);
    }

    /**
     * Returns without any message when there is no network. Otherwise it checks type, then state,
     * then description, then photos, and stops at the first empty one with a toast.
     */
    public void submit() {
        if (!NetworkUtils.isNetWorkAvailable(TuFaActivity.this)) {
            return;
        }
        String type = tv_type.getText().toString().trim();
        String state = tv_state.getText().toString().trim();
        String des = et_des.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(TuFaActivity.this, "请选择事件类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(state)) {
            Toast.makeText(TuFaActivity.this, "请选择事件状态", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(des)) {
            Toast.makeText(TuFaActivity.this, "请输入描述信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (picDatas == null || picDatas.size() == 0) {
            Toast.makeText(TuFaActivity.this, "请添加照片", Toast.LENGTH_SHORT).show();
            return;
        }
        TuFaParam param = new TuFaParam();
        // If neither radio button is checked, the event grade stays unset on the param.
        if (rbt1.isChecked()) {
            param.setEvent_grade("紧急");
        } else if (rbt2.isChecked()) {
            param.setEvent_grade("普通");
        }
        param.setEvent_type(type);
        param.setEvent_status(state);
        param.setEvent_desc(des);
        // The unit id and reporter id come from MMKV, not from the displayed names.
        param.setReport_unit(MMKVUtils.decodeString("unitId"));
        param.setReport_person_id(MMKVUtils.decodeString("userId"));
        param.setReport_remark(note);
        String content = "";
        // Each entry's file URI string is opened as an image and Base64-encoded, and every result
        // gets a trailing comma. Two photos give "A,B,", and this string is rebuilt by
        // concatenation on each pass.
        for (PicFileBean bean : picDatas) {
            String bit = CommonUtils.bitmapToBase64(CommonUtils.openImage(TuFaActivity.this, bean.imgPath));
            content += bit + ",";
        }
        param.setFile_name(content);
        Gson gson = new Gson();
        String jsonString = gson.toJson(param);
        // The dialog shown here is dismissed in `onNext`, or in `onError` when the activity is
        // still alive.
        showProgressDialog();
        // The request is subscribed on the IO scheduler and its results are delivered on the
        // Android main thread, so the toasts and `startActivity` calls below run on the UI thread.
        retrofit.getTuFa(jsonString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        // The dialog is dismissed before the null and destroyed checks, so it
                        // closes in every `onNext` path.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(TuFaActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        Toast.makeText(TuFaActivity.this, bean.getReturn_msg(), Toast.LENGTH_SHORT).show();
                        // A server message is always toasted. Only the code "1" goes on to open
                        // the report list.
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            startActivity(TuFaListActivity.class);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike `onNext`, this returns before dismissing the dialog when the
                        // activity is already destroyed.
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // A timeout is told apart only by the exception's class name appearing in
                        // its `toString` text.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(TuFaActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TuFaActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_jilu:
                startActivity(TuFaListActivity.class);
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.ll_state:
                // The state popup offers two choices. The chosen text goes straight into
                // `tv_state`, which `submit` later reads back as the event status.
                dataPop.clear();
                dataPop.add("进行中");
                dataPop.add("已结束");
                PopuWindowUtils.showPopuNew(TuFaActivity.this, "事件状态", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String obj) {
                        tv_state.setText(obj);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            case R.id.ll_type:
                // The list is rebuilt on each click. The chosen entry is copied into `tv_type`,
                // which `submit` sends as the event type.
                dataPop.clear();
                dataPop.add("自然灾害");
                dataPop.add("事故灾难");
                dataPop.add("公共卫生事件");
                dataPop.add("社会安全事件");
                dataPop.add("重大活动");
                dataPop.add("交通高峰时段");
                dataPop.add("交通冲突多发点段");
                dataPop.add("特勤任务");
                dataPop.add("恶劣天气");
                dataPop.add("重点区域日常拥堵");
                dataPop.add("第三厕所启用");
                PopuWindowUtils.showPopuNew(TuFaActivity.this, "事件类型", dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String obj) {
                        tv_type.setText(obj);
                        PopuWindowUtils.dismissPop();
                    }
                });
                break;
            case R.id.ll_date:
                popuWindow();
                break;
        }
    }

    private final static int TAKE_PICTURE = 0;// 相机拍照
    private final static int RESULT_LOAD_IMAGE = 1;// 本地相册
    private final static int PHOTO_CAMARE = 8;// 拍照裁剪成正方形

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code passed to the album in `init`. A cancelled pick can come back
        // with null data, which is ignored here.
        if (requestCode == 101) {
            if (data == null)
                return;
            // EasyPhotos returns its chosen photos as a parcelable list under this extra key.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null && resultPhotos.size() > 0) {
                for (Photo photo : resultPhotos) {
                    String path = photo.path;
                    Uri uri = Uri.fromFile(new File(path));

                    String s = uri.toString();
                    PicFileBean bean = new PicFileBean();
                    bean.imgPath = s;
                    picDatas.add(bean);
                }
                // The adapter is given the whole accumulated list, not only the new photos.
                adapter.setData(picDatas);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds a system crop intent for a square 1:1 crop at 480 by 480, written as JPEG to a fixed
     * output URI. It also records the target file in `path`. Any exception while building or
     * starting the intent is printed and dropped.
     */
    private void startPhotoZoom(Uri uri) {
        try {
            Uri outUri = Uri.parse("file:///sdcard/com.fuwuquapp/avatar/icon.JPEG");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("return-data", false);
            intent.putExtra("fileurl", CommonParamer.AVATAR_DIR + "icon.JPEG");
            // `path` is set before the crop activity starts, so it holds the target even if the
            // crop is cancelled.
            path = CommonParamer.AVATAR_DIR + "icon.JPEG";
            startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a date picker in a bottom popup a third of the screen high and dims the activity
     * behind it. The picked date reaches `tv_date` only when the confirm button is pressed.
     */
    public void popuWindow() {
        @SuppressLint("InflateParams") View view1 = View.inflate(TuFaActivity.this, R.layout.popuwindow_birthday, null);
        DateTimePickerView datePickerView = (DateTimePickerView) view1.findViewById(R.id.datePickerView);
        TextView tv_cancel = (TextView) view1.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) view1.findViewById(R.id.tv_sure);
        // Calendar months are zero-based, so this start date is 1 January 1940.
        datePickerView.setStartDate(new GregorianCalendar(1940, 0, 1));
        // The picker opens on the current date and can go back as far as its start date.
        datePickerView.setSelectedDate(Calendar.getInstance());
        datePickerView.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
            @Override
            public void onSelectedDateChanged(Calendar calendar) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // Only year, month and day have placeholders, so `hour` and `min` are extra
                // arguments that `String.format` ignores. `MONTH` is zero-based: `MONTH` 2 and day
                // 5 give "-03-05".
                String date = String.format(Locale.getDefault(), "%d-%02d-%02d", year, (month + 1), day, hour, min);
                // `userCard` holds the latest picked date between wheel changes and the confirm
                // click. It is updated only when the selection changes.
                userCard = date;
            }
        });
        getWindowManager().getDefaultDisplay().getWidth();
        // The popup height is a third of the display height in pixels.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        final PopupWindow popWindow = new PopupWindow(view1,
                ViewGroup.LayoutParams.MATCH_PARENT, height / 3);
        // A transparent background drawable and focus let a touch outside close the popup.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setFocusable(true);
        // Dims the activity to half opacity. `PoponDismissListener` restores it on any dismissal,
        // whether by cancel, confirm or a touch outside.
        backgroundAlpha(0.5f);
        //设置popWindow的显示和消失动画
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);
        popWindow.setOnDismissListener(new PoponDismissListener());

        // This freshly inflated layout serves only as the parent view passed to `showAtLocation`.
        View view2 = getLayoutInflater().inflate(R.layout.activity_userinfo, null);

        popWindow.showAtLocation(view2, Gravity.BOTTOM, 0, 0);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the last selected date into the form, then closes the popup, which
                // triggers the dismiss listener.
                tv_date.setText(userCard);
                popWindow.dismiss();
            }
        });
    }

    /**
     * Restores full opacity whenever the date popup closes, so it undoes the dimming from
     * `popuWindow`.
     */
    private class PoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    //设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Assigned in `init`, and `onActivityResult` calls `setData` on it, so it must be created
     * before any album result arrives.
     */
    private PicAdapter adapter = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on the pending request callbacks return early instead of showing toasts or
        // starting activities.
        isDestory = true;
    }
}
