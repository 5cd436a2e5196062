/*
 * Drives the app under Robolectric from the welcome screen into the main activity's Me tab, then
 * checks what the tab shows and the pages it opens. Expected values are read from JSON fetched at
 * server.baseUrl(), so the screen is compared with the server's own data. Each test builds a fresh
 * MainActivity through start(), and signIn must run before start() for the tab to show a signed-in
 * user. Every click helper idles the main looper so posted work and replies land before the next
 * assertion. User state is read back from MMKV, and server tables are read by reflection through
 * rows.
 */
package com.elvevex.fuwuquapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.KeFuActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.activity.UserInfoActivity;
import com.elvevex.fuwuquapp.activity.WelcomeActivity;
import com.elvevex.fuwuquapp.base.CommonParamer;
import com.elvevex.fuwuquapp.utils.CommonUtils;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A6, A7, A10, A14 and the page-visit reports: the Me tab and what it opens. */
public class MeTabTest extends AppTestCase {

    @Test
    public void meTabShowsSignedInUserAndCouponCountsAndReportsTheVisit() throws Exception {
        // Signed out: the login block is visible and the user block hidden, and the experience row
        // leads to LoginActivity instead of its page.
        MainActivity main = start();
        View me = openMe(main);
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_userinfo).getVisibility());
        me.findViewById(R.id.ll_jingyan).performClick();
        assertTrue(next(main) instanceof LoginActivity);

        // start() runs again after signIn so that a new MainActivity reads the freshly stored
        // user.
        signIn("13800000001");
        main = start();
        me = openMe(main);
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_userinfo).getVisibility());
        assertEquals("张三", text(me, R.id.tv_name));
        assertEquals("800", text(me, R.id.tv_jifen));
        assertEquals("320", text(me, R.id.tv_jingyan));
        // The expected counts come from the server's coupon list for c1, not from fixed numbers.
        JsonArray coupons = get("CVS/find_tongyong_couponList.do?userId=c1").getAsJsonArray("couponList");
        int claimable = 0;
        // A coupon counts as claimable when its couponStatus string is empty. For example, with
        // four coupons of which one has an empty status, claimable is 1, tv_quan_num must read 4
        // and tv_coupon_num must read 1张可领.
        for (JsonElement c : coupons) {
            claimable += c.getAsJsonObject().get("couponStatus").getAsString().isEmpty() ? 1 : 0;
        }
        // Requiring a mix of claimed and claimable coupons keeps the two on-screen counts from
        // both passing by matching the list size.
        assertTrue(claimable > 0 && claimable < coupons.size());
        assertEquals(String.valueOf(coupons.size()), text(me, R.id.tv_quan_num));
        assertEquals(claimable + "张可领", text(me, R.id.tv_coupon_num));

        // Passes if any stored visit has page id 10017 and this device's client id from
        // CommonUtils.getUUID(); other rows in the table are ignored.
        boolean reported = false;
        for (JsonObject visit : rows("pageVisits")) {
            reported |= "10017".equals(visit.get("pageId").getAsString())
                    && CommonUtils.getUUID().equals(visit.get("clientId").getAsString());
        }
        assertTrue(reported);
    }

    @Test
    public void editProfileSavesNameSexBirthdayAndAvatarAndShowsThemAgain() throws Exception {
        signIn("13800000001");
        // Avatar URL before editing, kept so the upload can be shown to have replaced it.
        String oldIcon = MMKVUtils.decodeString("userIcon");
        MainActivity main = start();
        View me = openMe(main);
        // Tapping the avatar opens UserInfoActivity, already filled with the signed-in user's
        // name, sex and birthday.
        me.findViewById(R.id.img_icon).performClick();
        UserInfoActivity info = (UserInfoActivity) next(main);
        assertEquals("张三", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        assertEquals("男", text(info.getWindow().getDecorView(), R.id.tv_sex));
        assertEquals("1990-05-01", text(info.getWindow().getDecorView(), R.id.tv_birthday));

        ((EditText) info.findViewById(R.id.et_name)).setText("张小三");
        // Sex and birthday are chosen from popups, and latestPopup is read right after each
        // opening click.
        click(info, R.id.ll_sex);
        clickText(latestPopup().getContentView(), "女");
        click(info, R.id.ll_birthday);
        PopupWindow birthday = latestPopup();
        // The first child of the date picker view is used as the year wheel. setValue does not
        // fire the listener, so the shadow's listener is called by hand with old value 2000 and
        // new value 1991. Confirming then shows 1991-01-01.
        NumberPicker year = (NumberPicker) ((ViewGroup) birthday.getContentView().findViewById(R.id.datePickerView)).getChildAt(0);
        year.setValue(1991);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 2000, 1991);
        birthday.getContentView().findViewById(R.id.tv_sure).performClick();
        assertEquals("1991-01-01", text(info.getWindow().getDecorView(), R.id.tv_birthday));

        // avatar: permission note, gallery pick, system crop writing its output file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The avatar row first shows an alert; accepting it and idling brings up a dialog that
        // offers the photo album.
        click(info, R.id.ll_usericon);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A content URI is returned as the picked image, and the activity answers by starting the
        // crop intent.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop app runs under Robolectric, so the file the crop would produce under
        // CommonParamer.AVATAR_DIR is written here as a 48x48 JPEG before the crop result, which
        // itself carries no data, is delivered.
        File cropped = new File(CommonParamer.AVATAR_DIR + "icon.JPEG");
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Leaving the page finishes it. The new avatar URL in MMKV must then lie under the
        // server's upload path and download with a non-empty body.
        click(info, R.id.ll_back);
        assertTrue(info.isFinishing());
        String icon = MMKVUtils.decodeString("userIcon");
        assertNotEquals(oldIcon, icon);
        assertTrue(icon, icon.startsWith(server.baseUrl() + "upload/"));
        try (InputStream in = new URL(icon).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // A new UserInfoActivity must show the saved values. A fresh login must also return the
        // new name, which shows the change reached the server and not only the screen.
        UserInfoActivity again = launch(UserInfoActivity.class, new Intent());
        assertEquals("张小三", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("女", text(again.getWindow().getDecorView(), R.id.tv_sex));
        assertEquals("1991-01-01", text(again.getWindow().getDecorView(), R.id.tv_birthday));
        assertTrue(signInFresh().contains("\"userName\":\"张小三\""));
    }

    @Test
    public void signOutClearsTheUserAndKeepsEachUsersCart() {
        // Signed out, the settings row offers login, and tapping it starts LoginActivity for a
        // result.
        Activity setting = openSetting(start());
        assertEquals("登录/注册", text(setting.getWindow().getDecorView(), R.id.tv_login_type));
        click(setting, R.id.ll_outlogin);
        Intent login = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signing in while login is open and then passing back RESULT_OK turns the settings row
        // into sign-out.
        signIn("13800000001");
        shadowOf(setting).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("退出登录", text(setting.getWindow().getDecorView(), R.id.tv_login_type));

        // Three sign-outs, each after a cart is put in shopcarinfo: c1 with g1, c2 with g2, then
        // c1 with g3. shopcarinfo_all must end with one entry per user, with c1's latest cart g3
        // replacing g1 and c2 keeping g2.
        signOutWithCart("13800000001", "[{\"goodsId\":\"g1\"}]");
        signOutWithCart("13800000002", "[{\"goodsId\":\"g2\"}]");
        signOutWithCart("13800000001", "[{\"goodsId\":\"g3\"}]");
        String all = MMKVUtils.decodeString("shopcarinfo_all");
        assertTrue(all, all.contains("c1") && all.contains("g3") && !all.contains("g1"));
        assertTrue(all, all.contains("c2") && all.contains("g2"));
        // The first and last positions of "c1" are equal only if c1 appears exactly once.
        assertEquals(all.indexOf("\"c1\""), all.lastIndexOf("\"c1\""));

        MainActivity main = start();
        View me = openMe(main);
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_login).getVisibility());
        // signing in again brings back that user's saved cart
        signIn("13800000001");
        assertEquals("[{\"goodsId\":\"g3\"}]", MMKVUtils.decodeString("shopcarinfo"));
    }

    @Test
    public void membershipPagesLoadUnderTheBaseUrlAndCustomerServiceOpens() throws Exception {
        signIn("13800000001");
        MainActivity main = start();
        View me = openMe(main);
        me.findViewById(R.id.ll_jingyan).performClick();
        // Each membership row must open a page with its title whose WebView loaded the given path
        // under the base URL. The experience value 320 shown on the tab is passed on as jyValue.
        assertPage(next(main), "经验值", "frontPage/app_html/html/member-rule.html?jyValue=320");
        me.findViewById(R.id.ll_quanyi).performClick();
        assertPage(next(main), "会员权益", "frontPage/app_html/html/menber-benefits.html");
        me.findViewById(R.id.ll_kefu).performClick();
        Activity kefu = next(main);
        assertTrue(kefu instanceof KeFuActivity);
        assertPage(kefu, "客服中心", "frontPage/app_html/html/kefu.html");
    }

    /**
     * Checks the page title, that the WebView's last loaded URL is the base URL plus path, and
     * that fetching that URL returns a body naming the page's file.
     */
    private void assertPage(Activity page, String title, String path) throws Exception {
        assertEquals(title, text(page.getWindow().getDecorView(), R.id.tv_title));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + path, url);
        try (InputStream in = new URL(url).openStream()) {
            // The regex removes everything up to the last slash and any query, so
            // frontPage/app_html/html/member-rule.html?jyValue=320 becomes member-rule.html.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(path.replaceAll(".*/|\\?.*", "")));
        }
    }

    /**
     * Signs the phone in, stores its cart, then signs out from settings through the confirm
     * dialog. Settings must finish, and the user id, name, password and current cart in MMKV must
     * all read back empty.
     */
    private void signOutWithCart(String phone, String cart) {
        signIn(phone);
        MMKVUtils.encodeString("shopcarinfo", cart);
        Activity setting = openSetting(start());
        assertEquals("退出登录", text(setting.getWindow().getDecorView(), R.id.tv_login_type));
        click(setting, R.id.ll_outlogin);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(setting.isFinishing());
        assertEquals("", MMKVUtils.decodeString("userId"));
        assertEquals("", MMKVUtils.decodeString("userName"));
        assertEquals("", MMKVUtils.decodeString("userPwd"));
        assertEquals("", MMKVUtils.decodeString("shopcarinfo"));
    }

    /** What the stand-in now holds for the stored user, read through a fresh sign-in. */
    private String signInFresh() throws Exception {
        // Logs in with the stored userLogin and the fixed password abc123456, and returns the
        // reply as text for contains checks.
        return get("CVS/login.do?userLogin=" + MMKVUtils.decodeString("userLogin") + "&userPassword=abc123456").toString();
    }

    /**
     * The settings page is the next activity started after the Me tab's settings row is tapped.
     */
    private Activity openSetting(MainActivity main) {
        openMe(main).findViewById(R.id.ll_setting).performClick();
        return next(main);
    }

    /**
     * Idling after the tab click lets the tab's content settle. The decor view is returned so
     * lookups cover the whole window.
     */
    private static View openMe(MainActivity main) {
        main.findViewById(R.id.tab_me).performClick();
        idle();
        return main.getWindow().getDecorView();
    }

    /**
     * Marks the agreement accepted in MMKV, advances the main looper one second for the welcome
     * delay, and takes the MainActivity the welcome screen started.
     */
    private MainActivity start() {
        MMKVUtils.encodeString("agree_xieyi", "1");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (MainActivity) next(welcome);
    }

    /**
     * Fetches a path under the base URL and parses the body as a JSON object; a body that is not
     * an object makes getAsJsonObject throw.
     */
    private JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A table of the stand-in's state (package-private there). */
    @SuppressWarnings("unchecked")
    private List<JsonObject> rows(String table) throws Exception {
        // Reads the server's private field st and calls its list method by reflection. If either
        // is renamed, this throws NoSuchFieldException or NoSuchMethodException.
        Field f = server.getClass().getDeclaredField("st");
        f.setAccessible(true);
        Object st = f.get(server);
        Method list = st.getClass().getDeclaredMethod("list", String.class);
        list.setAccessible(true);
        return (List<JsonObject>) list.invoke(st, table);
    }

    /**
     * Returns the popup most recently shown in the application, so it must be called right after
     * the click that opens it.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks only the first view whose text matches the label, then idles. It throws
     * IndexOutOfBoundsException when no view matches.
     */
    private static void clickText(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if root
     * has no view with that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }
}
