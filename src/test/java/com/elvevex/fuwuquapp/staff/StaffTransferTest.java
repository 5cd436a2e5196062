/*
 * Robolectric tests that drive the stock-transfer screens end to end against the test server, plus
 * one check of the message screen. Helpers sign a staff member in and walk from the Me tab through
 * the staff home to the transfer list. They keep that list's ActivityController so it can be
 * paused and resumed once the screens above it finish, after which the tests expect the list to
 * show the new state. Tests click through the store picker, the add form, the goods pickers and
 * the detail screens. Picker results are handed back by hand with returnResult. Checks read
 * toasts, view text and the server's raw JSON through plain HTTP GETs. The transfer tests depend
 * on the seeded data: stores m1 and m4, unit u1, goods g2 and g8, and transfers dated by day().
 */
package com.elvevex.fuwuquapp.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.server.activitys.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

/** Stock transfers: create (L14), track/delete (L15), company approval (L18); MessageActivity. */
public class StaffTransferTest extends AppTestCase {

    /** Signs in and opens 管理 from the Me tab; returns the staff home it started. */
    private Activity home(String phone) {
        // idle() after the tab click lets the Me tab finish switching, so the 管理 entry exists
        // before it is clicked.
        signIn(phone);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.tv_guanli).performClick();
        return next(main);
    }

    /** The transfer list of the service-area patrol (unit u1) or of a company manager; kept to be resumed. */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> transfers(String phone) throws Exception {
        Activity home = home(phone);
        home.findViewById(R.id.ll_diaopei).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        // The started class is known only at run time (DiaoPeiActivity for the patrol,
        // CompanyDiaoPeiActivity for managers). It is loaded by name from the intent and built
        // with that intent, and setup() runs it through create, start and resume. The cast from
        // Class.forName is why the method suppresses unchecked warnings.
        ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
        idle();
        return c;
    }

    /** Back on the list after the screens on top of it closed. */
    private static Activity back(ActivityController<Activity> list) {
        // Pausing and resuming runs the list's resume path again, and the later asserts rely on
        // that to see rows added or deleted by the closed screens. idle() lets the reload finish
        // before the activity is returned.
        list.pause().resume();
        idle();
        return list.get();
    }

    /**
     * Walks the adapter positions in order and returns the first row whose texts contain every
     * given word, or null if none does. Both an empty list and a missed match give null, which the
     * tests use to assert that a row is gone.
     */
    private static View rowWith(Activity a, String... words) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            if (texts(v).containsAll(List.of(words))) {
                return v;
            }
        }
        return null;
    }

    /** createTime of the seed's transfers: d1 -1 day, d3 -3 days, d2 -5 days. */
    private static String day(int offset) {
        // LocalDate prints as ISO year-month-day, so the result is that date followed by "
        // 09:00:00", the createTime form that rows show and rowWith matches on.
        return LocalDate.now().plusDays(offset) + " 09:00:00";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Presses the positive button of the most recent dialog. idle() lets the request it sends
        // complete before the test checks toasts or finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Hands what a picker screen returned back to the screen that started it. */
    private static void returnResult(Activity from, Intent started, Activity picker) {
        // Robolectric does not deliver results back to the starting activity by itself. The picker
        // must already be finishing, and its result code and intent are fed to `from` against the
        // intent it was started with.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private String get(String path) throws Exception {
        // The path is appended straight to baseUrl, so callers pass it without a leading slash.
        // The whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** DiaoPei → add → source store m1 → AddDiaoChuActivity. */
    private AddDiaoChuActivity newTransfer(DiaoPeiActivity list) {
        list.findViewById(R.id.iv_add).performClick();
        DiaoChuStoreActivity stores = (DiaoChuStoreActivity) next(list);
        // The seed gives the source-store picker four stores.
        assertEquals(4, ((RecyclerView) stores.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        rowWith(stores, "郑州东便利店").performClick();
        AddDiaoChuActivity form = (AddDiaoChuActivity) next(stores);
        // The form title is the source store's name followed by (出).
        assertEquals("郑州东便利店(出)", text(form, R.id.tv_title));
        return form;
    }

    private void chooseTarget(AddDiaoChuActivity form, String store) {
        form.findViewById(R.id.ll_diaoru).performClick();
        // peek rather than get leaves the intent in place for next() to open. The peeked copy is
        // still needed to route the result back.
        Intent started = shadowOf(form).peekNextStartedActivity();
        Activity targets = next(form);
        rowWith(targets, store).performClick();
        returnResult(form, started, targets);
    }

    @Test
    public void transferIsCreatedAndListedAsPending() throws Exception {
        // The patrol of unit u1 signs in, so the list is a DiaoPeiActivity.
        ActivityController<Activity> c = transfers("13900000011");
        DiaoPeiActivity list = (DiaoPeiActivity) c.get();
        AddDiaoChuActivity form = newTransfer(list);
        chooseTarget(form, "郑州东南区便利店");
        assertEquals("郑州东南区便利店", text(form, R.id.tv_diaoru));

        form.findViewById(R.id.ll_add_wupin).performClick();
        AddGoodsActivity goods = (AddGoodsActivity) next(form);
        assertEquals(6, ((RecyclerView) goods.findViewById(R.id.recyclerView)).getAdapter().getItemCount()); // m1's goods on sale
        goods.findViewById(R.id.rl_search).performClick();
        SearchGoodsListCheckBoxActivity search = (SearchGoodsListCheckBoxActivity) next(goods);
        ((EditText) search.findViewById(R.id.et_search)).setText("矿泉水");
        search.findViewById(R.id.tv_search).performClick();
        idle();
        rowWith(search, "天然矿泉水 550ml").performClick();
        search.findViewById(R.id.tv_submit).performClick();
        idle(); // the choice comes back by broadcast
        assertTrue(goods.isFinishing());
        // A newly added line starts at count 1 and shows m1's stock of 300.
        View line = rowWith(form, "天然矿泉水 550ml", "库存：300", "1");
        // Two presses of + take the count from 1 to 3.
        line.findViewById(R.id.iv_add).performClick();
        line.findViewById(R.id.iv_add).performClick();
        // the picker opened again hands the goods back with the count set here
        form.findViewById(R.id.ll_add_wupin).performClick();
        // The intent is peeked first, for the same reason as in chooseTarget.
        Intent started = shadowOf(form).peekNextStartedActivity();
        Activity again = next(form);
        again.findViewById(R.id.tv_submit).performClick();
        returnResult(form, started, again);
        // The count of 3 set on the form survives the round trip through the picker.
        assertNotNull(rowWith(form, "天然矿泉水 550ml", "3"));

        form.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        back(c);
        List<String> top = texts(row(list.findViewById(R.id.recyclerView), 0));
        // Position 0 is the source, 1 the target and 3 the state. Position 2 is not checked.
        assertEquals(List.of("郑州东便利店", "郑州东南区便利店", "待审核"), List.of(top.get(0), top.get(1), top.get(3)));
        String kept = get("CVS/find_diaoBoList_by_unitId.do?unitId=u1");
        // The checks are raw substrings of the JSON, so they depend on the field order and on
        // count being sent as a string.
        assertTrue(kept, kept.contains("\"shenqingUserId\":\"s11\"") && kept.contains("\"goodsId\":\"g2\",\"count\":\"3\""));
    }

    @Test
    public void transferFormRefusesMissingTargetOrGoodsAndTheSameStore() throws Exception {
        ActivityController<Activity> c = transfers("13900000011");
        AddDiaoChuActivity form = newTransfer((DiaoPeiActivity) c.get());
        form.findViewById(R.id.ll_add_wupin).performClick();
        // The goods picker will not open until a target store is set.
        assertEquals("请先选择调入商家", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择调入商家", ShadowToast.getTextOfLatestToast());
        chooseTarget(form, "郑州东便利店");
        // Choosing the source store m1 as the target is refused, and the target text is cleared
        // again.
        assertEquals("调入和调出不能是同一个商家！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.tv_diaoru));
        chooseTarget(form, "郑州东驿站客房");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请添加物品", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.ll_add_wupin).performClick();
        Intent started = shadowOf(form).peekNextStartedActivity();
        AddGoodsActivity goods = (AddGoodsActivity) next(form);
        // Submitting the picker with nothing ticked is refused with a toast.
        goods.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        rowWith(goods, "折叠雨伞").performClick(); // picked from the list itself, returned as a result
        goods.findViewById(R.id.tv_submit).performClick();
        returnResult(form, started, goods);
        View line = rowWith(form, "折叠雨伞", "库存：10", "1");
        // Ten presses from a count of 1 would reach 11. The stock is 10, so the count stops at 10,
        // the toast reports the limit, and the server stores count 10.
        for (int i = 0; i < 10; i++) {
            line.findViewById(R.id.iv_add).performClick();
        }
        assertEquals("商品库存剩10", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(get("CVS/find_diaoBoList_by_unitId.do?unitId=u1").contains("\"goodsId\":\"g8\",\"count\":\"10\""));
    }

    @Test
    public void myPendingTransferIsTrackedAndDeleted() throws Exception {
        ActivityController<Activity> c = transfers("13900000011");
        Activity list = c.get();
        // The patrol sees the seed's three transfers: one approved, one pending and one more.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        rowWith(list, "已审核").performClick();
        DiaoPeiDetailActivity done = (DiaoPeiDetailActivity) next(list);
        assertEquals("总公司已通过", text(done, R.id.tv_state));
        // An approved transfer shows no delete icon.
        assertEquals(View.GONE, done.findViewById(R.id.iv_delete).getVisibility());

        rowWith(list, "待审核").performClick();
        DiaoPeiDetailActivity pending = (DiaoPeiDetailActivity) next(list);
        assertEquals("郑州东便利店", text(pending, R.id.tv_diaochu));
        assertEquals("郑州东南区便利店", text(pending, R.id.tv_diaoru));
        assertEquals("总公司审批中", text(pending, R.id.tv_state));
        // The single goods line reads name, source stock 300 and transfer count 10.
        assertEquals(List.of("天然矿泉水 550ml", "300", "10"), texts(row(pending.findViewById(R.id.recyclerView), 0)));
        pending.findViewById(R.id.iv_delete).performClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pending.isFinishing());
        back(c);
        // After the delete, two rows remain and none is pending.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(null, rowWith(list, "待审核"));
    }

    @Test
    public void companyApprovalMovesTheStock() throws Exception {
        // This manager's transfer list is the company variant, checked next.
        ActivityController<Activity> c = transfers("13900000020");
        Activity list = c.get();
        assertTrue(list instanceof CompanyDiaoPeiActivity);
        rowWith(list, "待审核").performClick();
        CompanyDiaoPeiDetailActivity detail = (CompanyDiaoPeiDetailActivity) next(list);
        assertEquals("审批中", text(detail, R.id.tv_state));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        detail.findViewById(R.id.tv_submit_yes).performClick();
        confirm();
        assertEquals("审批通过", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        back(c);
        assertEquals(null, rowWith(list, "待审核"));
        // The seed already holds an approved transfer, so the newly approved one is picked out by
        // its createTime of day(-1) as well.
        rowWith(list, day(-1), "已审核").performClick();
        CompanyDiaoPeiDetailActivity approved = (CompanyDiaoPeiDetailActivity) next(list);
        assertEquals("已通过", text(approved, R.id.tv_state));
        assertEquals(View.GONE, approved.findViewById(R.id.ll_bottom).getVisibility());
        // The source stock drops from 300 to 290 by the 10 moved.
        assertEquals(List.of("天然矿泉水 550ml", "290", "10"), texts(row(approved.findViewById(R.id.recyclerView), 0)));
        // m4, the target, now holds 10 of the water. The search word is URL-encoded as UTF-8 for
        // the query.
        String target = get("CVS/diannei_sousuo_quanbu.do?merchantId=m4&goodsShortName=" + URLEncoder.encode("矿泉水", "UTF-8"));
        assertTrue(target, target.contains("\"goodsStock\":\"10\""));
    }

    @Test
    public void companyRejectsOnceAndDeletesTransfers() throws Exception {
        ActivityController<Activity> c = transfers("13900000015"); // ZhiShuCompanyMainActivity's entry
        Activity list = c.get();
        rowWith(list, "待审核").performClick();
        // Two detail screens open on the same pending transfer. The first rejects it, and the
        // second's approval is then refused as already decided.
        CompanyDiaoPeiDetailActivity first = (CompanyDiaoPeiDetailActivity) next(list);
        rowWith(list, "待审核").performClick();
        CompanyDiaoPeiDetailActivity second = (CompanyDiaoPeiDetailActivity) next(list);
        first.findViewById(R.id.tv_submit_no).performClick();
        confirm();
        assertEquals("已驳回", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.tv_submit_yes).performClick();
        confirm();
        assertEquals("该调配单已审核", ShadowToast.getTextOfLatestToast());
        // The refused screen stays open, and m1's stock remains at 300 because nothing moved.
        assertFalse(second.isFinishing());
        assertTrue(get("CVS/diannei_sousuo_quanbu.do?merchantId=m1&goodsShortName=" + URLEncoder.encode("矿泉水", "UTF-8")).contains("\"goodsStock\":\"300\""));

        back(c);
        // The rejected transfer, dated day(-1), now reads 已驳回 in the list.
        assertTrue(texts(rowWith(list, day(-1))).contains("已驳回"));
        rowWith(list, day(-3)).performClick(); // the seed's transfer from m4 to m1, rejected earlier
        CompanyDiaoPeiDetailActivity old = (CompanyDiaoPeiDetailActivity) next(list);
        old.findViewById(R.id.iv_delete).performClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        back(c);
        // Deleting the old rejected transfer leaves two rows.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void messageScreenRunsFromAnIntent() {
        // Launched directly with an empty intent and no sign-in. The seed gives five messages, and
        // the first row carries the expected date.
        MessageActivity messages = launch(MessageActivity.class, new Intent());
        RecyclerView rv = messages.findViewById(R.id.recyclerView);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertTrue(texts(row(rv, 0)).contains("2020-12-23"));
    }
}
