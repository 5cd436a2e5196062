/*
 * Shows the detail page for one scenic spot whose id arrives as the "id" intent extra. init sets
 * up the list and calls getData, which fetches the detail using the coordinates stored in MMKV. On
 * success initInfo fills the views and starts two follow-up requests from the spot's own
 * coordinates: getFuWuQuData for the rows in the RecyclerView, and a reverse geocode whose
 * district feeds getWeatherNow. Click handlers set in initEvent read the shared jingquBean and
 * picDatas, so the photo, phone and navigation actions only carry data once the detail has loaded.
 * isDestory, set in onDestroy, makes late network callbacks skip updating the screen.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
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
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.ServiceAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.FuWuQuBean;
import com.elvevex.fuwuquapp.bean.JDDetailBean;
import com.elvevex.fuwuquapp.bean.ServiceBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.interfaces.PopListCallBack;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;
import com.elvevex.fuwuquapp.utils.PopuWindowUtils;
import com.elvevex.fuwuquapp.views.MaxRecyclerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class JingDianDetailActivity extends BaseActivity {
    @ViewInject(R.id.img_back)
    private ImageView img_back;

    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;

    @ViewInject(R.id.tv_number_photo)
    private TextView tv_number_photo;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_leibie)
    private TextView tv_leibie;

    @ViewInject(R.id.tv_biaoqian)
    private TextView tv_biaoqian;

    @ViewInject(R.id.tv_jibie)
    private TextView tv_jibie;

    @ViewInject(R.id.tv_state)
    private TextView tv_state;

    @ViewInject(R.id.tv_des)
    private TextView tv_des;

    @ViewInject(R.id.tv_weather)
    private TextView tv_weather;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_jianyi)
    private TextView tv_jianyi;

    @ViewInject(R.id.tv_time_good)
    private TextView tv_time_good;

    @ViewInject(R.id.recyclerView)
    private MaxRecyclerView recyclerView;

    @ViewInject(R.id.ll_daohang)
    private LinearLayout ll_daohang;

    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;

    @ViewInject(R.id.ll_photo)
    private LinearLayout ll_photo;

    /**
     * Request interface built in init; every request in this class goes through it, so init must
     * run before getData.
     */
    private Api retrofit;
    /**
     * Set true in onDestroy; response callbacks check it before touching views, because requests
     * can finish after the screen is gone.
     */
    private boolean isDestory = false;
    /**
     * Read from the intent in init and sent as the spot key of the detail request; getStringExtra
     * gives null if the extra is missing.
     */
    private String id;
    /**
     * Detail of the loaded spot; it stays null until a successful response, and the phone and
     * navigation handlers return early while it is null.
     */
    private JDDetailBean.JingquBean jingquBean=null;
    private GeocodeSearch geocoderSearch;
    /**
     * Copied from jingquBean in initInfo; getFuWuQuData returns without requesting while either
     * value is empty.
     */
    private String lat;
    private String lng;

    /**
     * Backing list handed to ServiceAdapter in init; getFuWuQuData refills it in place rather than
     * replacing it.
     */
    private List<FuWuQuBean> datas=new ArrayList<>();
    private ServiceAdapter adapter=null;

    /**
     * Reused for the phone chooser popup and cleared before each fill, so repeated taps don't pile
     * up numbers.
     */
    private List<String> phoneDatas=new ArrayList<>();
    /**
     * Image paths collected in initInfo and passed whole to JingDianPictureActivity as the "list"
     * extra, which that screen reads with getStringArrayListExtra, hence the ArrayList type. It is
     * empty until a detail with images arrives.
     */
    private ArrayList<String> picDatas=new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.activity_detail_jingdian;
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // Dark status bar icons on a transparent bar, with fitsSystemWindows off, so the layout is
        // drawn under the status bar instead of being padded below it.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.tran)
                .init();

        retrofit = new RetrofitManager().createReq(Api.class);
        id = getIntent().getStringExtra("id");

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter=new ServiceAdapter(datas,this);
        recyclerView.setAdapter(adapter);
        // The adapter is created before any data arrives and is fed later through setDatas, so the
        // list starts empty.
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so this list does not take scroll gestures for itself inside the
        // scrolling page.
        recyclerView.setNestedScrollingEnabled(false);

        // Only the detail request starts here; the list and weather requests are chained from
        // initInfo, because they need the spot's coordinates.
        getData();
    }

    @Override
    public void initData() {

    }

    /**
     * Loads the detail for id, sending the coordinates saved under "lng" and "lat" in MMKV. The
     * progress dialog shown here is closed by onNext or onError. Offline it returns silently and
     * the page keeps its layout defaults.
     */
    private void getData() {
        if (!NetworkUtils.isNetWorkAvailable(JingDianDetailActivity.this)) {
            // 网络不可用时不请求
            return;
        }

        showProgressDialog();
        retrofit.getJDDetail(id,
                MMKVUtils.decodeString("lng"),
                MMKVUtils.decodeString("lat"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JDDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JDDetailBean jd) {
                        // Dismissed before the null check, so the dialog closes even when the body
                        // is empty.
                        dismissProgressDialog();
                        if (jd == null) {
                            Toast.makeText(
                                    JingDianDetailActivity.this,
                                    "获取数据失败", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        // Success is compared as the string "true"; any other value, including
                        // null, shows the server's result text instead.
                        if (TextUtils.equals(jd.getSuccess(), "true")) {
                            jingquBean=jd.getJingqu();

                            // initInfo reads jingquBean, so it must be assigned on the line above
                            // first.
                            initInfo();
                        }else {
                            showToast(jd.getResult());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        // Timeouts are recognised from the exception's text: a timeout gets its
                        // own message and every other failure the generic one.
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JingDianDetailActivity.this,
                                    R.string.timeout, Toast.LENGTH_SHORT)
                                    .show();
                        } else
                            Toast.makeText(JingDianDetailActivity.this,
                                    R.string.errormsg, Toast.LENGTH_SHORT)
                                    .show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the rows for the RecyclerView around the spot's coordinates held in lng and lat,
     * passing the literals "", "1" and "5" as the remaining arguments. It shows no progress dialog
     * of its own and is only called from initInfo.
     */
    private void getFuWuQuData() {
        // Returns when either coordinate is empty.
        if(TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)){
            return;
        }

        if (!NetworkUtils.isNetWorkAvailable(JingDianDetailActivity.this)) {
            // 网络不可用时不请求
            return;
        }

        retrofit.getShouYeFuWuQuList(lng, lat, "", "1", "5")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServiceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ServiceBean fwq) {
                        if (fwq == null) {
                            Toast.makeText(
                                    JingDianDetailActivity.this,
                                    "获取数据失败", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        if (isDestory) {
                            return;
                        }

                        // A null or empty list leaves the previous rows in place; a non-empty one
                        // replaces the contents of datas before the adapter gets it.
                        if (fwq.getList()!=null && fwq.getList().size()>0) {
                            datas.clear();
                            datas.addAll(fwq.getList());

                            adapter.setDatas(datas);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestory) {
                            return;
                        }
                        dismissProgressDialog();
                        if (e.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(JingDianDetailActivity.this,
                                    R.string.timeout, Toast.LENGTH_SHORT)
                                    .show();
                        } else
                            Toast.makeText(JingDianDetailActivity.this,
                                    R.string.errormsg, Toast.LENGTH_SHORT)
                                    .show();

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fills every view from jingquBean and then starts the list request and the reverse geocode
     * for the weather. When jingquBean is null nothing changes.
     */
    private void initInfo(){
        if(jingquBean!=null){
            // getJingDu is used as longitude and getWeiDu as latitude, the same pairing as for
            // LatLonPoint and LatLng below. They must be set before getFuWuQuData, which reads
            // them.
            lng=jingquBean.getJingDu();
            lat=jingquBean.getWeiDu();
            getFuWuQuData();

            Glide.with(this)
                    .load(jingquBean.getSuoLueTu())
                    .placeholder(R.mipmap.tu)
                    .into(iv_pic);

            // The count and picDatas only change when there is at least one image; otherwise
            // tv_number_photo keeps its current text and picDatas keeps its contents.
            if(jingquBean.getImgList()!=null && jingquBean.getImgList().size()>0){
                tv_number_photo.setText(jingquBean.getImgList().size()+"");
                picDatas.clear();
                for (JDDetailBean.JingquBean.ImgListBean bean : jingquBean.getImgList()) {
                    picDatas.add(bean.getImgPath());
                }
            }

            tv_title.setText(jingquBean.getName());
            tv_leibie.setText(jingquBean.getLeiBie());
            // The tag view is only made visible when the tag is non-empty; nothing here hides it
            // again.
            if(!TextUtils.isEmpty(jingquBean.getBiaoQian())){
                tv_biaoqian.setVisibility(View.VISIBLE);
                tv_biaoqian.setText(jingquBean.getBiaoQian());
            }
            tv_jibie.setText(jingquBean.getJiBie());
            tv_state.setText(jingquBean.getYingYeZhuangTai());
            // Blue only for the exact status text 营业中; any other text, or null, turns red.
            if(TextUtils.equals(jingquBean.getYingYeZhuangTai(),"营业中")){
                tv_state.setTextColor(getResources().getColor(R.color.blue));
            }else{
                tv_state.setTextColor(getResources().getColor(R.color.red));
            }
            tv_des.setText(jingquBean.getGongGaoTongZhi());
            tv_address.setText(jingquBean.getDiZhi());
            // The distance value is shown as is, between fixed words: a distance of 3.5 shows as
            // 距你3.5公里.
            tv_distance.setText("距你"+jingquBean.getDistance()+"公里");
            tv_time.setText(jingquBean.getYingYeShiJian());
            tv_jianyi.setText(jingquBean.getJianYiYouWanShiJian());
            tv_time_good.setText(jingquBean.getZuiJiaLvYouRiQi());

            // 逆地理编码取得景区所在区县，再查询该地天气
            geocoderSearch=new GeocodeSearch(this);
            // The listener only acts on reverse geocode results; the forward geocode callback is
            // left empty.
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // Only a result code of 1000 goes on; the district name, not the city, goes to
                    // getWeatherNow, which substitutes a fixed name when it is empty.
                    if (rCode == 1000) {
                        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                        String city = address.getDistrict();
                        getWeatherNow(city);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });

            // Without both coordinates the reverse geocode is skipped, so tv_weather keeps its
            // layout text.
            if(TextUtils.isEmpty(jingquBean.getWeiDu()) || TextUtils.isEmpty(jingquBean.getJingDu())){
                return;
            }
            // LatLonPoint takes latitude first, which is why getWeiDu comes before getJingDu; the
            // query then uses a radius of 200 and the AMAP coordinate type.
            LatLonPoint point=new LatLonPoint(Double.parseDouble(jingquBean.getWeiDu()),Double.parseDouble(jingquBean.getJingDu()));
            RegeocodeQuery query = new RegeocodeQuery(point, 200f, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * Looks up the weather for a place name asynchronously and writes it to tv_weather. An empty
     * or null name is replaced by a fixed city name. The query type is a forecast, so the forecast
     * callback is the one that formats the text.
     */
    public void getWeatherNow(String city) {
        if(TextUtils.isEmpty(city)){
            city="郑州";
        }

        WeatherSearchQuery mquery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_FORECAST);
        WeatherSearch mweathersearch = new WeatherSearch(this);
        mweathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {
                if (i == 1000) {
                    if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
                        LocalWeatherLive localWeatherLive = localWeatherLiveResult.getLiveResult();
                        // The live format is the weather text, two spaces, then the temperature
                        // with ℃.
                        tv_weather.setText(localWeatherLive.getWeather() + "  " + localWeatherLive.getTemperature() + "℃");
                    }
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
                // A result code other than 1000, a missing result or an empty forecast list leaves
                // tv_weather untouched.
                if (i != 1000 || localWeatherForecastResult == null || localWeatherForecastResult.getForecastResult() == null
                        || localWeatherForecastResult.getForecastResult().getWeatherForecast() == null
                        || localWeatherForecastResult.getForecastResult().getWeatherForecast().isEmpty()) {
                    return;
                }
                // Only the first forecast day is shown, with the night temperature first: night
                // 12, day 25 gives 12/25℃ followed by three spaces and the day weather text.
                LocalDayWeatherForecast localDayWeatherForecast = localWeatherForecastResult.getForecastResult().getWeatherForecast().get(0);
                String min = localDayWeatherForecast.getNightTemp();
                String max = localDayWeatherForecast.getDayTemp();
                String text = localDayWeatherForecast.getDayWeather();
                tv_weather.setText(min + "/" + max + "℃   " + text);
            }
        });
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn();
    }

    @Override
    public void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The photo row and the header image both open the picture grid with picDatas; before the
        // detail loads, the list sent is empty.
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(JingDianDetailActivity.this,JingDianPictureActivity.class);
                intent.putExtra("list",picDatas);
                startActivity(intent);
            }
        });

        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(JingDianDetailActivity.this,JingDianPictureActivity.class);
                intent.putExtra("list",picDatas);
                startActivity(intent);
            }
        });

        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the detail loads, or when it has no phone text, do nothing.
                if(jingquBean==null){
                    return;
                }

                if(TextUtils.isEmpty(jingquBean.getDianHua())){
                    return;
                }

                // Numbers are separated by 、: "A、B" splits into two entries and opens a chooser,
                // while a single number dials at once. ACTION_DIAL only opens the dialer with the
                // number filled in; it does not place the call.
                String[] phones=jingquBean.getDianHua().split("、");
                if(phones!=null){
                    if(phones.length>1){
                        phoneDatas.clear();
                        for (String s : phones) {
                            phoneDatas.add(s);
                        }

                        PopuWindowUtils.showPopuNew(JingDianDetailActivity.this, "拨打电话", phoneDatas, new PopListCallBack() {
                            @Override
                            public void callBack(String selectValue) {
                                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+selectValue));
                                startActivity(intent);
                            }
                        });
                    }else{
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phones[0]));
                        startActivity(intent);
                    }
                }
            }
        });

        ll_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(jingquBean==null){
                    return;
                }

                // Navigation needs both coordinates. The end point is the spot, labelled with its
                // address; the start and waypoints are left null, in driving mode, opening the
                // route page.
                if(TextUtils.isEmpty(jingquBean.getWeiDu()) || TextUtils.isEmpty(jingquBean.getJingDu())){
                    return;
                }
                Poi poiEnd = new Poi(jingquBean.getDiZhi(), new LatLng(Double.parseDouble(jingquBean.getWeiDu()),Double.parseDouble(jingquBean.getJingDu())), "");
                AmapNaviParams params = new AmapNaviParams(null, null, poiEnd, AmapNaviType.DRIVER, AmapPageType.ROUTE);
                AmapNaviPage.getInstance().showRouteActivity(JingDianDetailActivity.this, params, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flag read by all response callbacks in this class so they stop touching views after
        // destruction.
        isDestory=true;
    }
}
