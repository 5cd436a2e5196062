/*
 * Exercises the home screen and the travel, service-area, scenic, address, violation and roadside
 * screens reachable from it, against the test server and a simulated position. Most tests start
 * with main(), which sets the agreement flag, grants location and camera permissions, launches the
 * welcome screen and confirms the first-run location dialog when the stored flag says it will
 * appear. Lists are read through rows(), which binds every adapter item into a fresh view, and
 * navigation is checked through opens(), which clicks and reduces the started intent to a short
 * string such as "FuWuQuDetailActivity(u1)". Address lists are built with open() and brought back
 * with backTo(), since they are checked again after the forms they start have finished.
 */
package com.elvevex.fuwuquapp.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.amap.api.maps.model.Marker;
import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.*;
import com.elvevex.fuwuquapp.bean.HighSpeed;
import com.elvevex.fuwuquapp.http.Api;
import com.elvevex.fuwuquapp.http.RetrofitManager;
import com.elvevex.fuwuquapp.utils.MMKVUtils;
import com.king.zxing.CaptureFragment;
import com.king.zxing.util.CodeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import top.defaults.view.DivisionPickerView;

/** The home page, service areas, travel, vehicle services and addresses: A9, B1–B11, C1–C4, D1–D3. */
public class HomeTest extends AppTestCase {

    /**
     * Runs after every test: the scan test points this property at a generated image, and clearing
     * it keeps that path from reaching later tests.
     */
    @After
    public void forgetScanFile() {
        System.clearProperty(CaptureFragment.SCAN_FILE_PROPERTY);
    }

    /** Welcome → Main with location allowed; the first-run location note is confirmed. */
    private MainActivity main() {
        MMKVUtils.encodeString("agree_xieyi", "1");
        // Permissions are granted before the launch so the screens find them already held and no
        // request is pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // Read before the launch, ahead of anything the main screen does with it; a missing value
        // counts as a first run, which is when the dialog is expected.
        boolean firstRun = MMKVUtils.decodeBol("isFirstLocation", true);
        Activity welcome = launch(WelcomeActivity.class, new Intent());
        // One second of looper time lets the welcome screen move on to the main screen.
        wait(1000);
        MainActivity main = (MainActivity) next(welcome);
        if (firstRun) {
            confirm();
        }
        return main;
    }

    private static void confirm() {
        // Clicks the positive button of the most recently shown AlertDialog, then lets the work it
        // posts run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void wait(int ms) {
        // Moves the main looper clock forward, running every task that falls due within the
        // interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds and binds a new view holder for each item, so rows that would be off screen are
     * included and listeners set in bind are attached; each call makes new views from the
     * adapter's current data.
     */
    private static List<View> rows(RecyclerView rv) {
        List<View> out = new ArrayList<>();
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.onCreateViewHolder(rv, ad.getItemViewType(i));
            ad.onBindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    /** The first text of each row, without a "(营业中)" style suffix. */
    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) {
            // The greedy pattern strips everything from the first "(" when the text ends in ")":
            // "郑州东便利店(营业中)" becomes "郑州东便利店".
            out.add(texts(row).get(0).replaceAll("\\(.*\\)$", ""));
        }
        return out;
    }

    /** Clicks and names what was started: "Class(id or tag)", or the dialled "tel:…". */
    private static String opens(Activity from, View view) {
        // Clicks first, then takes the next started intent, which also removes it from the queue
        // for later calls.
        view.performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        // No intent gives null; an intent without a component, such as a dial intent, is reported
        // by its data, e.g. "tel:95511".
        if (i == null || i.getComponent() == null) {
            return i == null ? null : i.getDataString();
        }
        // A string "id" is preferred over an int "tag", which is read with 0 as its default.
        Object extra = i.hasExtra("id") ? i.getStringExtra("id") : i.hasExtra("tag") ? i.getIntExtra("tag", 0) : null;
        // The short class name is relative to the package, so ".activity.ShangChengActivity" with
        // tag 2 becomes "ShangChengActivity(2)".
        return i.getComponent().getShortClassName().replace(".activity.", "") + (extra == null ? "" : "(" + extra + ")");
    }

    private static void clickText(View view, String text) {
        // Only the whole text counts, and the walk goes depth first without stopping, so every
        // matching TextView is clicked.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets posted work and server responses settle before the caller
        // checks anything.
        idle();
    }

    private static String web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static View popup() {
        // Works across the whole application, so it returns the last popup shown by any screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View tile(MainActivity main, String name) {
        // The first tile with any text equal to the name wins; a missing tile fails the test with
        // the name as its message.
        for (View t : rows(main.findViewById(R.id.recycleViewFenLei))) if (texts(t).contains(name)) return t;
        throw new AssertionError(name);
    }

    /** A banner page, as the banner shows it. */
    private static View banner(Activity a, int i) {
        // The banner's first child is taken to be its ViewPager; instantiateItem gives the page at
        // index i as the adapter builds it.
        ViewPager pages = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        return (View) pages.getAdapter().instantiateItem(pages, i);
    }

