/*
 * Implements a profile editing screen. On start it fills the views from profile values cached in
 * MMKV. Sex is picked from a popup list, birthday from a date picker popup, and the avatar from
 * the gallery or camera followed by the system crop activity. The cropped file is decoded and
 * Base64-encoded into userShortImg through PhotoCallBack. Leaving the screen reads the name and,
 * when the network is up, posts every edit field as JSON; a successful reply overwrites the MMKV
 * cache. The isDestory flag stops network callbacks from touching the screen once it has been
 * destroyed.
 */
package com.elvevex.fuwuquapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.azhon.appupdate.manager.DownloadManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.base.CommonParamer;
import com.elvevex.fuwuquapp.bean.LoginBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.PhotoCallBack;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.param.UserInfoParam;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;
import com.elvevex.fuwuquapp.views.AlertView;
import com.elvevex.fuwuquapp.views.CircleImageView;
import com.elvevex.fuwuquapp.views.MyDialog;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;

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
 * 个人信息界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance, set in init and cleared in onDestroy only while it still
     * points at this instance.
     */
    public static UserInfoActivity userInfoActivity;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_birthday)
    private TextView tv_birthday;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.img_icon)
    private CircleImageView img_icon;
    @ViewInject(R.id.ll_usericon)
    private LinearLayout ll_usericon;
    @ViewInject(R.id.ll_sex)
    private LinearLayout ll_sex;
    @ViewInject(R.id.ll_birthday)
    private LinearLayout ll_birthday;

    // 性别数据
    private List<String> dataPop = new ArrayList<>();
    private List<String> items = new ArrayList<>();

    /**
     * Retrofit service created in init; getData and update both call through it, so neither may
     * run before init.
     */
    private Api retrofit;

    // 拍照上传用
    public Uri photoUri;
    /**
     * Camera output file from photo(); the TAKE_PICTURE result is only accepted when this file
     * exists.
     */
    private File file;
    /**
     * Request codes shared by startActivityForResult and onActivityResult; the gallery launch
     * passes the literal 1, which equals RESULT_LOAD_IMAGE.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int RESULT_LOAD_IMAGE = 1;
    private static final int CUT_PHOTO_REQUEST_CODE = 2;
    /**
     * Path of the cropped image, set in startPhotoZoom before the crop starts so the
     * CUT_PHOTO_REQUEST_CODE result can decode it.
     */
    public String path = "";

    /**
     * Kept as a field because onDismissAsk needs it to open the app settings page.
     */
    private EasyPermission easyPermission;

    // 修改参数
    /**
     * 用户名称
     */
    private String userName = "";
    /**
     * 用户密码
     */
    private String userPassword = "";
    /**
     * 性别 0男，1女
     */
    private String userSex = "";
    /**
     * 生日
     */
    private String userCard = "";
    /**
     * 用户图片Base64
     */
    private String userShortImg ="";

    /**
     * Set once permissions are granted; the crop result passes the image path to it, and it stores
     * the Base64 avatar that getData sends.
     */
    public PhotoCallBack callBack;

    /**
     * Set in onDestroy; network callbacks check it so they do not show toasts or finish a
     * destroyed activity.
     */
    private boolean isDestory = false;

    /**
     * Registers the static instance and builds the API client, then fills the views from the MMKV
     * keys that getData writes after a successful save. The avatar goes through a SimpleTarget, so
     * the placeholder and error drawable only cover load failures. The sex view shows the stored
     * 男/女 text rather than the 0/1 code.
     */
    @Override
    public void init() {
        userInfoActivity = this;
        retrofit = new RetrofitManager().createReq(Api.class);

        // 读取本地保存的用户信息
        String icon = MMKVUtils.decodeString("userIcon");
        Glide.with(this).load(icon).placeholder(R.mipmap.tu).error(R.mipmap.tu).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                img_icon.setImageDrawable(resource);
            }
        });

        et_name.setText(MMKVUtils.decodeString("userName"));
        tv_sex.setText(MMKVUtils.decodeString("userSex"));
        tv_birthday.setText(MMKVUtils.decodeString("userCard"));
        tv_phone.setText(MMKVUtils.decodeString("userTel"));
    }

    /**
     * Routes all four row clicks to onClick; the back row also submits, because onClick forwards
     * it to onBackPressed.
     */
    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_usericon.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_userinfo;
    }

    /**
     * 提交修改的用户信息
     */
    public void getData(){
        if (!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }

        UserInfoParam userInfoParam = new UserInfoParam();
        userInfoParam.setUserId(MMKVUtils.decodeString("userId"));
        userInfoParam.setUserName(userName);
        userInfoParam.setUserPassword(userPassword);
        userInfoParam.setUserSex(userSex);
        userInfoParam.setUserCard(userCard);
        userInfoParam.setUserShortImg(userShortImg);

        Gson gson = new Gson();
        String jsons = gson.toJson(userInfoParam);

        showProgressDialog();

        retrofit.getEditUserInfo(jsons).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginBean loginBean) {
                // The progress dialog is dismissed before the isDestory check, so it is always
                // closed.
                dismissProgressDialog();
                if(loginBean !=null){
                    if (isDestory) return;
                    // Success needs both the string "true" and a non-null user; any other reply
                    // only shows the server's result text.
                    if (TextUtils.equals(loginBean.getSuccess(),"true") && loginBean.getUser() !=null){
                        MMKVUtils.encodeString("userId",loginBean.getUser().getUserId());
                        MMKVUtils.encodeString("userName",loginBean.getUser().getUserName());
                        MMKVUtils.encodeString("userLogin",loginBean.getUser().getUserLogin());
                        // The server's 0/1 sex code is stored as 男/女 for display. Any other value
                        // leaves the previous cached sex untouched.
                        if(TextUtils.equals(loginBean.getUser().getUserSex(),"0")){
                            MMKVUtils.encodeString("userSex","男");
                        }else if(TextUtils.equals(loginBean.getUser().getUserSex(),"1")){
                            MMKVUtils.encodeString("userSex","女");
                        }
                        MMKVUtils.encodeString("userIcon",loginBean.getUser().getUserShortImg());

                        // 生日
                        MMKVUtils.encodeString("userCard",loginBean.getUser().getUserCard());
                    }else {
                        Toast.makeText(UserInfoActivity.this,loginBean.getResult(),Toast.LENGTH_SHORT).show();
                    }

                    // Once any non-null reply arrives, the screen closes whether or not the save
                    // succeeded.
                    finish();
                }else {
                    Toast.makeText(UserInfoActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                finish();
                dismissProgressDialog();
                // Timeouts are detected by the exception's class name appearing in its toString
                // text; every other error gets the generic message.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(UserInfoActivity.this,getString(R.string.timeout),Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(UserInfoActivity.this,getString(R.string.errormsg),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
            // The list is cleared before refilling so repeated taps do not add 男/女 twice. The
            // chosen label is shown as is and mapped to the code the server expects: 男→"0", 女→"1".
            case R.id.ll_sex:
                dataPop.clear();
                dataPop.add("男");
                dataPop.add("女");
                PopuWindowUtils.showPopuNew(UserInfoActivity.this,"性别",dataPop, new PopListCallBack() {
                    @Override
                    public void callBack(String content) {
                        // 传递针对回调字符串，作出相应解析
                        tv_sex.setText(content);
                        PopuWindowUtils.dismissPop();

                        if(TextUtils.equals(content,"男")) {
                            userSex = "0";
                        }else if(TextUtils.equals(content,"女")){
                            userSex = "1";
                        }

                    }
                });
                break;

            case R.id.ll_birthday:
                popuWindow();
                break;

            case R.id.ll_usericon:
                // The flag defaults to true and is cleared before the dialog opens, so the
                // explanation appears on the first avatar tap only. Later taps go straight to the
                // permission request.
                if (MMKVUtils.decodeBol("isFirstCamera",true)){
                    MMKVUtils.encodeBol("isFirstCamera",false);
                    showdialogCamera();
                }else {
                    initCameraPermission();
                }

                break;
        }
    }

    /**
     * 打开相机提示
     */
    private void showdialogCamera() {
        // The only button dismisses the explanation and then starts the permission request.
        DialogUtils.showDialogPer(this,"相机权限、读取文件权限使用说明","相机实现您扫码、拍摄等功能；读取文件实现查看本地相册功能。","知道了", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                initCameraPermission();
            }
        },null);
    }

    /**
     * 请求相机权限
     */
    private void initCameraPermission() {
        // Asks for the camera and both storage permissions together. The avatar picker only opens
        // after all of them are granted.
        easyPermission = EasyPermission.build();
        easyPermission.mContext(this)
                .mPerms(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        // The callback is created here, after the grant, so the crop result only
                        // produces a Base64 avatar once permissions have been given.
                        callBack = new PhotoCallBack() {
                            @Override
                            public void doSuccess(String path) {
                                Bitmap newBitmap = BitmapFactory.decodeFile(path);
                                userShortImg = CommonUtils.bitmapToBase64(newBitmap);
                            }

                            @Override
                            public void doError() {

                            }
                        };

                        // 选择头像图片
                        comfireImgSelection(getApplicationContext(),img_icon);

                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, @NonNull List<String> permission) {
                        super.onPermissionsDismiss(requestCode, permission);
                        Toast.makeText(UserInfoActivity.this,"请打开相机权限",Toast.LENGTH_SHORT).show();
                    }

                    // Returning true after opening the app details page, so the user can grant the
                    // permissions in system settings.
                    @Override
                    public boolean onDismissAsk(int requestCode, @NonNull List<String> permission) {
                        easyPermission.openAppDetails(UserInfoActivity.this,"请打开相机权限","请打开存储权限");
                        return true;
                    }
                });
        easyPermission.requestPermission();
    }

    /**
     * 更新版本
     */
    public void update(){
        if (!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }
        showProgressDialog();
        retrofit.updateVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonBean merchantBean) {
                dismissProgressDialog();
                if(merchantBean !=null){
                    if (isDestory) return;
                    if(TextUtils.equals(merchantBean.getSuccess(),"true")){
                        // An empty download URL stops here, before any version comparison.
                        if (TextUtils.isEmpty(merchantBean.updateUrl)){
                            Toast.makeText(UserInfoActivity.this,"下载路径错误！",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (Integer.parseInt(merchantBean.appVersion) > CommonUtils.getVersionCode(UserInfoActivity.this)) {
                            // 新版本
                            // 获取弹窗视图
                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_face, null);
                            TextView cancle = (TextView) dialogView.findViewById(R.id.cancle);
                            LinearLayout ll_top = (LinearLayout) dialogView.findViewById(R.id.ll_top);
                            TextView submit = (TextView) dialogView.findViewById(R.id.submit);

                            TextView tv_msg = (TextView) dialogView.findViewById(R.id.tv_msg);
                            tv_msg.setText("发现新版本！请及时更新");
                            submit.setText("更新");

                            // MyDialog 属性
                            MyDialog mMyDialog = new MyDialog(UserInfoActivity.this, 0, 0, dialogView, R.style.DialogTheme);
                            mMyDialog.setCancelable(true);
                            mMyDialog.show();
                            // The dialog's top section is hidden after show() so only the message
                            // and the two buttons remain.
                            ll_top.setVisibility(View.GONE);
                            cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMyDialog.dismiss();
                                }
                            });
                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMyDialog.dismiss();
                                    Toast.makeText (UserInfoActivity.this,"开始后台下载...",Toast.LENGTH_SHORT).show();
                                    //实现更新
                                    DownloadManager.getInstance(UserInfoActivity.this)
                                            .setApkName("app-release.apk")
                                            .setApkUrl(merchantBean.updateUrl)
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .download();
                                }
                            });
                        } else {
                            Toast.makeText(UserInfoActivity.this,"已经是最新版本！",Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(UserInfoActivity.this,merchantBean.getResult(),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(UserInfoActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) return;
                dismissProgressDialog();
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(UserInfoActivity.this,getString(R.string.timeout),Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(UserInfoActivity.this,getString(R.string.errormsg),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Replaces img_icon with the given view, then shows an action sheet: index 0 opens the gallery
     * picker and index 1 launches the camera. Both results come back through onActivityResult and
     * continue into the crop step.
     */
    public void comfireImgSelection(Context context,CircleImageView img_photo) {
        this.img_icon = img_photo;

        new AlertView(null, null, "取消", null, new String[]{"从手机相册选择", "拍照"},
                this, AlertView.Style.ActionSheet, (o, position) -> {
            // 设置图片

            if (position == 0) {
                // 相册
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);

            } else if (position == 1) {
                // 拍照

                photo();
            }


        }).show();

    }

    public void photo() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            file = null;
            File dir = new File(CommonParamer.AVATAR_DIR);
            // The camera app cannot create the output file if the avatar directory is missing.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            file = new File(CommonParamer.AVATAR_DIR + "usericon.JPEG");
            if (file != null) {
                path = file.getPath();

                photoUri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this, "com.elvevex.fuwuquapp.fileProvider", file);//通过FileProvider创建一个content类型的Uri
                } else {
                    photoUri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes each result to its next step: camera or gallery image to the crop screen, then the
     * crop result to display and callback. For the camera, success is read from resultCode plus
     * the output file's existence. The gallery branch checks only that data carries a URI. The
     * crop branch decodes from path rather than from the returned intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK && file != null && file.exists()) {
                    // 截图
                    startPhotoZoom(photoUri);

                }

                break;
            case RESULT_LOAD_IMAGE:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage == null) {
                        return;
                    }

                    startPhotoZoom(selectedImage);
                }
                break;
            case CUT_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // 处理调用系统裁剪的结果
                    if (data != null) {
                        // 显示裁剪后的图片并回调
                        if (null != path && path.length() != 0) {
                            Bitmap newBitmap = BitmapFactory.decodeFile(path);
                            img_icon.setImageBitmap(newBitmap);

                            // callBack is only non-null after permissions were granted, so this
                            // stays a no-op if the picker was reached some other way.
                            if (callBack !=null){
                                callBack.doSuccess(path);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 裁剪图片方法实现
     * outputX outputY 是裁剪图片宽高
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        try {

            Uri pictureUri = Uri.parse("file:///sdcard/com.fuwuquapp/avatar/icon.JPEG");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra("output", pictureUri);

            // 图像输出格式
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            // 是否启动人脸识别
            intent.putExtra("noFaceDetection", false);

            intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
            intent.putExtra("fileurl", CommonParamer.AVATAR_DIR + "icon.JPEG");
            // 记录裁剪后图片路径
            path = CommonParamer.AVATAR_DIR + "icon.JPEG";

            startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a bottom popup a third of the screen tall (for example 640 px on a 1920 px display)
     * holding a date picker. The range starts at 1 January 1940 and 1 January 2000 is preselected.
     * The birthday is updated on every wheel change, not on confirm, so cancel and confirm both
     * just close the popup.
     */
    public void popuWindow() {

        View layout = LayoutInflater.from(this).inflate(R.layout.popuwindow_birthday, null);
        DateTimePickerView datePickerView = (DateTimePickerView) layout.findViewById(R.id.datePickerView);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) layout.findViewById(R.id.tv_sure);

        datePickerView.setStartDate(new GregorianCalendar(1940, 0, 1));
        datePickerView.setSelectedDate(new GregorianCalendar(2000, 0, 1));

        // 选择日期后更新生日
        datePickerView.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
            @Override
            public void onSelectedDateChanged(Calendar calendar) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                // Calendar months are zero based, hence month + 1: year 2000, MONTH 0, day 5 gives
                // "2000-01-05". Hour and minute are passed but the pattern has no slots for them,
                // so String.format ignores them.
                String birthday =  String.format(Locale.getDefault(),
                        "%d-%02d-%02d", year, month + 1, day, hour, minute);

                tv_birthday.setText(birthday);
                userCard = birthday;
            }
        });

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        // 高度设置为屏幕的1/3
        PopupWindow mPopupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, height / 3);
        // A transparent background drawable is set so the popup can be dismissed by touches
        // outside it, together with setFocusable.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true); // 这个很重要 点击空白处时隐藏掉pop窗口
        // Dims the activity while the popup is open; PoponDismissListener brings the alpha back to
        // 1 however the popup closes.
        backgroundAlpha(0.5f);
        //添加弹出、弹入的动画
        mPopupWindow.setAnimationStyle(R.style.AnimationPop);
        mPopupWindow.setClippingEnabled(false);

        mPopupWindow.setOnDismissListener(new PoponDismissListener());

        View   parent = UserInfoActivity.this.getWindow().getDecorView();// 弹窗显示所依附的视图
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Restores full window opacity on any popup dismissal, including outside touches, not just the
     * cancel and confirm buttons.
     */
    private class PoponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            // 恢复窗口透明度
            backgroundAlpha(1f);
        }
    }

    /**
     * 添加窗口透明
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Replaces the default back behaviour: the trimmed name is captured first, then the profile is
     * submitted and getData closes the screen once a reply or error comes back. Offline, the
     * screen closes with no save.
     */
    @Override
    public void onBackPressed() {
        userName = et_name.getText().toString().trim();
        if (!NetworkUtils.isNetWorkAvailable(this)){
            finish();
            return;
        }
        getData();
    }

    /**
     * Marks the instance destroyed for pending callbacks. It clears the static handle only if no
     * newer instance has replaced it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        if (userInfoActivity == this) {
            userInfoActivity = null;
        }
    }

    /**
     * Forwards permission results to EasyPermissionHelper, which is where the grant and deny
     * callbacks set up in initCameraPermission are triggered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
