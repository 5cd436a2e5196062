package com.elvevex.fuwuquapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.elvevex.fuwuquapp.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, not a test: mvn -B test -Dtest=Launcher [-Dlaunch.agree=true] [-Damap.lng=… -Damap.lat=…].
 * Starts the manifest's launcher activity against the in-process stand-in backend, lets the main looper run,
 * prints the visible texts of the screen on top and saves target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestCase {

    @Test
    public void launch() throws Exception {
        System.out.println("backend: " + server.baseUrl());
        // the device's position: -Damap.lng / -Damap.lat, else 郑州
        position(Double.parseDouble(System.getProperty("amap.lng", "113.65")), Double.parseDouble(System.getProperty("amap.lat", "34.76")));
        Activity top = launch(WelcomeActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && Boolean.getBoolean("launch.agree")) {
            dialog.findViewById(R.id.tv_sure).performClick();
            dialog = null;
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Activity next = next(top); next != null; next = next(top)) {
            top = next;
        }
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        System.out.println("screen: " + top.getClass().getSimpleName() + (screen != top.getWindow().getDecorView() ? " + dialog" : ""));
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        File png = new File("target/launch.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
