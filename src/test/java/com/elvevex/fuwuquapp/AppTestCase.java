package com.elvevex.fuwuquapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MainActivity;

import com.elvevex.fuwuquapp.utils.MMKVUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Starts the stand-in backend in-process and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;

    @Before
    public void startBackend() {
        // screens of earlier tests stay registered on the process-wide EventBus: start each test afresh
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        server = BackendServer.start(0);
        MMKVUtils.encodeString("baseurl", server.baseUrl());
        MMKVUtils.encodeString("url2", server.url2());
        MMKVUtils.encodeString("weixinurl", server.weixinUrl());
        position(113.65, 34.76); // the device is in 郑州 unless a test moves it
        // requests run when subscribed; their answers still reach the main looper as in the app
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void stopBackend() {
        RxJavaPlugins.reset();
        server.stop();
    }

    /** The device's last known GPS fix, as its location provider would give it. */
    protected static void position(double lng, double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity, then lets the system recreate it, as after a configuration change. */
    protected <T extends Activity> T recreated(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        controller.recreate();
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through LoginActivity as a user would; the seed's password is abc123456. */
    protected void signIn(String phone) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc123456");
        login.findViewById(R.id.tv_login).performClick();
        idle();
        if (MMKVUtils.decodeString("userId").isEmpty()) {
            throw new AssertionError("sign-in failed for " + phone);
        }
    }

    /** Signs in as the staff user and opens 我的 → 管理, as the user would. */
    protected Activity staffHome(String phone) {
        signIn(phone);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.tv_guanli).performClick();
        idle();
        return next(main);
    }

    /** Binds row i of a list as the RecyclerView would and returns its view. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    protected static String rowText(RecyclerView rv, int i) {
        return String.join(" ", texts(row(rv, i)));
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
