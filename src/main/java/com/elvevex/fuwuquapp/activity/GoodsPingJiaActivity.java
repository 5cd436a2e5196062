/*
 * Lets the user give an item a star rating, write a note and pick photos, then posts the rating to
 * the server. init builds the Api client and a four-column photo grid whose tap callback opens the
 * EasyPhotos album under request code 101, and onActivityResult appends the chosen photos to
 * picDatas. initEvent ties star changes to startCount and to the label in tv_pingjia, and submit
 * sends the item id, the stored userId, that count, that label and the note. On success it closes
 * this screen and any open order-detail screen, then posts an empty String on the default
 * EventBus. The isDestory flag, set in onDestroy, makes the request callbacks skip UI work once
 * the screen is gone.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.PingJiaTagAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.base.CommonParamer;
import com.elvevex.fuwuquapp.bean.PicFileBean;
import com.elvevex.fuwuquapp.bean.TagBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.PicCallBack;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.server.adapters.PicAdapter;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.views.GlideEngine;
import com.elvevex.fuwuquapp.views.RatingBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class GoodsPingJiaActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.tv_pingjia)
    private TextView tv_pingjia;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.recyclerView_tag)
    private RecyclerView recyclerView_tag;
    @ViewInject(R.id.star)
    private RatingBar star;
    @ViewInject(R.id.et_note)
    private EditText et_note;

    /**
     * Created in init and refreshed from onActivityResult, so init must run before any album
     * result arrives.
     */
    private PicAdapter adapter = null;
    private static final int TAKE_PICTURE = 0;
    private static final int RESULT_LOAD_IMAGE = 1;
    private static final int CUT_PHOTO_REQUEST_CODE = 2;
    private PingJiaTagAdapter tagAdapter = null;
    /**
     * One entry per picked photo; each album result appends to this list and nothing in this class
     * clears it, so a second pick adds to the earlier ones.
     */
    private List<PicFileBean> picDatas = new ArrayList<>();
    private List<TagBean> tagDatas = new ArrayList<>();
    private String imgName = "";
    private File file = null;
    public Uri photoUri = null;
    public String path = "";
    public String type = "";
    public String id = "";
    private Api retrofit;
    /**
     * Read by the submit callbacks to skip toasts and navigation after onDestroy.
     */
    private boolean isDestory = false;
    /**
     * Star count sent to the server as a string; it starts at 5 until the rating listener
     * overwrites it.
     */
    private int startCount = 5;

    @Override
    public int initLayout() {
        return R.layout.activity_pingjia_goods;
    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);

        // Item id from the launching intent, passed as the first argument of the rating request in
        // submit; it is null if the extra is absent.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        GridLayoutManager manager = new GridLayoutManager(this , 4);
        recyclerView.setLayoutManager(manager);
        adapter = new PicAdapter(this, picDatas, new PicCallBack() {
            @Override
            public void callBack(String imgPath) {
                // Opens the album with a camera option, at most nine photos per pick; 101 is the
                // code onActivityResult matches.
                EasyPhotos
                        .createAlbum(GoodsPingJiaActivity.this, true, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.elvevex.fuwuquapp.fileProvider")
                        .setCount(9)
                        .setPuzzleMenu(false)
                        .start(101);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only the album request code is handled; a cancelled pick returns a null intent or an
        // empty list and leaves the grid unchanged.
        if (requestCode == 101) {
            if (intent == null) {
                return;
            }
            // EasyPhotos returns the chosen photos under this extra key.
            ArrayList<Photo> resultPhotos = intent.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos == null || resultPhotos.size() <= 0) {
                return;
            }
            for (Photo photo : resultPhotos) {
                String imgPath = Uri.fromFile(new File(photo.path)).toString();
                PicFileBean bean = new PicFileBean();
                bean.imgPath = imgPath;
                picDatas.add(bean);

            }
            // The adapter gets the whole list, old and new entries together.
            adapter.setData(picDatas);
        }
    }

    /**
     * Starts the system crop action on uri, asking for a square 480x480 JPEG written to a fixed
     * file URI, and stores a cache path built from the current time in the path field. The result
     * comes back under CUT_PHOTO_REQUEST_CODE. Any exception is only printed.
     */
    private void startPhotoZoom(final Uri uri) {
        try {
            Uri mOutPutFileUri =  Uri.parse("file:///sdcard/com.fuwuquapp/avatar/icon.JPEG");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //-- Keep Permission
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);  //-- Keep Permission
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");
            // aspectX,aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX, outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra("output", mOutPutFileUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("return-data", false);
            intent.putExtra("fileurl", CommonParamer.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg");
            path =  CommonParamer.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
            startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsPingJiaActivity.this.finish();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        star.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The float is truncated, so 4.5 stars gives 4. A count of 1 shows the
                // "dissatisfied" label, 5 shows "satisfied", and any other value, 0 included,
                // shows the middle label. That label text is sent in submit.
                startCount = (int) ratingCount;
                if (startCount == 1){
                    tv_pingjia.setText("不满意");
                }else if (startCount == 5){
                    tv_pingjia.setText("满意");
                }else {
                    tv_pingjia.setText("一般");
                }
            }
        });
    }

    private void submit() {
        // Without a network this returns before the progress dialog appears, so no request is
        // made.
        if (!NetworkUtils.isNetWorkAvailable(this)){
            return;
        }

        String note = et_note.getText().toString().trim();

        showProgressDialog();
        // Argument order is item id, userId from MMKV, star count, rating label and trimmed note.
        // The call runs on the io thread and its result is delivered on the main thread.
        retrofit.getGoodsPingJia(id ,  MMKVUtils.decodeString("userId") ,
                String.valueOf(startCount) , tv_pingjia.getText().toString().trim() ,
                note)
                .subscribeOn(Schedulers.io())//在io线程执行
                .observeOn(AndroidSchedulers.mainThread())//在主线程执行
                .subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonBean result) {
                        dismissProgressDialog();
                        if (result == null) {
                            Toast.makeText(GoodsPingJiaActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is dismissed before this check, so it is dismissed even
                            // when the screen is already destroyed.
                            if (isDestory){
                                return;
                            }
                            showToast(result.getResult());
                            // Success is an exact match with the string "true"; any other value
                            // only shows the server message.
                            if (TextUtils.equals(result.getSuccess(), "true")) {
                                finish();
                                // Both order-detail screens expose a static instance, and
                                // whichever one is set is closed along with this screen.
                                if(RestaurantYiFaHuoOrderDetailActivity.instance != null){
                                    RestaurantYiFaHuoOrderDetailActivity.instance.finish();
                                }
                                if(YiFaHuoOrderDetailActivity.instance != null){
                                    YiFaHuoOrderDetailActivity.instance.finish();
                                }
                                // Any subscriber for String events on the default bus receives
                                // this empty string.
                                EventBus.getDefault().post("");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory){
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognised by the exception's class name appearing in its
                        // toString text.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(GoodsPingJiaActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GoodsPingJiaActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that later request callbacks see it and return early.
        isDestory = true;
    }
}
