// Stand-in for the ZXingLite library (com.king.zxing, not usable here): only the members the app calls.
package com.king.zxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * The scanning screen. There is no camera here: when the fragment resumes it decodes the QR image
 * in the file named by the System property "zxing.scan.file" and, if a code is found, sends the
 * broadcast "callback" with the text in the String extra "result" to this app.
 */
public class CaptureFragment extends Fragment {
    public static final String SCAN_FILE_PROPERTY = "zxing.scan.file";

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        String text = scan();
        Context context = getContext();
        if (text != null && context != null) {
            Intent intent = new Intent("callback");
            intent.putExtra("result", text);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    private static String scan() {
        String path = System.getProperty(SCAN_FILE_PROPERTY);
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(image, hints).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }
}
