/*
 * Sets up process-wide state once when the app starts: the static instance, xUtils, and a blank
 * default header for SmartRefreshLayout. A lifecycle callback adds each activity to a list when it
 * is created and removes it when it is destroyed, so the list holds the activities still alive.
 * exit() finishes every listed activity that is not already finishing, then empties the list.
 */
package com.elvevex.fuwuquapp.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化 xUtils，并记录打开着的 Activity，供 exit() 一次关闭。
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null only before the application has been created.
     */
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before any activity is created, so BaseActivity's injection finds xUtils ready.
        x.Ext.init(this);
        // 布局里没有刷新头（头部库不在工程里）；没有头部时 autoRefresh() 不会触发刷新，这里给一个空白头部
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new RefreshHeaderWrapper(new View(context));
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * 关闭所有打开着的 Activity
     */
    public static void exit() {
        if (instance == null) {
            return;
        }
        // Loops over a copy so removals from the live list cannot disturb the iteration.
        List<Activity> open = new ArrayList<>(instance.activities);
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Later onActivityDestroyed calls then remove nothing, which List.remove handles by
        // returning false.
        instance.activities.clear();
    }
}
