/*
 * Shows the details of one service area, picked by the "id" intent extra. It fetches the detail
 * bean over Retrofit and RxJava and fills the views from it: title, distance, open status,
 * picture, live weather, two areas' reported traffic and fuel data, and tabbed merchant lists.
 * init must run before initData, because getData uses the retrofit API that init builds and
 * initInfo uses the adapter. After a successful load, initInfo stores nothing but the view state
 * and some fields: bean, canDaKa, id, name, lng, lat and dataReportRecordBean. A reverse geocode
 * of the area's coordinates then feeds its district into getWeatherNow. The click handlers read
 * the shared fields later to switch tabs, navigate, dial, or gate and submit a check-in through
 * getDaka. The isDestory flag stops callbacks from touching views after onDestroy.
 */
package com.elvevex.fuwuquapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yang.flowlayoutlibrary.FlowLayout;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.adapter.FuWuAdapter;
import com.elvevex.fuwuquapp.base.BaseActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.bean.DataReportRecordBean;
import com.elvevex.fuwuquapp.bean.FuWuQuBean;
import com.elvevex.fuwuquapp.bean.FuWuQuDetailBean;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.param.DaKaParam;
import com.elvevex.fuwuquapp.server.CommonBean;
import com.elvevex.fuwuquapp.utils.DialogUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.elvevex.fuwuquapp.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FuWuQuDetailActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;//返回
    @ViewInject(R.id.iv_pingjia)
    private ImageView iv_pingjia;//问卷评价
    @ViewInject(R.id.iv_daka)
    private ImageView iv_daka;//打卡
    @ViewInject(R.id.tv_title)
    private TextView tv_title;//标题
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;//距离
    @ViewInject(R.id.iv_kai)
    private ImageView iv_kai;//是否开放
    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;//服务区图片
    @ViewInject(R.id.tv_weather)
    private TextView tv_weather;//天气信息


    @ViewInject(R.id.tv_qu1)
    private TextView tv_qu1;//区的名字1
    @ViewInject(R.id.tv_qu2)
    private TextView tv_qu2;//区的名字2
    @ViewInject(R.id.iv_line1)
    private ImageView iv_line1;//曲线1
    @ViewInject(R.id.iv_line2)
    private ImageView iv_line2;//曲线2
    @ViewInject(R.id.tv_jiaotong_rukou)
    private TextView tv_jiaotong_rukou;//入口交通信息
    @ViewInject(R.id.tv_jiaotong_oil)
    private TextView tv_jiaotong_oil;//油站交通信息
    @ViewInject(R.id.tv_jiaotong_wc)
    private TextView tv_jiaotong_wc;//厕所交通信息
    @ViewInject(R.id.tv_oil_company_name)
    private TextView tv_oil_company_name;
    @ViewInject(R.id.tv_92)//92号汽油是否有
    private TextView tv_92;
    @ViewInject(R.id.tv_95)//95号汽油是否有
    private TextView tv_95;
    @ViewInject(R.id.tv_caiyou)//柴油是否有
    private TextView tv_caiyou;
    @ViewInject(R.id.tv_chongdian)//充电桩是否有
    private TextView tv_chongdian;
    @ViewInject(R.id.tv_tianranqi)//天然气是否有
    private TextView tv_tianranqi;
    @ViewInject(R.id.tv_price_92)//92号汽油价格
    private TextView tv_price_92;
    @ViewInject(R.id.tv_price_95)//95号汽油价格
    private TextView tv_price_95;
    @ViewInject(R.id.tv_price_cai)//柴油价格
    private TextView tv_price_cai;
    @ViewInject(R.id.tv_price_dian)//充电价格
    private TextView tv_price_dian;
    @ViewInject(R.id.tv_price_tianranqi)//天然气价格
    private TextView tv_price_tianranqi;
    @ViewInject(R.id.tv_note_cdz)//充电桩价格备注
    private TextView tv_note_cdz;

    @ViewInject(R.id.tv_fuwu1)
    private TextView tv_fuwu1;//服务1
    @ViewInject(R.id.tv_fuwu2)
    private TextView tv_fuwu2;//服务2
    @ViewInject(R.id.tv_fuwu3)
    private TextView tv_fuwu3;//服务3
    @ViewInject(R.id.tv_fuwu4)
    private TextView tv_fuwu4;//服务4
    @ViewInject(R.id.ll_daohang)
    private LinearLayout ll_daohang;//到这去
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;//电话
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerview;//列表
    @ViewInject(R.id.fl_keyword)
    private FlowLayout flKeyword;
    @ViewInject(R.id.ll_gongneng)
    private LinearLayout ll_gongneng;//功能布局
    @ViewInject(R.id.ll_qu)
    private LinearLayout ll_qu;

    /**
     * Starts as the "id" intent extra and is sent to the detail request. initInfo then overwrites
     * it with the unit id the server returns, and getDaka sends that as landmarkId.
     */
    private String id;
    /**
     * These coordinate strings are set only in initInfo's unit branch. getDaka runs only after
     * canDaKa becomes true in that same branch, so they are filled by the time a check-in is sent.
     */
    private String lng;
    private String lat;
    private String name;
    private Api retrofit;
    /**
     * Labels for the keyword flow layout, cleared and rebuilt on every initData call so repeated
     * calls do not duplicate them.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * The one list the adapter displays. Every merchant tab and initInfo clears it and refills it
     * in place rather than swapping in a new list.
     */
    private List<BianLiDianBean> datas = new ArrayList<>();
    private FuWuAdapter mAdapter = null;

    @Override
    public void initView() {

    }


    @Override
    public void init() {
        // These default selections match what initInfo first renders: the tv_fuwu1 tab shows
        // merchantList_canyin, and tv_qu1 shows record 0.
        tv_fuwu1.setSelected(true);
        tv_qu1.setSelected(true);
        // The API must exist before initData calls getData, or the request would hit a null
        // reference.
        retrofit = new RetrofitManager().createReq(Api.class);
        // May be null if the caller sent no extra; it is passed to the request unchanged.
        id = getIntent().getStringExtra("id");
        //设置布局管理器
        mRecyclerview.setHasFixedSize(true);
        // Turning off nested scrolling keeps the list from taking scroll gestures for itself, so
        // it scrolls with the surrounding layout.
        mRecyclerview.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        //设置适配器
        mAdapter = new FuWuAdapter(this, datas);
        mRecyclerview.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        // The detail request is asynchronous, so the keyword labels below are set before any
        // server data arrives.
        getData();
        mList.clear();
        mList.add("停车位");
        mList.add("加油站");
        mList.add("餐饮");
        mList.add("住宿");
        mList.add("卫生间");
        mList.add("热水");
        mList.add("超市");
        mList.add("加水降温");
        mList.add("休闲");
        mList.add("特色商品");

        flKeyword.setViews(mList, new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {

            }
        });
    }


    /**
     * Set to true in onDestroy. The network and check-in callbacks test it so they do not update
     * views of a finished activity, because the subscriptions are never disposed.
     */
    private boolean isDestory = false;

    /**
     * Loads the detail for the current id with the "lng" and "lat" strings stored in MMKV. With no
     * network it returns at once, without a dialog or a message, and the views keep their layout
     * defaults.
     */
    private void getData() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        showProgressDialog();
        retrofit.getFWQDetail(id,MMKVUtils.decodeString("lng"),MMKVUtils.decodeString("lat"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FuWuQuDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FuWuQuDetailBean bean) {
                        // The dialog is dismissed first, so it closes even when the bean is null
                        // and the method returns early.
                        dismissProgressDialog();
                        if (bean == null) {
                            Toast.makeText(FuWuQuDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // From here on the code touches views and fields that initInfo fills, so
                        // it stops once the activity is destroyed.
                        if (isDestory) return;
                        // success is compared as the string "true". Any other value leaves the
                        // screen unfilled and shows no message.
                        if (TextUtils.equals(bean.success, "true")) {
                            // The field must be set before initInfo, which reads it. The click
                            // handlers also read it later for tabs, navigation and dialing.
                            FuWuQuDetailActivity.this.bean = bean;
                            initInfo();
                        }
                    }


                    @Override
                    public void onError(Throwable ex) {
                        // Unlike onNext, the destroyed check comes before the dialog dismissal
                        // here.
                        if (isDestory) return;
                        dismissProgressDialog();
                        // A timeout is recognised by the exception's class name appearing in its
                        // toString text; every other error gets the generic message.
                        if (ex.toString().contains("SocketTimeoutException")) {
                            Toast.makeText(FuWuQuDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FuWuQuDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * True only when the unit's distance parses to a number below 100. The check-in click refuses
     * to go on while it is false.
     */
    private boolean canDaKa = false;
    /**
     * Stays null until a successful response arrives. The navigation, dial and tab handlers check
     * it for null before use.
     */
    private FuWuQuDetailBean bean = null;
    //数据报送
    List<DataReportRecordBean> dataReportRecordBean = null;

    /**
     * Copies the loaded bean into the fields and views. Its precondition is a non-null bean, which
     * onNext guarantees.
     */
    private void initInfo() {
        if (bean.unit != null) {
            FuWuQuBean unit = bean.unit;
            // The fields come from the server's unit, not the intent, and getDaka later sends
            // exactly these values.
            id = unit.getUnitId();
            name = unit.getUnitName();
            lng = unit.getServiceareaLongitude();
            lat = unit.getServiceareaLatitude();

            tv_title.setText(unit.getUnitName());
            // For example, a distance of "3.2" with expressway id "X" shows "3.2km | X". A null
            // distance shows as "nullkm".
            tv_distance.setText(unit.getDistance() + "km | " + unit.getExpresswayId());

            // The isEmpty test covers null and "" before parsing. For example, "45.6" gives true,
            // while "150" or an empty value gives false. Text that is not a number would make
            // parseDouble throw.
            if (!TextUtils.isEmpty(unit.getDistance()) && Double.parseDouble(unit.getDistance()) < 100) {
                canDaKa = true;
            } else {
                canDaKa = false;
            }

            // Only "0" and "1" change the icon. Any other status keeps whatever image the layout
            // set.
            if (TextUtils.equals(unit.getServiceareaStatus(), "0")) {
                iv_kai.setImageResource(R.mipmap.icon_close);
            } else if (TextUtils.equals(unit.getServiceareaStatus(), "1")) {
                iv_kai.setImageResource(R.mipmap.icon_kai);
            }

            // The placeholder shows while the image loads.
            Glide.with(this).load(unit.getServiceareaShortImg())
                    .placeholder(R.mipmap.icon_tu).into(iv_pic);

            // A new geocoder replaces the field on every initInfo call. Its listener drives the
            // weather lookup.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Only result code 1000 is handled as success. Any other code leaves the
                    // weather text untouched.
                    if (rCode == 1000) {
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                        // The district name becomes the city for the weather query. An empty
                        // district falls back to the default in getWeatherNow.
                        String district = regeocodeAddress.getDistrict();
                        getWeatherNow(district);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });

            // LatLonPoint takes latitude first. Both strings must parse as numbers, or parseDouble
            // throws before the query is sent.
            LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(unit.getServiceareaLatitude()), Double.parseDouble(unit.getServiceareaLongitude()));
            // 200 is the search radius around the point, and GeocodeSearch.AMAP selects the
            // coordinate system.
            RegeocodeQuery mQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(mQuery);
        }

        // The area section needs at least two records. With none or only one, the whole section is
        // hidden and the area tabs stay inert.
        if (bean.dataReportRecordList != null && bean.dataReportRecordList.size() > 1) {
            ll_qu.setVisibility(View.VISIBLE);
            //获取报送的数据
            dataReportRecordBean = bean.dataReportRecordList;
            // Area 1 is shown first from record 0, which matches tv_qu1 being selected in init.
            tv_qu1.setText(dataReportRecordBean.get(0).getArea_name());
            tv_qu2.setText(dataReportRecordBean.get(1).getArea_name());

            //区1的交通信息
            tv_jiaotong_rukou.setText(dataReportRecordBean.get(0).getCar_entry_info());
            // Status text maps to a colour: 畅通 gives green2, 缓慢 gives yellow and 拥堵 gives red. Any
            // other text keeps the previous background. The same mapping repeats for the oil
            // station and toilet fields.
            if (TextUtils.equals(dataReportRecordBean.get(0).getCar_entry_info(), "畅通")) {
                tv_jiaotong_rukou.setBackgroundResource(R.color.green2);
            } else if (TextUtils.equals(dataReportRecordBean.get(0).getCar_entry_info(), "缓慢")) {
                tv_jiaotong_rukou.setBackgroundResource(R.color.yellow);
            } else if (TextUtils.equals(dataReportRecordBean.get(0).getCar_entry_info(), "拥堵")) {
                tv_jiaotong_rukou.setBackgroundResource(R.color.red);
            }

            tv_jiaotong_oil.setText(dataReportRecordBean.get(0).getOil_station_info());
            if (TextUtils.equals(dataReportRecordBean.get(0).getOil_station_info(), "畅通")) {
                tv_jiaotong_oil.setBackgroundResource(R.color.green2);
            } else if (TextUtils.equals(dataReportRecordBean.get(0).getOil_station_info(), "缓慢")) {
                tv_jiaotong_oil.setBackgroundResource(R.color.yellow);
            } else if (TextUtils.equals(dataReportRecordBean.get(0).getOil_station_info(), "拥堵")) {
                tv_jiaotong_oil.setBackgroundResource(R.color.red);
            }

            tv_jiaotong_wc.setText(dataReportRecordBean.get(0).getWc());
            if (TextUtils.equals(dataReportRecordBean.get(0).getWc(), "畅通")) {
                tv_jiaotong_wc.setBackgroundResource(R.color.green2);
            } else if (TextUtils.equals(dataReportRecordBean.get(0).getWc(), "缓慢")) {
                tv_jiaotong_wc.setBackgroundResource(R.color.yellow);
            } else if (TextUtils.equals(dataReportRecordBean.get(0).getWc(), "拥堵")) {
                tv_jiaotong_wc.setBackgroundResource(R.color.red);
            }
            //报送
            tv_oil_company_name.setText("（" + dataReportRecordBean.get(0).getGongsi() + "）");
            // Each price is suffixed with its unit by string concatenation. For example, "7.5"
            // shows "7.5元/升", and a null price shows "null元/升".
            tv_price_92.setText(dataReportRecordBean.get(0).getMoneyOil92() + "元/升");
            tv_price_95.setText(dataReportRecordBean.get(0).getMoneyOil95() + "元/升");
            tv_price_cai.setText(dataReportRecordBean.get(0).getMoneyDieseloil0() + "元/升");
            tv_price_dian.setText(dataReportRecordBean.get(0).getMoneyChargingpile() + "元/度");
            tv_price_tianranqi.setText(dataReportRecordBean.get(0).getMoneyNaturalgas() + "元/m³");
            tv_92.setText(dataReportRecordBean.get(0).getOil92() );
            tv_95.setText(dataReportRecordBean.get(0).getOil95());
            tv_caiyou.setText(dataReportRecordBean.get(0).getDieseloil0());
            tv_chongdian.setText(dataReportRecordBean.get(0).getChargingpile());
            // This first render has no else branch, so an empty note leaves the layout's default
            // text. The area tab handlers clear it explicitly instead.
            if(!TextUtils.isEmpty(dataReportRecordBean.get(0).getBeizhu())){
                tv_note_cdz.setText("（充电桩备注："+dataReportRecordBean.get(0).getBeizhu()+"）");
            }
            tv_tianranqi.setText(dataReportRecordBean.get(0).getNaturalgas());

        }else {
            ll_qu.setVisibility(View.GONE);
        }

        // The list is replaced only when the dining list is non-empty. Otherwise datas keeps its
        // current contents, which are empty on first load.
        if (bean.merchantList_canyin != null && bean.merchantList_canyin.size() > 0) {
            datas.clear();
            datas.addAll(bean.merchantList_canyin);
            mAdapter.setDatas(datas);
        }
    }


    /**
     * Rebuilt in each initInfo call. It is kept as a field, not a local, while its asynchronous
     * search runs.
     */
    private GeocodeSearch geocoderSearch;


    //实时天气
    public void getWeatherNow(String city) {

        // An empty or null name, such as a failed district lookup, falls back to this fixed city.
        if (TextUtils.isEmpty(city)) city = "郑州";

        // WEATHER_TYPE_LIVE asks for current conditions, so only onWeatherLiveSearched below does
        // any work.
        WeatherSearchQuery mquery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        WeatherSearch mweathersearch = new WeatherSearch(FuWuQuDetailActivity.this);
        mweathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int i) {
                // The text updates only when the code is 1000 and a live result exists. For
                // example, weather "晴" with temperature "25" becomes "晴  25℃".
                if (i == 1000) {
                    if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                        LocalWeatherLive weatherlive = weatherLiveResult.getLiveResult();
                        tv_weather.setText(weatherlive.getWeather() + "  " + weatherlive.getTemperature() + "℃");
                    }
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult forecastResult, int rCode) {
            }
        });
        // The query must be set before searchWeatherAsyn starts the search.
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); //异步搜索

    }

    @Override
    public void initEvent() {
        // Every clickable view goes to the single onClick below, which tells them apart by view
        // id.
        ll_back.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_daohang.setOnClickListener(this);
        iv_pingjia.setOnClickListener(this);
        iv_daka.setOnClickListener(this);
        tv_qu1.setOnClickListener(this);
        tv_qu2.setOnClickListener(this);
        tv_fuwu1.setOnClickListener(this);
        tv_fuwu2.setOnClickListener(this);
        tv_fuwu3.setOnClickListener(this);
        tv_fuwu4.setOnClickListener(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_detail_fuwuqu;
    }

    /**
     * Dispatches each click by view id. The handlers depend on bean and dataReportRecordBean,
     * which stay null until the detail loads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_daka:
                // An empty stored userId means the user is not logged in, so the login screen
                // opens instead of a check-in.
                if (TextUtils.isEmpty(MMKVUtils.decodeString("userId"))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                // canDaKa is false until the detail loads, so a tap before that shows the distance
                // message too.
                if (!canDaKa) {
                    showToast("当前位置离服务区距离较远，不能打卡！");
                    return;
                }

                // getDaka runs only from the confirm button. Both buttons close the dialog first.
                DialogUtils.showDialog(this, "", "确定在服务区内打卡?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getDaka();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                break;
            case R.id.iv_pingjia:
                // Opens the questionnaire screen without passing any of this area's data.
                startActivity(WenJuanActivity.class);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_daohang:
                // Navigation needs the unit's coordinates, so taps before a successful load do
                // nothing.
                if (bean == null || bean.unit == null) return;
                // The end point uses the unit's name and parsed latitude and longitude.
                // Coordinates that are not numbers would throw here.
                Poi end = new Poi(bean.unit.getUnitName(), new LatLng(Double.parseDouble(bean.unit.getServiceareaLatitude()), Double.parseDouble(bean.unit.getServiceareaLongitude())), "");

                // The start and waypoint arguments are null, so only the destination is given, for
                // a driving route page.
                AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
                AmapNaviPage.getInstance().showRouteActivity(this, params, null);
                break;
            case R.id.ll_phone:
                if (bean == null || bean.unit == null || TextUtils.isEmpty(bean.unit.getTel())) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in. It does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.unit.getTel()));
                startActivity(intent);
                break;
            // Each merchant tab selects itself, deselects the other three, then refills datas from
            // its own list: tv_fuwu1 dining, tv_fuwu2 bianlidian, tv_fuwu3 zhusu, tv_fuwu4 jingqu.
            // If the bean or list is missing, the tab shows an empty list.
            case R.id.tv_fuwu1:
                tv_fuwu1.setSelected(true);
                tv_fuwu2.setSelected(false);
                tv_fuwu3.setSelected(false);
                tv_fuwu4.setSelected(false);
                datas.clear();
                if (bean != null && bean.merchantList_canyin != null && bean.merchantList_canyin.size() > 0) {
                    datas.addAll(bean.merchantList_canyin);
                }
                // setDatas runs even when nothing was added, so the adapter shows the cleared,
                // empty list rather than the previous tab's items.
                mAdapter.setDatas(datas);
                break;
            case R.id.tv_fuwu2:
                tv_fuwu2.setSelected(true);
                tv_fuwu1.setSelected(false);
                tv_fuwu3.setSelected(false);
                tv_fuwu4.setSelected(false);
                datas.clear();
                if (bean != null && bean.merchantList_bianlidian != null && bean.merchantList_bianlidian.size() > 0) {
                    datas.addAll(bean.merchantList_bianlidian);
                }
                mAdapter.setDatas(datas);
                break;
            case R.id.tv_fuwu3:
                tv_fuwu3.setSelected(true);
                tv_fuwu1.setSelected(false);
                tv_fuwu2.setSelected(false);
                tv_fuwu4.setSelected(false);
                datas.clear();
                if (bean != null && bean.merchantList_zhusu != null && bean.merchantList_zhusu.size() > 0) {
                    datas.addAll(bean.merchantList_zhusu);
                }
                mAdapter.setDatas(datas);
                break;
            case R.id.tv_fuwu4:
                tv_fuwu4.setSelected(true);
                tv_fuwu1.setSelected(false);
                tv_fuwu2.setSelected(false);
                tv_fuwu3.setSelected(false);
                datas.clear();
                if (bean != null && bean.merchantList_jingqu != null && bean.merchantList_jingqu.size() > 0) {
                    datas.addAll(bean.merchantList_jingqu);
                }
                mAdapter.setDatas(datas);
                break;
            // Re-renders the fields from record 0 and moves the underline to area 1. Because the
            // views are shared with area 2, every field is rewritten, and the note is blanked when
            // empty so no text from area 2 is left behind.
            case R.id.tv_qu1://区1
                tv_qu1.setSelected(true);
                tv_qu2.setSelected(false);
                iv_line1.setVisibility(View.VISIBLE);
                iv_line2.setVisibility(View.INVISIBLE);

                // Null when the response had fewer than two records. In that case only the
                // selection and underline change.
                if (dataReportRecordBean != null) {
                    {
                        //区1的交通信息
                        tv_jiaotong_rukou.setText(dataReportRecordBean.get(0).getCar_entry_info());
                        if (TextUtils.equals(dataReportRecordBean.get(0).getCar_entry_info(), "畅通")) {
                            tv_jiaotong_rukou.setBackgroundResource(R.color.green2);
                        } else if (TextUtils.equals(dataReportRecordBean.get(0).getCar_entry_info(), "缓慢")) {
                            tv_jiaotong_rukou.setBackgroundResource(R.color.yellow);
                        } else if (TextUtils.equals(dataReportRecordBean.get(0).getCar_entry_info(), "拥堵")) {
                            tv_jiaotong_rukou.setBackgroundResource(R.color.red);
                        }
                        tv_jiaotong_oil.setText(dataReportRecordBean.get(0).getOil_station_info());
                        if (TextUtils.equals(dataReportRecordBean.get(0).getOil_station_info(), "畅通")) {
                            tv_jiaotong_oil.setBackgroundResource(R.color.green2);
                        } else if (TextUtils.equals(dataReportRecordBean.get(0).getOil_station_info(), "缓慢")) {
                            tv_jiaotong_oil.setBackgroundResource(R.color.yellow);
                        } else if (TextUtils.equals(dataReportRecordBean.get(0).getOil_station_info(), "拥堵")) {
                            tv_jiaotong_oil.setBackgroundResource(R.color.red);
                        }

                        tv_jiaotong_wc.setText(dataReportRecordBean.get(0).getWc());
                        if (TextUtils.equals(dataReportRecordBean.get(0).getWc(), "畅通")) {
                            tv_jiaotong_wc.setBackgroundResource(R.color.green2);
                        } else if (TextUtils.equals(dataReportRecordBean.get(0).getWc(), "缓慢")) {
                            tv_jiaotong_wc.setBackgroundResource(R.color.yellow);
                        } else if (TextUtils.equals(dataReportRecordBean.get(0).getWc(), "拥堵")) {
                            tv_jiaotong_wc.setBackgroundResource(R.color.red);
                        }
                        //报送
                        tv_oil_company_name.setText("（" + dataReportRecordBean.get(0).getGongsi() + "）");
                        tv_price_92.setText(dataReportRecordBean.get(0).getMoneyOil92() + "元/升");
                        tv_price_95.setText(dataReportRecordBean.get(0).getMoneyOil95() + "元/升");
                        tv_price_cai.setText(dataReportRecordBean.get(0).getMoneyDieseloil0() + "元/升");
                        tv_price_dian.setText(dataReportRecordBean.get(0).getMoneyChargingpile() + "元/度");
                        tv_price_tianranqi.setText(dataReportRecordBean.get(0).getMoneyNaturalgas() + "元/m³");
                        tv_92.setText(dataReportRecordBean.get(0).getOil92() );
                        tv_95.setText(dataReportRecordBean.get(0).getOil95());
                        tv_caiyou.setText(dataReportRecordBean.get(0).getDieseloil0());
                        tv_chongdian.setText(dataReportRecordBean.get(0).getChargingpile());
                        if(!TextUtils.isEmpty(dataReportRecordBean.get(0).getBeizhu())){
                            tv_note_cdz.setText("（充电桩备注："+dataReportRecordBean.get(0).getBeizhu()+"）");
                        }else {
                            tv_note_cdz.setText("");
                        }
                        tv_tianranqi.setText(dataReportRecordBean.get(0).getNaturalgas());

                    }
                }

                break;

            // Mirrors the tv_qu1 handler but reads record 1. Index 1 exists whenever
            // dataReportRecordBean is non-null, because it is assigned only when the list holds
            // more than one record.
            case R.id.tv_qu2://区2
                tv_qu1.setSelected(false);
                tv_qu2.setSelected(true);
                iv_line2.setVisibility(View.VISIBLE);
                iv_line1.setVisibility(View.INVISIBLE);
                if (dataReportRecordBean != null) {
                    {
                        //区2的交通信息
                        tv_jiaotong_rukou.setText(dataReportRecordBean.get(1).getCar_entry_info());
                        if (TextUtils.equals(dataReportRecordBean.get(1).getCar_entry_info(), "畅通")) {
                            tv_jiaotong_rukou.setBackgroundResource(R.color.green2);
                        } else if (TextUtils.equals(dataReportRecordBean.get(1).getCar_entry_info(), "缓慢")) {
                            tv_jiaotong_rukou.setBackgroundResource(R.color.yellow);
                        } else if (TextUtils.equals(dataReportRecordBean.get(1).getCar_entry_info(), "拥堵")) {
                            tv_jiaotong_rukou.setBackgroundResource(R.color.red);
                        }
                        tv_jiaotong_oil.setText(dataReportRecordBean.get(1).getOil_station_info());
                        if (TextUtils.equals(dataReportRecordBean.get(1).getOil_station_info(), "畅通")) {
                            tv_jiaotong_oil.setBackgroundResource(R.color.green2);
                        } else if (TextUtils.equals(dataReportRecordBean.get(1).getOil_station_info(), "缓慢")) {
                            tv_jiaotong_oil.setBackgroundResource(R.color.yellow);
                        } else if (TextUtils.equals(dataReportRecordBean.get(1).getOil_station_info(), "拥堵")) {
                            tv_jiaotong_oil.setBackgroundResource(R.color.red);
                        }

                        tv_jiaotong_wc.setText(dataReportRecordBean.get(1).getWc());
                        if (TextUtils.equals(dataReportRecordBean.get(1).getWc(), "畅通")) {
                            tv_jiaotong_wc.setBackgroundResource(R.color.green2);
                        } else if (TextUtils.equals(dataReportRecordBean.get(1).getWc(), "缓慢")) {
                            tv_jiaotong_wc.setBackgroundResource(R.color.yellow);
                        } else if (TextUtils.equals(dataReportRecordBean.get(1).getWc(), "拥堵")) {
                            tv_jiaotong_wc.setBackgroundResource(R.color.red);
                        }
                        //报送
                        tv_oil_company_name.setText("（" + dataReportRecordBean.get(1).getGongsi() + "）");
                        tv_price_92.setText(dataReportRecordBean.get(1).getMoneyOil92() + "元/升");
                        tv_price_95.setText(dataReportRecordBean.get(1).getMoneyOil95() + "元/升");
                        tv_price_cai.setText(dataReportRecordBean.get(1).getMoneyDieseloil0() + "元/升");
                        tv_price_dian.setText(dataReportRecordBean.get(1).getMoneyChargingpile() + "元/度");
                        tv_price_tianranqi.setText(dataReportRecordBean.get(1).getMoneyNaturalgas() + "元/m³");
                        tv_92.setText(dataReportRecordBean.get(1).getOil92() );
                        tv_95.setText(dataReportRecordBean.get(1).getOil95());
                        tv_caiyou.setText(dataReportRecordBean.get(1).getDieseloil0());
                        tv_chongdian.setText(dataReportRecordBean.get(1).getChargingpile());
                        if(!TextUtils.isEmpty(dataReportRecordBean.get(1).getBeizhu())){
                            tv_note_cdz.setText("（充电桩备注："+dataReportRecordBean.get(1).getBeizhu()+"）");
                        }else {
                            tv_note_cdz.setText("");
                        }
                        tv_tianranqi.setText(dataReportRecordBean.get(1).getNaturalgas());
                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * 打卡提交
     */
    private void getDaka() {
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        DaKaParam param = new DaKaParam();
        param.userId = MMKVUtils.decodeString("userId");
        param.longitude = lng;
        param.latitude = lat;
        param.landmarkId = id;
        param.landmarkName = name;
        // The landmark type is sent as the fixed string "0".
        param.landmarkType = "0";
        String json = new Gson().toJson(param);
        retrofit.getDaKa(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonBean bean) {
                if (bean == null) {
                    Toast.makeText(FuWuQuDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isDestory) return;
                // The server's result message is shown whatever its success value.
                showToast(bean.getResult());

                if (TextUtils.equals(bean.getSuccess(), "true")) {
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                // As in getData, a timeout is told apart only by "SocketTimeoutException" in the
                // error text.
                if (e.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(FuWuQuDetailActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FuWuQuDetailActivity.this, R.string.errormsg, Toast.LENGTH_SHORT).show();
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
        // The flag is set after super.onDestroy(). Callbacks from requests still running check it
        // before touching views.
        isDestory = true;
    }


}
