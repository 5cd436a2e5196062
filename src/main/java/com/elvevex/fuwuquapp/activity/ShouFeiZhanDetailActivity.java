/*
 * Loads one toll station's details by the "id" intent extra and shows them, then looks up the live
 * weather where the station is. The flow runs init → getData (server request with the stored
 * "lng"/"lat") → initInfo (fills views, starts reverse geocoding) → onRegeocodeSearched →
 * getWeatherNow → the weather callback, which sets tv_tem. shouFeiZhanBean is null until the
 * server reply arrives, and the phone and navigation clicks in initEvent do nothing until then.
 * isDestory is set in onDestroy so that later network callbacks can skip UI work.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.bumptech.glide.Glide;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.SFZBean;
import com.elvevex.fuwuquapp.bean.ShouFeiZhanBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.xutils.view.annotation.ViewInject;

public class ShouFeiZhanDetailActivity extends BaseActivity {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    private Api retrofit;
    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.tv_gaosu)
    private TextView tv_gaosu;
    @ViewInject(R.id.iv_kai)
    private ImageView iv_kai;
    /**
     * Station id from the "id" extra of the launching intent. It is sent unchanged to the detail
     * request.
     */
    private String id;
    /**
     * Set only in onDestroy. The Rx callbacks check it so they stop after the screen is gone.
     */
    private boolean isDestory = false;
    /**
     * Holds the tollgate part of the reply. It stays null until the first successful onNext that
     * has a non-null tollgate, and the click handlers depend on that null check.
     */
    private ShouFeiZhanBean shouFeiZhanBean = null;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.ll_daohang)
    private LinearLayout ll_daohang;

    @ViewInject(R.id.tv_tem)
    private TextView tv_tem;

    private GeocodeSearch geocoderSearch;

    @Override
    public void init() {
        retrofit = new RetrofitManager().createReq(Api.class);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        getData();
    }

    /**
     * Without a network connection it returns quietly, with no progress dialog and no toast, so
     * the screen stays empty. The request runs on the io scheduler, and its result is delivered on
     * the main thread so views can be touched.
     */
    private void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        // The stored "lng" and "lat" are sent with the id. The reply's distance value is shown as
        // it comes, with "km" added, and is not computed here.
        retrofit.getShouFeiZhanDetail(MMKVUtils.decodeString("lng"), MMKVUtils.decodeString("lat"), id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SFZBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(SFZBean homeLanunchBean) {
                dismissProgressDialog();
                if (homeLanunchBean == null) {
                    Toast.makeText(ShouFeiZhanDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) {
                    return;
                }
                // A reply with no tollgate object only closes the dialog, and the fields keep
                // their layout defaults.
                if (homeLanunchBean.getTollgate() != null) {
                    shouFeiZhanBean = homeLanunchBean.getTollgate();
                    initInfo();
                }

            }

            @Override
            public void onError(Throwable e) {
                if (isDestory) {
                    return;
                }
                dismissProgressDialog();
                // Timeouts are found by matching the exception's text, so any Throwable whose
                // toString contains "SocketTimeoutException" gets the timeout message. Every other
                // error gets the generic one.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(ShouFeiZhanDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShouFeiZhanDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Fills the views from shouFeiZhanBean and then starts the async lookup chain that ends in the
     * weather text. It must run only after shouFeiZhanBean is set.
     */
    private void initInfo() {
        Glide.with(this).load(shouFeiZhanBean.getTollgateShortImg()).placeholder(R.mipmap.pic_sfz2).into(iv_pic);
        tv_title.setText(shouFeiZhanBean.getTollgateName());
        // A distance of "3.5" shows as "3.5km".
        tv_distance.setText(shouFeiZhanBean.getDistance() + "km");
        tv_gaosu.setText(shouFeiZhanBean.getExpresswayId());
        // Only status "0" (closed icon) and "1" (open icon) are handled. Any other value, or null,
        // leaves iv_kai as it was.
        if (TextUtils.equals(shouFeiZhanBean.getTollgateStatus(), "0")) {
            iv_kai.setImageResource(R.mipmap.icon_close);
        } else if (TextUtils.equals(shouFeiZhanBean.getTollgateStatus(), "1")) {
            iv_kai.setImageResource(R.mipmap.icon_kai);
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Only result code 1000 is treated as success. On any other code no weather
                // request is made and tv_tem keeps its previous text.
                if (i == 1000) {
                    String district = regeocodeResult.getRegeocodeAddress().getDistrict();
                    getWeatherNow(district);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        // LatLonPoint takes latitude first, then longitude, so the fields are read in that order.
        // The station coordinates arrive as strings and are parsed here.
        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(shouFeiZhanBean.getTollgateLatitude()), Double.parseDouble(shouFeiZhanBean.getTollgateLongitude()));
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200.0F, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 获取天气
     * district
     */
    public void getWeatherNow(String district) {
        // An empty or null district, as an empty reverse-geocode result can give, falls back to
        // the fixed city "郑州".
        if (TextUtils.isEmpty(district)) {
            district = "郑州";
        }
        // WEATHER_TYPE_LIVE asks for current conditions, so only onWeatherLiveSearched gets
        // results. The forecast callback is left empty.
        WeatherSearchQuery mquery = new WeatherSearchQuery(district, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch mweathersearch = new WeatherSearch(this);
        mweathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                if (rCode == 1000) {
                    if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                        LocalWeatherLive weatherlive = weatherLiveResult.getLiveResult();
                        // A weather of "Sunny" with temperature "25" shows as "Sunny  25℃", with
                        // two spaces between them.
                        tv_tem.setText(weatherlive.getWeather() + "  " + weatherlive.getTemperature() + "℃");
                    }
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

            }
        });
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); //异步搜索

    }

    @Override
    public void initView() {

    }

    @Override
    public int initLayout() {
        return R.layout.activity_detail_shoufeizhan;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // Opens the dialer with the station's tollgate code as the number. ACTION_DIAL only fills
        // in the number and does not place the call.
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shouFeiZhanBean == null) {
                    return;
                }
                if (!TextUtils.isEmpty(shouFeiZhanBean.getTollgateCode())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shouFeiZhanBean.getTollgateCode()));
                    startActivity(intent);
                }
            }
        });
        // Opens the AMap route page in driving mode with the station as the destination. No start
        // point and no waypoints are given.
        ll_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouFeiZhanBean == null) {
                    return;
                }
                Poi start = null;
                Poi end = new Poi(shouFeiZhanBean.getTollgateName(), new LatLng(Double.parseDouble(shouFeiZhanBean.getTollgateLatitude()), Double.parseDouble(shouFeiZhanBean.getTollgateLongitude())), "");
                AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
                AmapNaviPage.getInstance().showRouteActivity(ShouFeiZhanDetailActivity.this, params, null);


            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }
}
