/*
 * Shows a map of toll stations or service areas, or an embedded web page, chosen by a tab row that
 * starts on the tab named by the "tag" intent extra. Each list tab fetches its records with
 * Retrofit and RxJava, copies them into a field list, and then init() redraws one marker per
 * record. A marker's title is its record id, which is how onMarkerClick finds the record again to
 * fill the bottom card. The card's fields and the saved lng, lat, name and id then drive the
 * detail and navigation clicks. The MapView gets every lifecycle callback forwarded, and onDestroy
 * sets a flag that late network results check.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.bean.FuWuQuBean;
import com.elvevex.fuwuquapp.bean.SFZBean;
import com.elvevex.fuwuquapp.bean.ServiceBean;
import com.elvevex.fuwuquapp.bean.ShouFeiZhanBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends AppCompatActivity implements View.OnClickListener, AMap.OnMarkerClickListener {
    private MapView mapView;
    private ImageView iv_pic;
    private ImageView img_map;
    private ImageView iv_kai;
    private TextView tv_title;
    private TextView tv_gaosu;
    private TextView tv_distance;
    private LinearLayout ll_back;
    private LinearLayout ll_bottom;
    private LinearLayout ll_daohang;
    private TabLayout tablayout;
    private WebView webView;
    private LinearLayout ll_webview;
    private ProgressBar progressBar;
    // 数据请求接口
    private Api retrofit;
    /**
     * Set only in onDestroy; the network callbacks check it so a response that arrives after the
     * screen is gone does not redraw the map.
     */
    private boolean isDestory = false;
    /**
     * Service area records from the last non-empty response; init() draws them and onMarkerClick
     * searches them by unit id.
     */
    private List<FuWuQuBean> datas = new ArrayList<>();
    /**
     * Toll station records from the last non-empty response, matched against marker titles by
     * tollgate id.
     */
    private List<ShouFeiZhanBean> sfzDatas = new ArrayList<>();
    // 高德地图
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    /**
     * lng, lat, name and id describe the most recently clicked marker; they stay empty strings
     * until a marker is clicked and feed the detail and navigation clicks.
     */
    private String lng = "";
    private String lat = "";
    private String name = "";
    private String id = "";
    /**
     * Selects which data set is active: 0 toll stations, 1 service areas, 2 web page; init(),
     * onMarkerClick and onClick all branch on it.
     */
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(R.color.white).init();
        retrofit = new RetrofitManager().createReq(Api.class);
        mapView = findViewById(R.id.map);
        iv_pic = findViewById(R.id.iv_pic);
        img_map = findViewById(R.id.img_map);
        iv_kai = findViewById(R.id.iv_kai);
        tv_title = findViewById(R.id.tv_title);
        tv_gaosu = findViewById(R.id.tv_gaosu);
        tv_distance = findViewById(R.id.tv_distance);
        ll_back = findViewById(R.id.ll_back);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_daohang = findViewById(R.id.ll_daohang);
        tablayout = findViewById(R.id.tablayout);
        webView = findViewById(R.id.webview);
        ll_webview = findViewById(R.id.ll_webview);
        progressBar = findViewById(R.id.progressbar);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，必须要写
        mapView.onCreate(savedInstanceState);
        initEvent();
        // 0-收费站 1-服务区 其他-网页
        tag = getIntent().getIntExtra("tag", 0);
        if (tag == 0) {
            getSFZData();
        } else if (tag == 1) {
            getData();
        } else {
            initWebView();
            ll_webview.setVisibility(View.VISIBLE);
        }
        tablayout.getTabAt(tag).select();
    }

    private void initWebView() {
        // The page is not cached (LOAD_NO_CACHE below), so every visit to the web tab fetches it
        // again.
        webView.loadUrl("https://web.highway-app.example/#/");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        // A fixed 100 percent text zoom keeps the page layout independent of the system font size
        // setting.
        settings.setTextZoom(100);
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript。（是否允许执行js代码）
        settings.setJavaScriptEnabled(true);
        // DOM storage is turned on as well, for pages that keep state in localStorage.
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持缩放(适配到当前屏幕)
        settings.setSupportZoom(true);
        //支持缩放
        settings.setBuiltInZoomControls(true);
        //显示缩放按钮（wap网页不支持）
        settings.setDisplayZoomControls(false);
    }

    private void initEvent() {
        ll_bottom.setOnClickListener(this);
        ll_daohang.setOnClickListener(this);
        img_map.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tablayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change hides the card and clears the markers first, so markers from the
                // other data set never stay on screen while the new list is loading.
                ll_bottom.setVisibility(View.GONE);
                if (aMap != null) {
                    aMap.clear(true);
                }
                if (tab.getPosition() == 0) {
                    tag = 0;
                    getSFZData();
                    ll_webview.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    tag = 1;
                    getData();
                    ll_webview.setVisibility(View.GONE);
                } else {
                    tag = 2;
                    // init() is run here too, so the map is set up even though no markers are
                    // drawn when tag is 2; the web view is then shown over it.
                    init();
                    ll_webview.setVisibility(View.VISIBLE);
                    initWebView();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this same WebView, and returning true stops the system
            // from handing the URL to an external browser.
            view.loadUrl(url);
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is confirmed at once and no dialog is shown, so page scripts that call
            // alert() continue without waiting for the user.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches the progress bar's default maximum.
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_map:
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_bottom:
                // Opens the detail page for the record last picked by a marker click; the id is
                // the tollgate id or the unit id, depending on tag.
                if (tag == 0) {
                    Intent intent = new Intent(this, ShouFeiZhanDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if (tag == 1) {
                    Intent intent = new Intent(this, FuWuQuDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                break;
            case R.id.ll_daohang:
                // lat and lng are parsed from the strings saved by onMarkerClick; an empty or
                // non-numeric string throws NumberFormatException. The start point is passed as
                // null, and the route page opens in driving mode.
                Poi end = new Poi(name, new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), "");
                AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, null);
                break;
        }
    }

    private void init() {
        // The AMap instance is fetched from the MapView once and then reused on every redraw.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // 实时路况
        aMap.setTrafficEnabled(true);
        myLocationStyle = new MyLocationStyle();
        // Location updates are requested every 2000 ms; LOCATION_TYPE_LOCATE places the blue dot
        // without moving the camera to follow it.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setScaleControlsEnabled(true);
        // 不显示放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true);
        aMap.setInfoWindowAdapter(null);
        //设置true表示显示用户位置，false表示不显示。默认为true。
        myLocationStyle.showMyLocation(true);
        // Existing markers are removed before the current list is drawn, so repeated calls after
        // each response do not stack duplicates.
        aMap.clear(true);
        if (tag == 0) {
            for (int j = 0; j < sfzDatas.size(); j++) {
                // Each record gets its own inflated marker view, which is turned into a bitmap
                // icon. Toll stations replace the image in it, and service areas keep the layout's
                // default image.
                View view = LayoutInflater.from(this).inflate(R.layout.marker_runningman, mapView, false);
                ImageView ivFace = view.findViewById(R.id.iv_pic);
                ivFace.setImageResource(R.mipmap.pic_shoufeizhan);
                // Coordinates come as strings and must parse as doubles; a null or malformed value
                // throws and stops the loop. LatLng takes latitude first, so the pair is swapped
                // relative to how it is read.
                double lng = Double.parseDouble(sfzDatas.get(j).getTollgateLongitude());
                double lat = Double.parseDouble(sfzDatas.get(j).getTollgateLatitude());
                // The title holds the record id and is never shown as text; onMarkerClick uses it
                // as the lookup key into sfzDatas.
                aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromView(view)).title(sfzDatas.get(j).getTollgateId()));
            }
        }
        if (tag == 1) {
            for (int j = 0; j < datas.size(); j++) {
                View view = LayoutInflater.from(this).inflate(R.layout.marker_runningman, mapView, false);
                double lng = Double.parseDouble(datas.get(j).getServiceareaLongitude());
                double lat = Double.parseDouble(datas.get(j).getServiceareaLatitude());
                aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromView(view)).title(datas.get(j).getUnitId()));
            }
        }
        // Listeners are set on every init() call; setting them again replaces the earlier ones, so
        // only one of each is active.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map space hides the bottom card that a marker click opened.
                ll_bottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 放大marker
        if (aMap != null) {
            growInto(marker);
            if (tag == 0) {
                for (ShouFeiZhanBean bean : sfzDatas) {
                    if (TextUtils.equals(bean.getTollgateId(), marker.getTitle())) {
                        tv_title.setText(bean.getTollgateName());
                        tv_gaosu.setText(bean.getExpresswayId());
                        tv_distance.setText(bean.getDistance() + "km");
                        // Status "0" shows the closed icon and "1" the open icon; any other value
                        // leaves whatever icon was set by the previous click.
                        if (TextUtils.equals(bean.getTollgateStatus(), "0")) {
                            iv_kai.setImageResource(R.mipmap.icon_close);
                        } else if (TextUtils.equals(bean.getTollgateStatus(), "1")) {
                            iv_kai.setImageResource(R.mipmap.icon_kai);
                        }
                        // Glide shows the toll station picture as a placeholder until the remote
                        // image loads, and keeps it if the load fails.
                        Glide.with(this).load(bean.getTollgateShortImg()).placeholder(R.mipmap.pic_shoufeizhan).into(iv_pic);
                        ll_bottom.setVisibility(View.VISIBLE);
                        lng = bean.getTollgateLongitude();
                        lat = bean.getTollgateLatitude();
                        name = bean.getTollgateName();
                        id = bean.getTollgateId();
                    }
                }
            }
            if (tag == 1) {
                for (FuWuQuBean bean : datas) {
                    if (TextUtils.equals(bean.getUnitId(), marker.getTitle())) {
                        tv_title.setText(bean.getUnitName());
                        tv_gaosu.setText(bean.getExpresswayId());
                        tv_distance.setText(bean.getDistance() + "km");
                        if (TextUtils.equals(bean.getServiceareaStatus(), "0")) {
                            iv_kai.setImageResource(R.mipmap.icon_close);
                        } else if (TextUtils.equals(bean.getServiceareaStatus(), "1")) {
                            iv_kai.setImageResource(R.mipmap.icon_kai);
                        }
                        Glide.with(this).load(bean.getServiceareaShortImg()).placeholder(R.mipmap.pic_fuwuqu).into(iv_pic);
                        ll_bottom.setVisibility(View.VISIBLE);
                        lng = bean.getServiceareaLongitude();
                        lat = bean.getServiceareaLatitude();
                        name = bean.getUnitName();
                        id = bean.getUnitId();
                    }
                }
            }
        }
        // Returning true marks the click as handled, so the map's default marker behaviour does
        // not run.
        return true;
    }

    private void growInto(Marker marker) {
        // Scales from 0 to 1 on both axes with a linear interpolator over 1000 ms, so the clicked
        // marker grows from nothing back to full size in one second.
        Animation animation = new ScaleAnimation(0, 1, 0, 1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        marker.setAnimation(animation);
        marker.startAnimation();
    }

    /**
     * 获取收费站列表数据
     */
    public void getSFZData() {
        // With no network the request is skipped silently and the map keeps whatever markers it
        // had, which after a tab change is none.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        // The query uses the coordinates stored in MMKV under "lng" and "lat", not the live
        // location dot on the map. The request runs on the io scheduler, and the result is
        // delivered on the main thread so init() can touch views.
        retrofit.getShouFeiZhanList(MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), "", "1", "1000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SFZBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SFZBean bean) {
                        // The null check comes before the isDestory check, so the failure toast
                        // can still be shown for a screen that is already destroyed.
                        if (bean == null) {
                            Toast.makeText(MapActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        // An empty or missing list leaves the old records and does not call
                        // init(), so the map stays cleared after a tab switch.
                        if (bean.getList() != null && bean.getList().size() > 0) {
                            sfzDatas.clear();
                            sfzDatas.addAll(bean.getList());
                            init();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The timeout case is detected by the exception's class name appearing in
                        // its toString text; every other error gets the generic message.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(MapActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MapActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取服务区列表数据
     */
    public void getData() {
        // The service area request mirrors getSFZData, differing only in the endpoint, the bean
        // type and the target list datas.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        retrofit.getShouYeFuWuQuList(MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), "", "1", "1000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServiceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ServiceBean bean) {
                        if (bean == null) {
                            Toast.makeText(MapActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isDestory) {
                            return;
                        }
                        if (bean.getList() != null && bean.getList().size() > 0) {
                            datas.clear();
                            datas.addAll(bean.getList());
                            // init() reads tag, so these records are drawn only while tag is 1;
                            // with another tag they are stored but not drawn until a later init().
                            init();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(MapActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MapActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The AMap MapView does not follow the activity lifecycle by itself, so each callback is
        // forwarded to it to pause and resume rendering and location.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Lets the MapView keep its own state in the same bundle that onCreate later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        destroyWebView();
        // The flag is set only after the map and web view are torn down; RxJava subscriptions are
        // not disposed, so callbacks can still arrive and rely on this flag.
        isDestory = true;
    }

    /**
     * 销毁webview
     */
    private void destroyWebView() {
        if (webView != null) {
            // Setting the field to null after destroy makes a second call do nothing and releases
            // the view reference.
            webView.destroy();
            webView = null;
        }
    }
}