    @Test
    public void homeShowsServerContentAndEveryShortcutOpensItsScreenIncludingWeather() {
        MainActivity main = main();
        // header: weather and district of the reported position (location stand-in)
        assertEquals("18℃", text(main, R.id.tv_tem_now));
        // The header shows the same place text that is stored under "nowaddress".
        assertEquals(MMKVUtils.decodeString("nowaddress"), text(main, R.id.tv_address));
        assertTrue(text(main, R.id.tv_tem).matches("\\d+/\\d+"));
        // flash-sale and recommendation teasers from the server
        assertEquals("原味薯片", text(main, R.id.tv_ms_name1));
        assertEquals("￥3.90", text(main, R.id.tv_miaosha_price1));
        // The flash-sale countdown is shown as hh:mm:ss.
        assertTrue(text(main, R.id.tv_time_miaosha).matches("\\d\\d:\\d\\d:\\d\\d"));
        // banner: the server's active home banners, each opening the store or restaurant it names
        assertEquals(2, ((ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        assertEquals("BianLiDianDetailActivity(m1)", opens(main, banner(main, 0)));
        assertEquals("RestaurantDetailActivity(m2)", opens(main, banner(main, 1)));

        List<String> tiles = new ArrayList<>();
        for (View tile : rows(main.findViewById(R.id.recycleViewFenLei))) {
            // Each entry pairs the tile's first text with what opens() reports for it.
            tiles.add(texts(tile).get(0) + "→" + opens(main, tile));
        }
        // With no one signed in, the points-mall tile opens LoginActivity.
        assertEquals(List.of("优选购→ShangChengActivity(2)", "路况→ChuXingActivity(3)", "在线点餐→RestaurantListActivity",
                "服务区→ChuXingActivity(2)", "扶贫助农→ShangChengActivity(3)", "景点推荐→JingDianActivity",
                "积分商城→LoginActivity", "客房→RoomListActivity", "违章查询→WeiZhangChaXunActivity"), tiles);
        assertEquals("MiaoShaActivity", opens(main, main.findViewById(R.id.ll_miaosha)));
        assertEquals("ShangChengActivity(1)", opens(main, main.findViewById(R.id.ll_tuijian)));
        assertEquals("NewsActivity", opens(main, main.findViewById(R.id.ll_news_more)));
        // The address header also asks for a login while signed out.
        assertEquals("LoginActivity", opens(main, main.findViewById(R.id.ll_address)));

        RecyclerView news = main.findViewById(R.id.recycler_view_news);
        assertEquals("高速服务区春节保畅通", titles(news).get(0));
        tap(main, R.id.tv_tab_news3);
        idle();
        // The third news tab reduces the list to its single article.
        assertEquals(List.of("连霍高速中牟段施工提示"), titles(news));

        // B9: the weather page the header passes
        tap(main, R.id.ll_weather);
        // peek leaves the intent queued, so next(main) can still start the weather page.
        String url = shadowOf(main).peekNextStartedActivity().getStringExtra("url");
        Activity weather = next(main);
        assertEquals("天气", text(weather, R.id.tv_title));
        assertTrue(url.startsWith("https://widget-page.qweather.net/"));
        assertEquals(url, web(weather));
    }

    @Test
    public void pullToRefreshReloadsTheHomePageFromTheServer() {
        MainActivity main = main();
        RecyclerView news = main.findViewById(R.id.recycler_view_news);
        // Index 2 of the row's texts is the article's view count.
        assertEquals("230", texts(rows(news).get(0)).get(2)); // views of the first article
        // reading the article counts a view on the server; the home list keeps its old count until refreshed
        rows(news).get(0).performClick();
        assertTrue(next(main) instanceof NewsDetailActivity);
        // Rows are rebuilt from the adapter's data, which the home page has not reloaded yet.
        assertEquals("230", texts(rows(news).get(0)).get(2));
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // Three seconds of looper time cover the refresh and the reload it triggers.
        wait(3000);
        assertEquals("231", texts(rows(news).get(0)).get(2));
    }

    @Test
    public void nearbyServiceAreasAreSortedByDistanceFromTheReportedPosition() {
        MainActivity main = main();
        List<String> nearest = List.of("郑州东服务区", "荥阳服务区", "中牟服务区", "新郑服务区");
        assertEquals(nearest, titles(main.findViewById(R.id.recyclerView)));
        assertEquals("FuWuQuDetailActivity(u1)", opens(main, rows(main.findViewById(R.id.recyclerView)).get(0)));

        tap(main, R.id.ll_fuwuqu);
        Activity travel = next(main);
        ViewPager pager = travel.findViewById(R.id.viewpager);
        // The travel screen opens on page 1.
        assertEquals(1, pager.getCurrentItem()); // the 服务区 tab
        // instantiateItem returns the fragment already held for page 1, so its list is the one on
        // screen.
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.recyclerView);
        assertEquals(nearest, titles(list));
        rows(list).get(1).performClick();
        assertEquals("荥阳服务区", text(next(travel), R.id.tv_title));

        position(113.98, 34.72); // now near 中牟
        // A new main screen is launched so the nearby list is fetched for the new position.
        main = main();
        assertEquals(List.of("中牟服务区", "郑州东服务区", "新郑服务区", "荥阳服务区"), titles(main.findViewById(R.id.recyclerView)));
    }

    @Test
    public void aFixThatComesAfterTheStartFillsThePositionAndTheNearbyAreas() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // A null last known location means the app has no position at start.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // the device has no fix yet
        MainActivity main = main();
        // The nearby list is not in the view hierarchy at all until a position is known.
        assertNull(main.findViewById(R.id.recyclerView)); // no nearby areas without a position
        assertEquals("", MMKVUtils.decodeString("lng"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.98); // near 中牟
        fix.setLatitude(34.72);
        // Delivers the fix to the registered location listeners, as a late GPS fix would.
        shadowOf(locations).simulateLocation(fix);
        wait(1000);
        // The fix is stored as strings under "lng" and "lat".
        assertEquals("113.98", MMKVUtils.decodeString("lng"));
        assertEquals("34.72", MMKVUtils.decodeString("lat"));
        assertEquals(List.of("中牟服务区", "郑州东服务区", "新郑服务区", "荥阳服务区"), titles(main.findViewById(R.id.recyclerView)));
    }

    private static RecyclerView found(AppCompatActivity search) {
        // Looked up again on every call, so it follows whichever fragment currently sits in the
        // frame.
        Fragment f = search.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        return f.getView().findViewById(R.id.recyclerView);
    }


    @Test
    public void searchListsWhatMatchesTheWordInEachTabAndKeepsHistory() {
        MainActivity main = main();
        tap(main, R.id.rl_search);
        AppCompatActivity search = (AppCompatActivity) next(main);
        tap(search, R.id.tv_search);
        // An empty word is refused with a toast and leaves no history.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals("", MMKVUtils.decodeString("search_history"));

        ((EditText) search.findViewById(R.id.et_search)).setText("郑州");
        // Each row holds the button to tap, the expected titles, the row to click and what that
        // click must open; the first entry runs the search on the default tab.
        Object[][] tabs = {{R.id.tv_search, List.of("郑州东收费站", "郑州南收费站"), 0, "ShouFeiZhanDetailActivity(t1)"},
                {R.id.tv_tab2, List.of("郑州东服务区"), 0, "FuWuQuDetailActivity(u1)"},
                {R.id.tv_tab3, List.of("郑州东便利店", "郑州东南区便利店"), 1, "BianLiDianDetailActivity(m4)"},
                {R.id.tv_tab5, List.of("郑州植物园"), 0, "JingDianDetailActivity(jq3)"}};
        for (Object[] t : tabs) {
            tap(search, (Integer) t[0]);
            assertEquals(t[1], titles(found(search)));
            assertEquals(t[3], opens(search, rows(found(search)).get((Integer) t[2])));
        }
        tap(search, R.id.tv_tab4);
        // A tab with no matches shows an empty list and a "暂无数据哦～" toast.
        assertEquals(0, found(search).getAdapter().getItemCount());
        assertEquals("暂无数据哦～", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("红枣");
        tap(search, R.id.tv_search);
        assertTrue(texts(rows(found(search)).get(0)).contains("新郑红枣"));
        // History is stored as a JSON array in search order.
        assertEquals("[\"郑州\",\"红枣\"]", MMKVUtils.decodeString("search_history"));

        // the history comes back as chips; a chip searches the chosen tab; clearing empties it
        ActivityController<ShouYeSearchActivity> page = Robolectric.buildActivity(ShouYeSearchActivity.class).setup();
        AppCompatActivity again = page.get();
        ViewGroup chips = again.findViewById(R.id.fl_keyword);
        // Each history word comes back as one chip, in stored order.
        assertEquals(List.of("郑州", "红枣"), texts(chips));
        chips.getChildAt(0).performClick();
        idle();
        assertEquals(List.of("郑州东收费站", "郑州南收费站"), titles(found(again)));
        // recreated by the system, e.g. on rotation, the results still follow the word
        page.recreate();
        idle();
        // recreate replaces the activity, so the new instance must be fetched again.
        again = page.get();
        assertEquals(List.of("郑州东收费站", "郑州南收费站"), titles(found(again)));
        tap(again, R.id.tv_clear);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_empty).getVisibility());
        // A newly launched search screen is empty too, so the clear reached stored history and not
        // only the view.
        assertEquals(View.VISIBLE, launch(ShouYeSearchActivity.class, new Intent()).findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void scenicSpotsByCategoryOpenTheirDetailPhotosPhonesAndWebPage() {
        MainActivity main = main();
        tile(main, "景点推荐").performClick();
        Activity list = next(main);
        RecyclerView spots = list.findViewById(R.id.recyclerView);
        assertEquals(List.of("郑州植物园", "黄河风景名胜区", "嵩山少林寺"), titles(spots));
        List<List<String>> byTab = new ArrayList<>();
        // Tab 1 is tapped last, which brings back the full list and is expected as the fourth
        // entry.
        for (int tab : new int[]{R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4, R.id.ll_tab1}) {
            list.findViewById(tab).performClick();
            // Two seconds per tab allow each category reload to finish.
            wait(2000);
            byTab.add(titles(spots));
        }
        assertEquals(List.of(List.of("黄河风景名胜区", "嵩山少林寺"), List.of("郑州植物园", "黄河风景名胜区"),
                List.of("嵩山少林寺"), List.of("郑州植物园", "黄河风景名胜区", "嵩山少林寺")), byTab);
        assertEquals("JingDianDetailActivity(jq1)", opens(list, banner(list, 0)));

        rows(spots).get(2).performClick();
        Activity spot = next(list);
        List<String> shown = texts(spot.getWindow().getDecorView());
        // The distance is computed from the reported position to the spot.
        assertTrue(shown.toString(), shown.containsAll(List.of("嵩山少林寺", "登封市少林街道", "08:00-17:30", "距你70.66公里")));
        RecyclerView areas = spot.findViewById(R.id.recyclerView); // service areas near the spot
        assertEquals("荥阳服务区", titles(areas).get(0));
        assertEquals("FuWuQuDetailActivity(u3)", opens(spot, rows(areas).get(0)));
        tap(spot, R.id.ll_phone); // two numbers: a choice, then the dialler
        assertTrue(texts(popup()).containsAll(List.of("0371-62745166", "0371-62745167")));
        // Choosing the second number dials it.
        clickText(popup(), "0371-62745167");
        assertEquals("tel:0371-62745167", shadowOf(spot).getNextStartedActivity().getDataString());
        tap(spot, R.id.ll_daohang); // the map SDK's route page: nothing opens here
        tap(spot, R.id.ll_photo);
        Activity photos = next(spot);
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The photo list reaches the gallery as the "list" extra, built from the server's upload
        // paths.
        assertTrue(photos.getIntent().getStringArrayListExtra("list").get(0).endsWith("upload/jq1_a.png"));

        // the scenery web page, from the home page
        tap(main, R.id.ll_jingdian);
        Activity page = next(main);
        assertEquals("景点推荐", text(page, R.id.tv_title));
        // The scenery page loads from a path under the test server's base URL.
        assertEquals(server.baseUrl() + "frontPage/app_html/html/scenery/scenery.html", web(page));
        tap(main, R.id.tv_tab_jingdian);
        // The scenic tab of the home strip shows three spots.
        List<View> near = rows(main.findViewById(R.id.recyclerView));
        assertEquals(3, near.size());
        // These rows open WebViewActivity without an id or tag extra.
        assertEquals("WebViewActivity", opens(main, near.get(0)));
    }

    /** Starts what was started, keeping the controller to bring it back to the front. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Takes the intent from the queue and checks its target class before building the screen
        // from it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Robolectric does not start activities by itself, so the screen is built and driven
        // through setup here; the controller is kept so the caller can pause and resume it later.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        idle();
        return c;
    }

    private static void backTo(ActivityController<?> list) {
        // Pausing and then resuming imitates returning to the screen; the tests expect the list's
        // rows to reload on resume.
        list.pause().resume();
        idle();
    }

    private static List<String> names(Activity list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list.findViewById(R.id.recyclerView))) {
            // Reads tv_name directly, so suffixes such as "(公司)" are kept, unlike titles().
            out.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    private static String submit(Activity form, int field, String value) {
        // A field of 0 taps submit without typing anything.
        if (field != 0) {
            ((EditText) form.findViewById(field)).setText(value);
        }
        tap(form, R.id.tv_submit);
        // Returns the latest toast, which is an earlier one if this submit showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the division picker, turns its wheels to the given positions as a user would, confirms. */
    private static String pickRegion(Activity form, int... positions) {
        // The wheels are driven as a user would turn them, and the confirmed region text is
        // returned.
        tap(form, R.id.tv_address_diqu);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        DivisionPickerView picker = window.getContentView().findViewById(R.id.divisionPicker);
        for (int level = 0; level < positions.length; level++) {
            // The picker's children are its wheels in order, province first.
            NumberPicker wheel = (NumberPicker) picker.getChildAt(level);
            int old = wheel.getValue();
            wheel.setValue(positions[level]);
            // NumberPicker.setValue does not notify its listener, so the listener is called by
            // hand to update the lower wheels.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, positions[level]);
        }
        window.getContentView().findViewById(R.id.tv_sure).performClick();
        // Confirming must dismiss the picker; with no positions given, the initial selection is
        // confirmed.
        assertFalse(window.isShowing());
        return text(form, R.id.tv_address_diqu);
    }

    @Test
    public void addressesFromSettingAreAddedEditedAndDeleted() {
        MainActivity main = main();
        tap(main, R.id.tab_me);
        tap(main, R.id.ll_setting);
        Activity setting = next(main);
        // Signed out, the address entry asks for a login.
        assertEquals("LoginActivity", opens(setting, setting.findViewById(R.id.ll_address)));
        signIn("13800000001");
        tap(setting, R.id.ll_address);
        ActivityController<AddressListActivity> listC = open(setting, AddressListActivity.class);
        Activity list = listC.get();
        List<String> before = names(list);
        // The first test user starts with two addresses, which must be all that is left at the
        // end.
        assertEquals(List.of("张三", "张三(公司)"), before);

        tap(list, R.id.tv_create);
        Activity form = open(list, AddShouHuoAddressActivity.class).get();
        // Checks run in a fixed order: name, phone format, region, detailed address.
        assertEquals("请输入收货人姓名", submit(form, 0, null));
        submit(form, R.id.et_name, "王五");
        // A seven-digit number is rejected as a phone number.
        assertEquals("请输入正确手机号", submit(form, R.id.et_phone, "1380000"));
        assertEquals("请选择所在地区", submit(form, R.id.et_phone, "13912345678"));
        assertEquals("河南省 郑州市 金水区", pickRegion(form, 1, 0, 3));
        assertEquals("请输入详细地址", submit(form, 0, null));
        assertEquals("添加成功", submit(form, R.id.et_address, "花园路1号"));
        assertTrue(form.isFinishing());
        // The form closes with RESULT_OK after a successful add.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        backTo(listC);
        View added = rows(list.findViewById(R.id.recyclerView)).get(0);
        // The list joins the region without spaces, while the picker text has them.
        assertEquals(List.of("王五", "13912345678", "河南省郑州市金水区花园路1号"), texts(added).subList(0, 3));

        // edit: the row's edit button hands the address over, the form starts filled
        added.findViewById(R.id.ll_edit).performClick();
        Activity edit = open(list, EditAddressActivity.class).get();
        assertEquals("河南省郑州市金水区", text(edit, R.id.tv_address_diqu));
        // Clearing the prefilled name is rejected like an empty one on the add form.
        assertEquals("请输入收货人姓名", submit(edit, R.id.et_name, ""));
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五一");
        assertEquals("河南省 开封市 鼓楼区", pickRegion(edit, 1, 1, 1));
        // The region change alone is enough to save.
        assertEquals("修改成功", submit(edit, 0, null));
        backTo(listC);
        added = rows(list.findViewById(R.id.recyclerView)).get(0);
        assertEquals(List.of("王五一", "13912345678", "河南省开封市鼓楼区花园路1号"), texts(added).subList(0, 3));

        // delete, after confirming; opened from settings a row tap also edits
        added.performClick();
        edit = open(list, EditAddressActivity.class).get();
        tap(edit, R.id.tv_delete);
        // Deletion waits for the confirmation dialog.
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        backTo(listC);
        assertEquals(before, names(list));
    }

    @Test
    public void homeHeaderListsAddressesAndTheCurrentPlace() {
        // Signed in before main() so the home page already has a user.
        signIn("13800000002");
        MainActivity main = main();
        tap(main, R.id.ll_address);
        ActivityController<ShouYeAddressListActivity> listC = open(main, ShouYeAddressListActivity.class);
        Activity list = listC.get();
        // The address list repeats the home header's current place.
        assertEquals(text(main, R.id.tv_address), text(list, R.id.tv_address));
        assertEquals(List.of("李四"), names(list));

        tap(list, R.id.tv_create);
        Activity form = open(list, AddShouHuoAddressActivity.class).get();
        submit(form, R.id.et_name, "李四(家)");
        submit(form, R.id.et_phone, "13800000002");
        assertEquals("北京市 北京市辖区 东城区", pickRegion(form)); // confirmed as it opens
        assertEquals("添加成功", submit(form, R.id.et_address, "东直门1号"));
        backTo(listC);
        // The new address comes first.
        assertEquals(List.of("李四(家)", "李四"), names(list));

        position(113.62, 34.87); // re-locate from another place
        tap(list, R.id.ll_address);
        // Re-locating updates the current place shown on this list.
        assertEquals("惠济区", text(list, R.id.tv_address));

        rows(list.findViewById(R.id.recyclerView)).get(0).performClick(); // choose it for orders
        assertEquals("已选择收货地址", ShadowToast.getTextOfLatestToast());
        // The chosen address is stored in "addressinfo" with its region joined without spaces.
        assertTrue(MMKVUtils.decodeString("addressinfo").contains("北京市北京市辖区东城区东直门1号"));
        assertTrue(list.isFinishing());
    }

    private static void key(Activity form, String key) {
        // Keys are found by their exact label inside the plate keypad.
        clickText(form.findViewById(R.id.plate_view), key);
    }

    @Test
    public void violationQueryTakesAPlateFromTheKeypadAndTheFormThenShowsTheResult() {
        MainActivity main = main();
        tile(main, "违章查询").performClick();
        Activity form = next(main);
        // Submitting with no plate is refused first.
        assertEquals("请输入车牌号", submit(form, 0, null));
        tap(form, R.id.et_carnum);
        // Tapping the plate field shows the keypad.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_main).getVisibility());
        key(form, "豫");
        tap(form, R.id.tv_queding);
        // A province character alone is not accepted as a plate.
        assertEquals("请输入正确车牌号", ShadowToast.getTextOfLatestToast());
        // Types A12346; the delete below removes the 6 and the 5 replaces it, giving 豫A12345.
        for (String k : new String[]{"A", "1", "2", "3", "4", "6"}) {
            key(form, k);
        }
        tap(form, R.id.tv_shanchu);
        key(form, "5");
        assertEquals("豫A12345", text(form, R.id.et_carnum));
        tap(form, R.id.tv_queding);
        // Confirming a valid plate hides the keypad.
        assertEquals(View.GONE, form.findViewById(R.id.ll_main).getVisibility());
        tap(form, R.id.ll_cartype);
        clickText(popup(), "轻型货车");
        assertEquals("轻型货车", text(form, R.id.tv_cartype));

        // After the plate, checks run in this order: frame number, engine number, agreement.
        assertEquals("请输入车架号", submit(form, 0, null));
        assertEquals("请输入发动机号", submit(form, R.id.et_chejia, "LSVAM4187C2184847"));
        assertEquals("请同意使用此服务！", submit(form, R.id.et_fadongji, "C23456"));
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("WeiZhangChaXunDetailActivity", opens(form, form.findViewById(R.id.tv_submit)));

        // D3: outlets that handle violations (branchType "1"), nearest first
        tap(form, R.id.tv_list);
        Activity outlets = next(form);
        List<View> rows = rows(outlets.findViewById(R.id.recyclerView));
        // A row shows the name, then distance and address in one text.
        assertEquals(List.of("郑州交警违章处理中心", "3.46km | 郑州市二七区大学路"), texts(rows.get(0)).subList(0, 2));
        assertEquals("中牟违章处理点", texts(rows.get(1)).get(0));
        assertEquals("tel:0371-62000003", opens(outlets, rows.get(0).findViewById(R.id.ll_phone)));
        // Only that the click does not throw is checked.
        rows.get(0).findViewById(R.id.ll_daohang).performClick();
    }

    /** Home → nearby strip row → FuWuQuDetailActivity. */
    private Activity detail(int position) {
        // Starts a fresh main screen, then opens the nearby-strip row at this position.
        MainActivity main = main();
        rows(main.findViewById(R.id.recyclerView)).get(position).performClick();
        return next(main);
    }

    private Activity tab(MainActivity main, int id, int entry) {
        // A bottom tab is clicked and allowed to settle before the entry inside it is clicked.
        main.findViewById(id).performClick();
        idle();
        main.findViewById(entry).performClick();
        return next(main);
    }

    private static Fragment page(Activity a) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Returns the fragment the pager already holds for its current page.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static void selectTab(Activity a, int index) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(index).select();
        idle();
    }

    /** The markers the app added to the AMap stand-in in the activity's "aMap" field. */
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(Activity a) {
        try {
            // Reads the private aMap field, then that object's markers list; a missing field fails
            // the test with AssertionError.
            Field map = a.getClass().getDeclaredField("aMap");
            map.setAccessible(true);
            Object aMap = map.get(a);
            Field list = aMap.getClass().getDeclaredField("markers");
            list.setAccessible(true);
            return (List<Marker>) list.get(aMap);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void serviceAreaDetailShowsReportsWeatherAndMerchantsAndOpensThem() {
        Activity d = detail(0);
        assertEquals("郑州东服务区", text(d, R.id.tv_title));
        // The text pairs the distance with the highway code.
        assertEquals("6.39km | e1", text(d, R.id.tv_distance));
        assertEquals("晴  18℃", text(d, R.id.tv_weather));
        assertEquals("（中石油）", text(d, R.id.tv_oil_company_name));
        assertEquals("畅通", text(d, R.id.tv_jiaotong_oil));
        tap(d, R.id.tv_qu2); // the other side's latest report
        assertEquals("缓慢", text(d, R.id.tv_jiaotong_rukou));
        assertEquals("拥堵", text(d, R.id.tv_jiaotong_oil));

        // merchant tabs: a row opens the screen of its merchantType, a goods thumbnail that type's goods screen
        RecyclerView merchants = d.findViewById(R.id.recyclerView);
        View restaurant = rows(merchants).get(0);
        assertEquals("郑州东餐厅", texts(restaurant).get(0));
        assertEquals("RestaurantDetailActivity(m2)", opens(d, restaurant));
        // The goods thumbnail sits in the merchant row's own list and opens that type's goods
        // screen.
        assertEquals("FoodsDetailActivity(g9)", opens(d, rows(restaurant.findViewById(R.id.recyclerView)).get(0)));
        tap(d, R.id.tv_fuwu2);
        assertEquals(List.of("郑州东便利店", "郑州东南区便利店"), titles(merchants));
        View store = rows(merchants).get(0);
        assertEquals("BianLiDianDetailActivity(m1)", opens(d, store));
        assertEquals("GoodsDetailActivity(g1)", opens(d, rows(store.findViewById(R.id.recyclerView)).get(0)));
        tap(d, R.id.tv_fuwu3);
        assertEquals("RoomDetailActivity(m3)", opens(d, rows(merchants).get(0)));
        tap(d, R.id.tv_fuwu4);
        // The fourth merchant tab has no merchants.
        assertEquals(0, merchants.getAdapter().getItemCount());

        assertEquals("tel:0371-60000001", opens(d, d.findViewById(R.id.ll_phone)));
        tap(d, R.id.ll_daohang); // the map SDK's route page: nothing opens here
    }

    @Test
    public void checkInIsStoredAndShowsInAchievements() {
        Activity d = detail(0);
        // Check-in asks for a login while signed out.
        assertEquals("LoginActivity", opens(d, d.findViewById(R.id.iv_daka)));

        signIn("13800000002");
        d = detail(1); // 荥阳服务区, 24.89 km away
        tap(d, R.id.iv_daka);
        // Each check-in attempt is confirmed in a dialog first.
        confirm();
        assertEquals("打卡成功，经验值+10", ShadowToast.getTextOfLatestToast());
        tap(d, R.id.iv_daka);
        confirm();
        // A second check-in at the same area on the same day is refused.
        assertEquals("今日已在该服务区打卡", ShadowToast.getTextOfLatestToast());

        // Achievements are opened from a fresh main screen.
        Activity achievements = tab(main(), R.id.tab_me, R.id.ll_chengjiu);
        assertTrue(text(achievements, R.id.tv_zuji).startsWith("去过1个服务区，产生1足迹，"));
        // The marker title is the area's id.
        assertEquals("u3", markers(achievements).get(0).getTitle());

        position(116.40, 39.90); // from Beijing every area is too far
        d = detail(0);
        tap(d, R.id.iv_daka);
        // Too far away, the check-in is refused with no dialog to confirm.
        assertEquals("当前位置离服务区距离较远，不能打卡！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void achievementsMarkVisitedAreasAndListFootprints() {
        MainActivity main = main();
        tap(main, R.id.tab_me);
        idle();
        // Achievements also ask for a login while signed out.
        assertEquals("LoginActivity", opens(main, main.findViewById(R.id.ll_chengjiu)));
        signIn("13800000001");
        // The first test user has two visited areas.
        ChengJiuActivity cj = (ChengJiuActivity) tab(main(), R.id.tab_me, R.id.ll_chengjiu);
        assertTrue(text(cj, R.id.tv_zuji).startsWith("去过2个服务区，产生2足迹，"));
        List<Marker> markers = markers(cj);
        assertEquals(2, markers.size());
        // Marker clicks are called directly, since no map taps arrive in the test.
        cj.onMarkerClick(markers.get(1));
        assertEquals("中牟服务区", text(cj, R.id.tv_title));
        assertEquals("足迹:1次", text(cj, R.id.tv_content));
        // The info panel opens the area of the chosen marker.
        assertEquals("FuWuQuDetailActivity(u2)", opens(cj, cj.findViewById(R.id.ll_window)));

        tap(cj, R.id.ll_zuji);
        Activity zuji = next(cj);
        // The footprint page repeats the totals.
        assertTrue(text(zuji, R.id.tv_zuji).startsWith("去过2个服务区，2足迹"));
        View row = rows(zuji.findViewById(R.id.recyclerView)).get(0);
        assertEquals(List.of("郑州东服务区", "足迹1次"), texts(row).subList(0, 2));
        assertEquals("FuWuQuDetailActivity(u1)", opens(zuji, row));
    }

    /** Option B on the first question, the preset A on the others; then submit. */
    private static void answerAndSubmit(Activity wenjuan) {
        List<View> questions = rows(wenjuan.findViewById(R.id.recyclerView)); // the server's 10 questions
        assertEquals(10, questions.size());
        ((RadioButton) questions.get(0).findViewById(R.id.rbt_b)).setChecked(true);
        tap(wenjuan, R.id.tv_submit);
    }

    @Test
    public void questionnaireFromTheDetailIsStoredOncePerUser() {
        signIn("13800000002");
        Activity d = detail(0);
        tap(d, R.id.iv_pingjia);
        Activity wenjuan = next(d);
        ((RadioButton) rows(wenjuan.findViewById(R.id.recyclerView)).get(0).findViewById(R.id.rbt_b)).setChecked(true);
        // the answer stays when its row is bound again, as when it scrolls back into view
        assertTrue(((RadioButton) row(wenjuan.findViewById(R.id.recyclerView), 0).findViewById(R.id.rbt_b)).isChecked());
        answerAndSubmit(wenjuan);
        assertEquals("提交成功，感谢您的评价", ShadowToast.getTextOfLatestToast());
        // A successful submit closes the form.
        assertTrue(wenjuan.isFinishing());
        // stored: the server refuses the same user's second answer, the form stays open
        tap(d, R.id.iv_pingjia);
        wenjuan = next(d);
        answerAndSubmit(wenjuan);
        assertEquals("您已提交过该问卷", ShadowToast.getTextOfLatestToast());
        assertFalse(wenjuan.isFinishing());
    }

    @Test
    public void scanningACodeOnTheHomePageOpensTheQuestionnaire() throws Exception {
        File file = File.createTempFile("scan", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Encodes "u1" as a 300-pixel QR code and writes it as PNG.
            CodeUtils.createQRCode("u1", 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The capture fragment is pointed at this file through the system property, and the @After
        // method clears it.
        System.setProperty(CaptureFragment.SCAN_FILE_PROPERTY, file.getAbsolutePath());
        MainActivity main = main();
        tap(main, R.id.iv_sao);
        confirm(); // the first-run camera note
        Activity scan = next(main);
        // The scan screen starts the questionnaire for u1 and then finishes.
        Activity wenjuan = next(scan);
        assertTrue(wenjuan instanceof WenJuanActivity);
        assertTrue(scan.isFinishing());
        answerAndSubmit(wenjuan);
        assertEquals("提交成功，感谢您的评价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tollStationsNearbyOpenTheirDetail() {
        MainActivity main = main();
        tap(main, R.id.tab2);
        Activity travel = next(main);
        selectTab(travel, 0);
        // Page 0 of the travel screen lists toll stations.
        RecyclerView list = page(travel).getView().findViewById(R.id.recyclerView);
        assertEquals(List.of("郑州东收费站", "郑州南收费站", "中牟收费站"), titles(list));
        // Only that the navigation click does not throw is checked.
        rows(list).get(2).findViewById(R.id.ll_daohang).performClick();
        rows(list).get(2).performClick();
        Activity detail = next(travel);
        assertEquals(List.of("中牟收费站", "28.87km", "e1", "晴  18℃"), List.of(text(detail, R.id.tv_title),
                text(detail, R.id.tv_distance), text(detail, R.id.tv_gaosu), text(detail, R.id.tv_tem)));
        // The detail dials the station's code, "ZMT", rather than a number.
        assertEquals("tel:ZMT", opens(detail, detail.findViewById(R.id.ll_phone))); // the code dials the tollgate code

        tap(main, R.id.tv_tab_shoufeizhan); // the home page's nearby strip
        idle();
        RecyclerView strip = main.findViewById(R.id.recyclerView);
        assertEquals(List.of("郑州东收费站", "郑州南收费站", "中牟收费站"), titles(strip));
        // Row 1 is 郑州南收费站, id t3.
        assertEquals("ShouFeiZhanDetailActivity(t3)", opens(main, rows(strip).get(1)));
    }

    @Test
    public void mapShowsTollStationAndServiceAreaMarkersWhosePanelOpensTheDetail() {
        MainActivity main = main();
        tap(main, R.id.tab2);
        Activity travel = next(main);
        selectTab(travel, 0);
        tap(travel, R.id.img_map);
        MapActivity map = (MapActivity) next(travel);
        List<Marker> markers = markers(map);
        // Page 0 puts three toll-station markers on the map.
        assertEquals(3, markers.size());
        // The bottom panel stays hidden until a marker is chosen.
        assertEquals(View.GONE, map.findViewById(R.id.ll_bottom).getVisibility());
        map.onMarkerClick(markers.get(1));
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("郑州南收费站 16.22km", text(map, R.id.tv_title) + " " + text(map, R.id.tv_distance));
        assertEquals("ShouFeiZhanDetailActivity(t3)", opens(map, map.findViewById(R.id.ll_bottom)));
        tap(map, R.id.ll_daohang);

        selectTab(map, 1);
        // Markers are read again after the tab switch, which replaces them with service areas.
        map.onMarkerClick(markers(map).get(2));
        assertEquals("中牟服务区", text(map, R.id.tv_title));
        assertEquals("FuWuQuDetailActivity(u2)", opens(map, map.findViewById(R.id.ll_bottom)));
    }

    @Test
    public void roadConditionsLoadTheirPages() {
        MainActivity main = main();
        tap(main, R.id.tab2);
        Activity travel = next(main);
        // The travel screen opened from tab2 starts on page 2.
        assertEquals(2, ((ViewPager) travel.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("https://roadinfo.example/#/", shadowOf((WebView) page(travel).getView().findViewById(R.id.webview)).getLastLoadedUrl());
        tap(main, R.id.ll_lukuang);
        Activity map = next(main);
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_webview).getVisibility());
        // The road-condition screen shows its web view with a fixed page.
        assertEquals("https://web.highway-app.example/#/", web(map));
    }

    @Test
    public void highwayDetailFromItsExtraShowsBothDirectionsAndRoadEvents() {
        // Fetches the highway list directly from the API, blocking, to get a HighSpeed to pass as
        // the "info" extra.
        HighSpeed g30 = new RetrofitManager().createReq(Api.class).getGaoSuList().blockingFirst().getList().get(0);
        Activity detail = launch(GaoSuDetailActivity.class, new Intent().putExtra("info", g30));
        assertEquals(List.of("连霍高速", "国家高速", "G30"), List.of(text(detail, R.id.tv_title_gaosu),
                text(detail, R.id.tv_su), text(detail, R.id.tv_su_name)));
        RecyclerView stations = detail.findViewById(R.id.recyclerView_shoufeizhan);
        assertEquals("萧县南收费站", titles(stations).get(0));
        // ll_xia switches the station list to the other direction.
        tap(detail, R.id.ll_xia);
        assertEquals("豫灵收费站", titles(stations).get(0));
        assertEquals(4, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        tap(detail, R.id.ll_lukuang);
        Activity events = next(detail);
        assertEquals("路况信息", text(events, R.id.tv_title));
        // Tab 3 of the road events page is the traffic-control list.
        assertEquals("交通管制", ((TabLayout) events.findViewById(R.id.tablayout)).getTabAt(3).getText().toString());
    }

    @Test
    public void roadsideHotlinesAndEtcOutletsDial() {
        Activity hotlines = tab(main(), R.id.tab_me, R.id.ll_service);
        List<View> rows = rows(hotlines.findViewById(R.id.recyclerView));
        // The hotline list has eight rows; each row's first two texts are the name and number.
        assertEquals(8, rows.size());
        assertEquals(List.of("河南高速救援", "12328"), texts(rows.get(0)));
        assertEquals("tel:95511", opens(hotlines, rows.get(1).findViewById(R.id.iv_phone)));

        // D1: ETC outlets (branchType "0"), nearest first
        Activity etc = tab(main(), R.id.tab_me, R.id.ll_etc);
        rows = rows(etc.findViewById(R.id.recyclerView));
        // ETC rows use the same name and distance-with-address layout as the violation outlets.
        assertEquals(List.of("金水区ETC营业厅", "3.80km | 郑州市金水区花园路"), texts(rows.get(0)).subList(0, 2));
        assertEquals("郑州东ETC服务网点", texts(rows.get(1)).get(0));
        assertEquals("tel:0371-62000002", opens(etc, rows.get(0).findViewById(R.id.ll_phone)));
        rows.get(0).findViewById(R.id.ll_daohang).performClick();
    }
}
