/*
 * Control runs from getLocation to located, then to the reverse-geocode callback, then to
 * searchWeather, which fires two independent weather queries that share one listener. Their
 * broadcasts can therefore arrive in any order. A non-success result code ends only its own
 * branch, and that branch sends no broadcast. All callbacks use the application context, and send
 * keeps each broadcast inside this package.
 */
package com.elvevex.fuwuquapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;

import java.util.List;

/**
 * 定位：把经纬度写入 MMKV（"lng"、"lat"），再查所在区县和天气，结果写入 MMKV "nowaddress"
 * 并以广播 "location" 发出：
 * tag 1 当前天气（"temperature"、"city"、"weather"），tag 2 今日最低/最高温
 * （"lowtemperature"、"highttemperature"），tag 3 当前地址（"nowaddress"）。
 * 设备位置取系统定位（LocationManager）最近一次的定位结果，先 GPS 后网络；没有时向系统要一次定位
 * （GPS，否则网络），到了再照常处理。未授权定位时什么也不写。
 */
public class MapUtils {

    /**
     * Result code each AMap callback must report before its data is used.
     */
    private static final int SUCCESS = 1000;

    /**
     * The application context, not the activity, so pending searches and listeners do not keep the
     * activity alive.
     */
    private final Context context;

    public MapUtils(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public void getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            // A cached fix is used as it is, with no check of its age. GPS is tried first, then
            // network.
            fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (fix == null) {
                // GPS is chosen whenever it is enabled; otherwise network is requested without
                // checking that it is enabled.
                String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                locationManager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        located(location);
                    }
                }, Looper.getMainLooper());
                // Returns here, so the asynchronous fix is handled only by the listener.
                return;
            }
        } catch (SecurityException e) {
            // 未授权定位
            return;
        }
        located(fix);
    }

    private void located(Location fix) {
        double lng = fix.getLongitude();
        double lat = fix.getLatitude();
        // Stored as text via String.valueOf, so readers must parse the values back to numbers.
        MMKVUtils.encodeString("lng", String.valueOf(lng));
        MMKVUtils.encodeString("lat", String.valueOf(lat));

        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A failed code or a missing address ends the chain: nothing is stored or
                // broadcast, and no weather query starts.
                if (rCode != SUCCESS || result == null || result.getRegeocodeAddress() == null) {
                    return;
                }
                String district = result.getRegeocodeAddress().getDistrict();
                MMKVUtils.encodeString("nowaddress", district);
                Intent intent = new Intent("location");
                intent.putExtra("tag", 3);
                intent.putExtra("nowaddress", district);
                send(intent);
                // Weather is looked up by the district name, so it starts only after the reverse
                // geocode succeeds.
                searchWeather(district);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        // LatLonPoint takes latitude first, then longitude. 200 is the search radius, and the last
        // argument tells the service which coordinate system the point uses.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP));
    }

    private void searchWeather(final String city) {
        // One listener serves both searches; each search invokes only the callback that matches
        // its query type.
        WeatherSearch.OnWeatherSearchListener listener = new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode) {
                if (rCode != SUCCESS || result == null || result.getLiveResult() == null) {
                    return;
                }
                LocalWeatherLive live = result.getLiveResult();
                Intent intent = new Intent("location");
                intent.putExtra("tag", 1);
                intent.putExtra("temperature", live.getTemperature());
                // The district name passed in, not a name returned by the weather service.
                intent.putExtra("city", city);
                intent.putExtra("weather", live.getWeather());
                send(intent);
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode) {
                if (rCode != SUCCESS || result == null || result.getForecastResult() == null) {
                    return;
                }
                List<LocalDayWeatherForecast> days = result.getForecastResult().getWeatherForecast();
                if (days == null || days.isEmpty()) {
                    return;
                }
                // The first forecast entry is taken as today.
                LocalDayWeatherForecast today = days.get(0);
                Intent intent = new Intent("location");
                intent.putExtra("tag", 2);
                // The night temperature is sent as the low and the day temperature as the high,
                // both as the strings the service returns.
                intent.putExtra("lowtemperature", today.getNightTemp());
                intent.putExtra("highttemperature", today.getDayTemp());
                send(intent);
            }
        };

        // Two WeatherSearch objects are used because each holds one query; their results come back
        // independently.
        WeatherSearch live = new WeatherSearch(context);
        live.setOnWeatherSearchListener(listener);
        live.setQuery(new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE));
        live.searchWeatherAsyn();

        WeatherSearch forecast = new WeatherSearch(context);
        forecast.setOnWeatherSearchListener(listener);
        forecast.setQuery(new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_FORECAST));
        forecast.searchWeatherAsyn();
    }

    private void send(Intent intent) {
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
