/*
 * Shows a summary of the user's service-area visits and a map with a marker for each visited area.
 * init fetches the footprint data for the cached userId. On success it fills the summary line,
 * adds the returned area entries to datas and calls initMap, which sets up location display and
 * adds markers titled with each unitId. Tapping a marker animates it and fills ll_window from the
 * matching entry; tapping that window opens FuWuQuDetailActivity with the chosen id, and any map
 * touch hides it. The MapView lifecycle follows the activity's onCreate, onResume, onPause and
 * onDestroy.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.ChengJiuBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ChengJiuActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_zuji)
    private TextView tv_zuji;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.ll_window)
    private LinearLayout ll_window;
    @ViewInject(R.id.ll_zuji)
    private LinearLayout ll_zuji;
    @ViewInject(R.id.map)
    private MapView mapView;

    /**
     * Shared by initMap, which turns entries into markers, and onMarkerClick, which finds an entry
     * by marker title.
     */
    private List<ChengJiuBean.FWQZuJi> datas = new ArrayList<>();
    private boolean isDestory = false;
    private Api retrofit;
    /**
     * The unitId of the last tapped marker; it stays null until a marker is tapped and is passed
     * as the "id" extra to the detail screen.
     */
    private String id;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view needs the saved state passed to its own onCreate.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_chengjiu;
    }

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        // The data is fetched as soon as the API proxy exists.
        getData();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_zuji.setOnClickListener(this);
        ll_window.setOnClickListener(this);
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
            case R.id.ll_zuji:
                Intent zuJiActivity = new Intent(this, ZuJiActivity.class);
                startActivity(zuJiActivity);
                break;
            case R.id.ll_window:
                Intent fuWuQuDetailActivity = new Intent(this, FuWuQuDetailActivity.class);
                fuWuQuDetailActivity.putExtra("id",id);
                startActivity(fuWuQuDetailActivity);
                break;
        }
    }

    public void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        Observable<ChengJiuBean> hh = retrofit.getZuJi(MMKVUtils.decodeString("userId"));
        hh.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChengJiuBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ChengJiuBean bean) {
                        if (bean != null) {
                            if (isDestory) {
                                return;
                            }
                            // success is compared as a string; any other value shows the server's
                            // result text and the map is never set up.
                            if (TextUtils.equals(bean.success, "true")) {
                                // For example, counts 3, 10 and 2 with a sum of 50 are joined into
                                // one summary sentence.
                                tv_zuji.setText("去过" + bean.fuwuqu_count + "个服务区，" +
                                        "产生" + bean.zuji_count + "足迹，" + "共" + bean.dingdan_count + "笔订单，" +
                                        "消费金额" + bean.money_sum + "元");
                                // A null or empty list leaves datas unchanged, but initMap still
                                // runs, so location display is set up with no markers.
                                if (bean.fuwuqu_ditu_zuji_count != null) {
                                    if (bean.fuwuqu_ditu_zuji_count.size() > 0) {
                                        datas.addAll(bean.fuwuqu_ditu_zuji_count);
                                    }
                                }
                                initMap();
                            } else {
                                showToast(bean.result);
                            }
                        } else {
                            Toast.makeText(ChengJiuActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        Toast.makeText(ChengJiuActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initMap() {
        // The AMap instance is taken from the view once and reused.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setTrafficEnabled(true);
        myLocationStyle = new MyLocationStyle();
        // Location updates every 2000 ms, using the LOCATE type.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        myLocationStyle.showMyLocation(true);
        for (int i = 0; i < datas.size(); i++) {
            // Entries missing either coordinate get no marker. Double.parseDouble throws on text
            // that is not a number.
            if (!TextUtils.isEmpty(datas.get(i).getServiceareaLongitude()) && !
                    TextUtils.isEmpty(datas.get(i).getServiceareaLatitude())) {
                View marker = LayoutInflater.from(this).inflate(R.layout.marker_runningman, mapView, false);
                double longitude = Double.parseDouble(datas.get(i).getServiceareaLongitude());
                double latitude = Double.parseDouble(datas.get(i).getServiceareaLatitude());
                // LatLng takes latitude first, so the parsed pair is swapped from the order in
                // which it was read.
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromView(marker))
                        .title(datas.get(i).getUnitId());
                aMap.addMarker(markerOptions);
            }
        }
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
        // Any touch on the map hides the info window, including the drag or tap that begins a new
        // marker selection.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                ll_window.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            growInto(marker);
            // The loop does not break, so if entries share a unitId, the last match fills the
            // window and sets id.
            for (ChengJiuBean.FWQZuJi bean : datas) {
                if (TextUtils.equals(bean.getUnitId(), marker.getTitle())) {
                    tv_title.setText(bean.getUnitName());
                    tv_content.setText("足迹:" + bean.getZujiCount() + "次");
                    ll_window.setVisibility(View.VISIBLE);
                    id = bean.getUnitId();
                }
            }
        }
        // Returning false leaves the map's default marker handling in place as well.
        return false;
    }

    private void growInto(Marker marker) {
        // Scales from 0 to 1 on both axes at a linear rate over 1000 ms, so the marker grows from
        // nothing to full size.
        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        scaleAnimation.setInterpolator(linearInterpolator);
        //整个动画所需要的时间
        scaleAnimation.setDuration(1000);
        //设置动画
        marker.setAnimation(scaleAnimation);
        //开始动画
        marker.startAnimation();
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the map is destroyed, so a response arriving during teardown does
        // not touch the views.
        isDestory = true;
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
