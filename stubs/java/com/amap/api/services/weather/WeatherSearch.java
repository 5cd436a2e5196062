// Stand-in for the AMap (Gaode) SDK (not usable on the JVM here): only the members the app calls.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather without the map servers: live weather and today's forecast come from a small table
 * by city name, with a default row for any other name. The answer comes on the main thread with
 * rCode 1000.
 */
public class WeatherSearch {
    // {name, live weather, live temperature, day weather, day temperature, night temperature}
    private static final String[][] TABLE = {
            {"郑州", "晴", "18", "晴", "22", "10"},
            {"金水区", "晴", "18", "晴", "22", "10"},
            {"二七区", "多云", "17", "多云", "21", "9"},
            {"中原区", "多云", "17", "多云", "21", "9"},
            {"管城回族区", "晴", "18", "晴", "22", "10"},
            {"惠济区", "阴", "16", "小雨", "19", "8"},
    };
    private static final String[] DEFAULT_ROW = {"", "晴", "20", "晴", "24", "12"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) {
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || q == null) {
                    return;
                }
                String[] row = rowFor(q.getCity());
                if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                    List<LocalDayWeatherForecast> days = new ArrayList<>();
                    days.add(new LocalDayWeatherForecast(row[3], row[4], row[5]));
                    listener.onWeatherForecastSearched(
                            new LocalWeatherForecastResult(new LocalWeatherForecast(days)), 1000);
                } else {
                    listener.onWeatherLiveSearched(
                            new LocalWeatherLiveResult(new LocalWeatherLive(row[1], row[2])), 1000);
                }
            }
        });
    }

    private static String[] rowFor(String city) {
        for (String[] row : TABLE) {
            if (row[0].equals(city)) {
                return row;
            }
        }
        return DEFAULT_ROW;
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
