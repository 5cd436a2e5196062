/*
 * Covers the staff side of the app: which management screen each seeded post opens, a store's
 * monthly figures, the store's goods list with search, add, edit, off-shelf and withdraw, and the
 * reviewer's approve or reject of pending goods. manage signs in, opens the Me tab and taps 管理
 * when shown, so the next started activity is that post's screen. Popup lists, dialogs, the photo
 * picker and number wheels are driven through small helpers that walk view trees or feed activity
 * results. List refreshes after a save run on the main looper's clock, so wait advances it before
 * rows are read, and some results are checked through the test server's HTTP endpoint.
 */
package com.elvevex.fuwuquapp.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.activity.SearchBianLiDianGoodsListActivity;
import com.elvevex.fuwuquapp.server.activitys.*;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/** Staff side: role routing (L1), store figures (L2), goods list/add/edit (L3-L5), goods review (L16). */
public class StaffGoodsTest extends AppTestCase {

    /**
     * STORE opens StoreMainActivity; both SAFETY and PATROL open FuWuQuMainActivity, but only
     * SAFETY is shown the goods review entry.
     */
    static final String STORE = "13900000001", SAFETY = "13900000012", PATROL = "13900000011";

    /** Signs in, opens the Me tab and taps 管理 when it is shown; returns MainActivity. */
    private MainActivity manage(String phone) {
        signIn(phone);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_me).performClick();
        idle();
        View guanli = main.findViewById(R.id.tv_guanli);
        // The tap happens only when 管理 is visible, so a customer still gets MainActivity back and
        // the test can check that the entry is hidden.
        if (guanli.getVisibility() == View.VISIBLE) {
            guanli.performClick();
        }
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void wait(int seconds) {
        // Advances the main looper's clock, running posts scheduled up to that many seconds ahead,
        // which idle alone would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View rowWith(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            // texts is a list of whole texts, so a row matches only when one of its text views
            // equals the title exactly.
            if (texts(v).contains(title)) {
                return v;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the entry of the open popup list whose label is text (check marks ignored). */
    private static void pick(String text) {
        ArrayDeque<View> q = new ArrayDeque<>();
        // Walks the latest popup window's view tree breadth first.
        q.add(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        while (!q.isEmpty()) {
            View v = q.poll();
            // A leading ☐ or ☑ and a space are stripped, so "☑ 休闲零食" matches "休闲零食"; the first
            // match is clicked.
            if (v instanceof TextView && ((TextView) v).getText().toString().replaceAll("^[☐☑] ", "").equals(text)) {
                v.performClick();
                idle();
                return;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    q.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        // A missing entry fails the test with its label.
        throw new AssertionError("no entry " + text);
    }

    private static void confirm() {
        // Assumes the click just before opened a confirm dialog; the idle lets the request and its
        // toast finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** What the photo picker hands back: one real image file. */
    private static Intent photo() throws Exception {
        // An 8×8 PNG is written to a temp file so that code reading the picked path finds a real
        // image.
        File f = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Photo> list = new ArrayList<>();
        list.add(new Photo(f.getPath()));
        // Same result key and Photo list as the picker returns.
        return new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", list);
    }

    private static void pickPhoto(Activity a) throws Exception {
        // Takes the next started activity, which must be the picker, and delivers the photo as its
        // RESULT_OK result.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertTrue(picker.getComponent().getClassName().endsWith("EasyPhotosActivity"));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, photo());
    }

    private static void pickMonth(StoreMainActivity store, int year, int month) {
        store.findViewById(R.id.ll_date).performClick();
        // ll_date opens a dialog holding the year and month wheels.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        ArrayDeque<View> q = new ArrayDeque<>();
        q.add(d.getWindow().getDecorView());
        while (!q.isEmpty()) {
            View v = q.poll();
            if (v instanceof NumberPicker) {
                // Wheels are collected in tree order; the first is taken as the year, the second
                // as the month.
                wheels.add((NumberPicker) v);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    q.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        // as a fling of the wheel would: the value changes and the listener hears of it
        ReflectionHelpers.callInstanceMethod(wheels.get(0), "setValueInternal", ClassParameter.from(int.class, year), ClassParameter.from(boolean.class, true));
        // The month is 1-based: 2001 and 3 show as 2001年03月.
        ReflectionHelpers.callInstanceMethod(wheels.get(1), "setValueInternal", ClassParameter.from(int.class, month), ClassParameter.from(boolean.class, true));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private GoodsListActivity goodsList() {
        // The staff screen started by manage is taken with next, then its goods entry opens the
        // list.
        StoreMainActivity store = (StoreMainActivity) next(manage(STORE));
        store.findViewById(R.id.ll_goods).performClick();
        GoodsListActivity list = (GoodsListActivity) next(store);
        // One second of looper time passes so the list has its rows before tests count them.
        wait(1);
        return list;
    }

    @Test
    public void managementEntryOpensTheScreenOfThePost() {
        MainActivity customer = manage("13800000001");
        // A customer is not shown the management entry.
        assertNotEquals(View.VISIBLE, customer.findViewById(R.id.tv_guanli).getVisibility());
        String[][] routes = {{STORE, "StoreMainActivity"}, {"13900000005", "OilStationMainActivity"},
                {"13900000006", "OilStation_CompanyMainActivity"}, {"13900000009", "QiStationMainActivity"},
                {"13900000010", "QiStation_CompanyMainActivity"}, {PATROL, "FuWuQuMainActivity"},
                {"13900000015", "ZhiShuCompanyMainActivity"}, {"13900000020", "AllCompanyMainActivity"}};
        for (String[] r : routes) {
            // Each phone's 管理 tap starts its post's screen; the phone is the failure message.
            Intent started = shadowOf(manage(r[0])).getNextStartedActivity();
            assertEquals(r[0], "com.elvevex.fuwuquapp.server.activitys." + r[1], started.getComponent().getClassName());
        }
    }

    @Test
    public void storeFiguresFollowThePickedMonth() {
        StoreMainActivity store = (StoreMainActivity) next(manage(STORE));
        assertEquals("郑州东便利店", text(store, R.id.tv_title));
        LocalDate paid = LocalDate.now().minusDays(1); // the seed's paid order P1002
        // The month is derived from yesterday's date, where the paid order lies, so on the first
        // of a month the previous month is picked.
        pickMonth(store, paid.getYear(), paid.getMonthValue());
        // %02d pads the month, so March reads 03.
        assertEquals(String.format("%d年%02d月", paid.getYear(), paid.getMonthValue()), text(store, R.id.tv_date));
        assertNotEquals("0", text(store, R.id.tv_number));
        assertNotEquals("￥0.00", text(store, R.id.tv_yye));
        // A month with no orders shows a count of 0 and a turnover of ￥0.00.
        pickMonth(store, 2001, 3);
        assertEquals("2001年03月", text(store, R.id.tv_date));
        assertEquals("0", text(store, R.id.tv_number));
        assertEquals("￥0.00", text(store, R.id.tv_yye));
    }

    @Test
    public void storeGoodsAreListedAndSearched() {
        GoodsListActivity list = goodsList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Eight goods in the seed; a row's texts are exactly name, stock and review state, with
        // the pending juice first.
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals(List.of("新品果汁 300ml", "60", "待审核"), texts(row(rv, 0)));
        assertTrue(texts(rowWith(rv, "过季月饼")).contains("已下架"));

        list.findViewById(R.id.rl_search).performClick();
        SearchGoodsListActivity search = (SearchGoodsListActivity) next(list);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        search.findViewById(R.id.tv_search).performClick();
        // An empty keyword is refused by a toast on the screen.
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search, "薯片");
        search.findViewById(R.id.tv_search).performClick();
        idle();
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals(List.of("原味薯片 100g", "100", "已审核"), texts(row(found, 0)));
        type(search, R.id.et_search, "榴莲");
        search.findViewById(R.id.tv_search).performClick();
        idle();
        assertEquals(0, found.getAdapter().getItemCount());
        // No match empties the list and shows tv_empty.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
    }

    /** Fills the add form after a product-code lookup, except for the photos. */
    private GoodsGuanLiActivity addForm(GoodsListActivity list, String code) {
        list.findViewById(R.id.iv_add).performClick();
        GoodsGuanLiActivity add = (GoodsGuanLiActivity) next(list);
        type(add, R.id.et_bianma, code);
        // The code lookup fills the barcode, full name and spec when the code is known.
        add.findViewById(R.id.tv_search).performClick();
        idle();
        add.findViewById(R.id.ll_type).performClick();
        pick("休闲零食");
        // The category popup needs its 确定 entry after the choice.
        pick("确定");
        add.findViewById(R.id.ll_type_peisong).performClick();
        pick("邮寄");
        add.findViewById(R.id.ll_jifenduihuan).performClick();
        pick("不支持");
        add.findViewById(R.id.ll_zhuanxiang).performClick();
        pick("非会员商品");
        // Stock 30 with 0 sold, price 25.5 against an original 30.
        type(add, R.id.et_number_ruku, "30");
        type(add, R.id.et_unit_name, "袋");
        type(add, R.id.et_number_yishou, "0");
        type(add, R.id.et_number_kucun, "30");
        type(add, R.id.et_price_new, "25.5");
        type(add, R.id.et_price_yuan, "30");
        return add;
    }

    @Test
    public void addedGoodsListsAsPendingReview() throws Exception {
        GoodsListActivity list = goodsList();
        GoodsGuanLiActivity add = addForm(list, "6909999");
        assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
        // Code 6909999 fills the barcode, full name and spec from the lookup.
        assertEquals("6920000009999", text(add, R.id.et_tiaoma));
        assertEquals("牛肉干", text(add, R.id.et_quancheng));
        assertEquals("200g", text(add, R.id.et_guige));
        add.findViewById(R.id.ll_tuijian).performClick();
        pick("是");
        add.findViewById(R.id.iv_shortimg).performClick();
        // iv_shortimg sets the thumbnail; the grid's first cell adds a detail picture.
        pickPhoto(add);
        RecyclerView pics = add.findViewById(R.id.recyclerView);
        row(pics, 0).performClick(); // the "add" cell
        pickPhoto(add);
        // One detail picture plus the add cell gives 2.
        assertEquals(2, pics.getAdapter().getItemCount());

        add.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("添加成功，等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        wait(3); // the list refreshes itself
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Nine rows, the eight of the seed plus the new item, listed with stock 30 and pending
        // review.
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals(List.of("牛肉干", "30", "待审核"), texts(rowWith(rv, "牛肉干")));
        // Asks the test server's store search directly for the saved record; the name is
        // URL-encoded for the query.
        String kept = get("CVS/diannei_sousuo_quanbu.do?merchantId=m1&goodsShortName=" + URLEncoder.encode("牛肉干", "UTF-8"));
        for (String field : new String[]{"goodsCategoryId\":\"c101", "goodsObtainWay\":\"2", "enableIntegralExchange\":\"1", "levelId\":\"0",
                "by2\":\"1", "by3\":\"6909999", "by4\":\"6920000009999", "goodsNewPrice\":\"25.5", "goodsUnit\":\"袋", "imgPath"}) {
            // Each field is matched as raw JSON text up to its value, so a value stored in another
            // form fails; imgPath is checked only for presence.
            assertTrue(field, kept.contains(field));
        }
    }

    private String get(String path) throws Exception {
        // The whole body is read as UTF-8 so the Chinese names survive.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void addGoodsRefusesMissingInputAndUnknownCode() throws Exception {
        GoodsListActivity list = goodsList();
        list.findViewById(R.id.iv_add).performClick();
        GoodsGuanLiActivity empty = (GoodsGuanLiActivity) next(list);
        empty.findViewById(R.id.tv_submit).performClick();
        // On an empty form the category check comes first.
        assertEquals("请选择所属商品种类", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.tv_search).performClick();
        // A lookup with no code is refused before any request.
        assertEquals("请输入商品编码", ShadowToast.getTextOfLatestToast());

        GoodsGuanLiActivity add = addForm(list, "123");
        // Code 123 is unknown, so the form's own fields stay empty apart from what addForm typed.
        assertEquals("未查询到该商品编码", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.tv_submit).performClick();
        // The form then checks in order: barcode, thumbnail, detail pictures.
        assertEquals("请输入商品条码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_tiaoma, "6920000000123");
        type(add, R.id.et_quancheng, "自制饼干");
        type(add, R.id.et_guige, "1盒");
        type(add, R.id.et_des, "手工");
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请添加商品缩略图片", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.iv_shortimg).performClick();
        pickPhoto(add);
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请添加商品详情图片", ShadowToast.getTextOfLatestToast());
        row(add.findViewById(R.id.recyclerView), 0).performClick();
        pickPhoto(add);
        add.findViewById(R.id.tv_submit).performClick();
        idle();
        // The form passes its own checks, the server refuses, and the screen stays open.
        assertEquals("请输入商品简称", ShadowToast.getTextOfLatestToast()); // the server's word
        assertFalse(add.isFinishing());
    }

    @Test
    public void goodsAreEditedAndTakenOffTheShelf() {
        GoodsListActivity list = goodsList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        rowWith(rv, "原味薯片 100g").performClick();
        UpdateGoodsActivity edit = (UpdateGoodsActivity) next(list);
        // The edit form shows the saved category and delivery labels.
        assertEquals("休闲零食", text(edit, R.id.tv_type));
        assertEquals("邮寄", text(edit, R.id.tv_type_peisong));
        type(edit, R.id.et_number_kucun, "88");
        edit.findViewById(R.id.tv_submit).performClick();
        // Saving asks for confirmation first.
        confirm();
        assertEquals("修改成功，等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        wait(3);
        // The edit puts the item back into review with the new stock of 88.
        assertEquals(List.of("原味薯片 100g", "88", "待审核"), texts(rowWith(rv, "原味薯片 100g")));

        rowWith(rv, "不锈钢保温杯").performClick();
        UpdateGoodsActivity delist = (UpdateGoodsActivity) next(list);
        // tv_xiajia takes the item off the shelf after a confirm; its stock stays 20.
        delist.findViewById(R.id.tv_xiajia).performClick();
        confirm();
        assertTrue(delist.isFinishing());
        wait(3);
        assertEquals(List.of("不锈钢保温杯", "20", "已下架"), texts(rowWith(rv, "不锈钢保温杯")));

        // the status chosen in the form's own list is the one saved
        rowWith(rv, "折叠雨伞").performClick();
        UpdateGoodsActivity state = (UpdateGoodsActivity) next(list);
        state.findViewById(R.id.ll_goods_state).performClick();
        // The status is set from the form's own popup and then saved with tv_submit.
        pick("商品下架");
        state.findViewById(R.id.tv_submit).performClick();
        confirm();
        wait(3);
        assertEquals(List.of("折叠雨伞", "10", "已下架"), texts(rowWith(rv, "折叠雨伞")));
    }

    @Test
    public void pendingGoodsAreWithdrawnOnlyWithNameAndPictures() throws Exception {
        GoodsListActivity list = goodsList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        rowWith(rv, "新品果汁 300ml").performClick();
        UpdateGoodsActivity edit = (UpdateGoodsActivity) next(list);
        // For goods pending review the submit button reads 撤回.
        assertEquals("撤回", text(edit, R.id.tv_submit));
        type(edit, R.id.et_jiancheng, "");
        edit.findViewById(R.id.tv_submit).performClick();
        confirm();
        // The check runs after the confirm dialog, so a cleared short name is refused only then.
        assertEquals("请输入商品简称", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_jiancheng, "新品果汁");
        edit.findViewById(R.id.tv_submit).performClick();
        confirm();
        // A withdraw also needs a detail picture.
        assertEquals("请添加商品详情图片", ShadowToast.getTextOfLatestToast());
        row(edit.findViewById(R.id.recyclerView), 0).performClick(); // the "add" cell
        pickPhoto(edit);
        edit.findViewById(R.id.tv_submit).performClick();
        confirm();
        assertEquals("修改成功，等待审核", ShadowToast.getTextOfLatestToast());
        wait(3);
        // The withdrawn item is listed as 已下架 with its stock of 60.
        assertEquals(List.of("新品果汁 300ml", "60", "已下架"), texts(rowWith(rv, "新品果汁 300ml")));
    }

    /** The reviewer's list of the service area's goods, searched for the seed's pending juice. */
    private GoodsShenHeActivity reviewJuice() {
        // SAFETY's home screen carries the goods review entry.
        FuWuQuMainActivity home = (FuWuQuMainActivity) next(manage(SAFETY));
        home.findViewById(R.id.ll_goods_shenhe).performClick();
        GoodsShenHeListActivity list = (GoodsShenHeListActivity) next(home);
        type(list, R.id.et_search, "果汁");
        list.findViewById(R.id.tv_search).performClick();
        idle();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The search for 果汁 has to leave exactly the one pending juice.
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).performClick();
        GoodsShenHeActivity review = (GoodsShenHeActivity) next(list);
        assertEquals("新品果汁 300ml", text(review, R.id.et_quancheng));
        // ll_bottom, which holds the approve and reject buttons, is visible for a pending item.
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_bottom).getVisibility());
        return review;
    }

    /** How many goods a customer finds in the store m1 under the keyword. */
    private int customerFinds(String keyword) {
        // The customer's search for store m1 is launched directly with its merchantId extra.
        SearchBianLiDianGoodsListActivity search = launch(SearchBianLiDianGoodsListActivity.class,
                new Intent().putExtra("merchantId", "m1"));
        type(search, R.id.et_search, keyword);
        search.findViewById(R.id.tv_search).performClick();
        idle();
        return ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void approvedGoodsGoOnSale() {
        // A pending item is not found by customers.
        assertEquals(0, customerFinds("果汁"));
        GoodsShenHeActivity review = reviewJuice();
        review.findViewById(R.id.tv_submit).performClick();
        confirm();
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        // Approval sets RESULT_OK before finishing, and customers then find the item.
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertTrue(review.isFinishing());
        assertEquals(1, customerFinds("果汁"));
    }

    @Test
    public void rejectedGoodsStayOffSaleAndPatrolSeesNoReview() {
        GoodsShenHeActivity review = reviewJuice();
        review.findViewById(R.id.tv_bohui).performClick();
        confirm();
        assertEquals("已驳回", ShadowToast.getTextOfLatestToast());
        // Rejection leaves the item out of customer search.
        assertEquals(0, customerFinds("果汁"));

        FuWuQuMainActivity patrol = (FuWuQuMainActivity) next(manage(PATROL));
        // PATROL's goods review entry is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, patrol.findViewById(R.id.ll_goods_shenhe).getVisibility());
    }
}
