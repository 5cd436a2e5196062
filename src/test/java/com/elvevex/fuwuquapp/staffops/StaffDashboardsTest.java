/*
 * Robolectric tests of the staff home dashboards reached through staffHome(phone), where each
 * phone opens a different home class. The tests check the title, the count in tv_number and the
 * turnover in tv_yye, then the URL that each tile's web screen loads. pickMonth opens the month
 * dialog, turns its NumberPicker wheels and fires their change listeners itself before confirming.
 * Choosing January 2000, a month with no data, is expected to zero the figures. The station
 * figures depend on whether yesterday falls in the current month, so the expected values branch on
 * yesterdayThisMonth().
 */
package com.elvevex.fuwuquapp.staffops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.activity.WebViewActivity;
import com.elvevex.fuwuquapp.server.activitys.AllCompanyMainActivity;
import com.elvevex.fuwuquapp.server.activitys.FenXiActivity;
import com.elvevex.fuwuquapp.server.activitys.FenXi_AllCompanyActivity;
import com.elvevex.fuwuquapp.server.activitys.FuWuQuMainActivity;
import com.elvevex.fuwuquapp.server.activitys.OilStationMainActivity;
import com.elvevex.fuwuquapp.server.activitys.OilStation_CompanyMainActivity;
import com.elvevex.fuwuquapp.server.activitys.OrderListActivity;
import com.elvevex.fuwuquapp.server.activitys.QiStationMainActivity;
import com.elvevex.fuwuquapp.server.activitys.QiStation_CompanyMainActivity;
import com.elvevex.fuwuquapp.server.activitys.ZhiShuCompanyMainActivity;
import com.elvevex.fuwuquapp.server.activitys.ZongLanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class StaffDashboardsTest extends AppTestCase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns the month picker's wheels to the given month and presses 确定. */
    private static void pickMonth(Activity a, int year, int month) {
        a.findViewById(R.id.ll_date).performClick();
        // The dialog has no ids to look up, so the wheels are found by walking its decor view. In
        // the order found, the first wheel is the year and the second the month.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        turn(wheels.get(0), year);
        turn(wheels.get(1), month);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // NumberPicker.setValue does not notify the OnValueChangeListener, so the listener is
        // called by hand with the old and new values, as a user's turn would do.
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /**
     * Depth-first, in child order, which fixes the order the wheels are found in. It does not
     * descend into a NumberPicker's own children.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Clicks a tile and returns the page the opened screen loads. */
    private String page(Activity from, int tile, Class<? extends Activity> expected) {
        from.findViewById(tile).performClick();
        Activity web = next(from);
        assertEquals(expected, web.getClass());
        // Returns the last URL loaded into the opened screen's WebView, with the base URL
        // included.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Station reports of today, and of yesterday when it is in this month, count towards this month. */
    private static boolean yesterdayThisMonth() {
        // False only on the 1st. On that day yesterday belongs to last month, so only today's
        // report counts.
        return LocalDate.now().getDayOfMonth() > 1;
    }

    @Test
    public void serviceAreaDashboardAndPages() {
        Activity home = staffHome("13900000011");
        assertTrue(home instanceof FuWuQuMainActivity);
        assertEquals("郑州东服务区", text(home, R.id.tv_title));
        // Only a lower bound is checked for this month's count.
        assertTrue(Integer.parseInt(text(home, R.id.tv_number)) >= 2);
        assertNotEquals("￥0.00", text(home, R.id.tv_yye));
        pickMonth(home, 2000, 1);
        // January 2000 is shown with a zero-padded month.
        assertEquals("2000年01月", text(home, R.id.tv_date));
        assertEquals("￥0.00", text(home, R.id.tv_yye));
        assertEquals("0", text(home, R.id.tv_number));

        String base = server.baseUrl() + "frontPage/app_html/html/fuwuqu/";
        assertEquals(base + "fwq-business-analysis.html?id=u1&state=2", page(home, R.id.ll_fenxi, FenXiActivity.class));
        assertEquals(base + "fwq-data-screen.html?id=u1&state=2", page(home, R.id.ll_zonglan, ZongLanActivity.class));
        assertEquals(base + "operation-supervision.html", page(home, R.id.iv_message, WebViewActivity.class));
        assertEquals(base + "fwq-info-upload.html?service_area_id=u1", page(home, R.id.ll_upload, WebViewActivity.class));

        home.findViewById(R.id.ll_fenxi).performClick();
        FenXiActivity fenxi = (FenXiActivity) next(home);
        // Calls the page's click handler directly with merchant m1. The screen responds by
        // starting OrderListActivity with that merchantId extra.
        fenxi.webHtmlClick("m1");
        Intent orders = shadowOf(fenxi).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("m1", orders.getStringExtra("merchantId"));
    }

    @Test
    public void serviceAreaTilesFollowThePost() {
        Activity safety = staffHome("13900000012");
        // The post signed in with this phone hides the second row of tiles.
        assertEquals(View.GONE, safety.findViewById(R.id.ll_row2).getVisibility());
        Activity liaison = staffHome("13900000014");
        assertEquals("中牟服务区", text(liaison, R.id.tv_title));
        // This post has no month picker but does show the second upload tile.
        assertEquals(View.GONE, liaison.findViewById(R.id.ll_date).getVisibility());
        assertEquals(View.VISIBLE, liaison.findViewById(R.id.ll_upload22).getVisibility());
    }

    @Test
    public void companyDashboardsAndPages() {
        Activity zhishu = staffHome("13900000015");
        assertTrue(zhishu instanceof ZhiShuCompanyMainActivity);
        assertTrue(Integer.parseInt(text(zhishu, R.id.tv_number)) >= 2);
        String zgs = server.baseUrl() + "frontPage/app_html/html/zgs/";
        assertEquals(zgs + "zgs-business-analysis.html?id=u1&state=1", page(zhishu, R.id.ll_fenxi, FenXi_AllCompanyActivity.class));
        assertEquals(server.baseUrl() + "frontPage/app_html/html/fuwuqu/assess.html", page(zhishu, R.id.ll_pingjia, WebViewActivity.class));
        pickMonth(zhishu, 2000, 1);
        assertEquals("0", text(zhishu, R.id.tv_number));

        Activity all = staffHome("13900000020");
        assertTrue(all instanceof AllCompanyMainActivity);
        assertTrue(Integer.parseInt(text(all, R.id.tv_number)) >= 2);
        assertEquals(zgs + "zgs-business-analysis.html?id=u1&state=1", page(all, R.id.ll_fenxi, FenXi_AllCompanyActivity.class));
        assertEquals(server.baseUrl() + "frontPage/app_html/html/youPinCompony/youCompony-yingye-data.html?oilCompany=yp",
                page(all, R.id.ll_oil_data, ZongLanActivity.class));
    }

    @Test
    public void stationFiguresForTheChosenMonth() {
        boolean both = yesterdayThisMonth();
        Activity oil = staffHome("13900000005");
        assertTrue(oil instanceof OilStationMainActivity);
        // With both reports counted the turnover is 39460.00, and with only today's it is
        // 18550.00, so yesterday's report adds 20910.00 and one to the count.
        assertEquals(both ? "￥39460.00" : "￥18550.00", text(oil, R.id.tv_yye));
        assertEquals(both ? "2" : "1", text(oil, R.id.tv_number));
        pickMonth(oil, 2000, 1);
        assertEquals("￥0.00", text(oil, R.id.tv_yye));
        assertEquals("0", text(oil, R.id.tv_number));
        assertEquals(server.baseUrl() + "frontPage/app_html/html/jiayouzhan/jiayou-yingye-data.html?userId=s05",
                page(oil, R.id.ll_oil_info, WebViewActivity.class));

        Activity gas = staffHome("13900000009");
        assertTrue(gas instanceof QiStationMainActivity);
        // The gas station's turnover works the same way: 9500.00 for today alone, plus 11400.00
        // from yesterday.
        assertEquals(both ? "￥20900.00" : "￥9500.00", text(gas, R.id.tv_yye));
        assertEquals(server.baseUrl() + "frontPage/app_html/html/jiaqizhan/jiaqi-yingye-data.html?userId=s09",
                page(gas, R.id.ll_qi_info, WebViewActivity.class));
    }

    @Test
    public void companyStationFiguresForTheChosenMonth() {
        boolean both = yesterdayThisMonth();
        Activity oil = staffHome("13900000006");
        assertTrue(oil instanceof OilStation_CompanyMainActivity);
        // The company oil home shows the same totals as the single station's home.
        assertEquals(both ? "￥39460.00" : "￥18550.00", text(oil, R.id.tv_yye));
        assertEquals(server.baseUrl() + "frontPage/app_html/html/youPinCompony/youCompony-yingye-data-you.html?oilCompany=zsy",
                page(oil, R.id.ll_oil_info, WebViewActivity.class));
        pickMonth(oil, 2000, 1);
        assertEquals("0", text(oil, R.id.tv_number));

        Activity gas = staffHome("13900000010");
        assertTrue(gas instanceof QiStation_CompanyMainActivity);
        // The company gas home follows the same branch as the gas station, for both the count and
        // the turnover.
        assertEquals(both ? "2" : "1", text(gas, R.id.tv_number));
        assertEquals(both ? "￥20900.00" : "￥9500.00", text(gas, R.id.tv_yye));
    }
}
