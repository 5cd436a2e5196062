/*
 * Checks the points mall for signed-in customers: balance and recommended goods, category lists,
 * redemption with its checks, redemption history and the points ledger tabs. shop reaches
 * JiFenShopActivity from the Me tab, redeem goes from a recommended row through the goods detail
 * to the submit screen, and submit confirms the redemption dialog. rows flattens each bound row
 * into one space-joined string, so checks can match text across a row's fields.
 */
package com.elvevex.fuwuquapp.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.DuiHuanJiLuActivity;
import com.elvevex.fuwuquapp.activity.DuiHuanJiLuDetailActivity;
import com.elvevex.fuwuquapp.activity.JiFenGoodsDetailActivity;
import com.elvevex.fuwuquapp.activity.JiFenGoodsOrderSubmitActivity;
import com.elvevex.fuwuquapp.activity.JiFenMingXiActivity;
import com.elvevex.fuwuquapp.activity.JiFenShopActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** I1–I4: the points mall, redemption, redemption history and the points ledger. */
public class PointsShopTest extends AppTestCase {

    /** Me tab → ll_jifen → JiFenShopActivity. */
    private Activity shop() {
        Activity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.ll_jifen).performClick();
        // This is the mall only when signed in; signed out, the click starts LoginActivity.
        return next(main);
    }

    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Joining with spaces lets one contains check look across all text views of a row.
            out.add(String.join(" ", texts(bind(rv, i))));
        }
        return out;
    }

    private static View bind(RecyclerView rv, int i) {
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder h = ad.onCreateViewHolder(rv, ad.getItemViewType(i));
        ad.onBindViewHolder(h, i);
        return h.itemView;
    }

    private static String balance(Activity shop) {
        // The balance as the mall shows it, read again after a redemption to see the points spent.
        return ((TextView) shop.findViewById(R.id.tv_jifen)).getText().toString();
    }

    /** Detail of the first recommended item → quantity → submit screen. */
    private Activity redeem(Activity shop, int row, int extra) {
        // row is the position in the mall's recommended list.
        bind(shop.findViewById(R.id.recyclerView), row).performClick();
        Activity detail = next(shop);
        assertTrue(detail instanceof JiFenGoodsDetailActivity);
        // Each iv_add click adds one to the quantity: extra 1 gives 2 pieces, so a 200-point item
        // costs 400.00 points.
        for (int i = 0; i < extra; i++) {
            detail.findViewById(R.id.iv_add).performClick();
        }
        detail.findViewById(R.id.tv_submit).performClick();
        return next(detail);
    }

    private static void submit(Activity sub) {
        sub.findViewById(R.id.tv_submit).performClick();
        // Needs the confirm dialog; when the form fails its own check no dialog appears, so that
        // case clicks tv_submit by itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void i1_mallShowsBalanceAndGoodsByCategory() {
        signIn("13800000001");
        Activity shop = shop();
        assertTrue(shop instanceof JiFenShopActivity);
        // The seed balance is 800, and the mall recommends two goods.
        assertEquals("800", balance(shop));
        assertEquals(2, shop.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount());

        shop.findViewById(R.id.ll_type1).performClick();
        Activity list = next(shop);
        // Each category entry opens a list titled with its category; ll_type8 leads to an empty
        // one.
        assertEquals("家纺家饰", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        List<String> goods = rows(list.findViewById(R.id.recyclerView));
        assertEquals(1, goods.size());
        assertTrue(goods.get(0), goods.get(0).contains("保温杯") && goods.get(0).contains("200积分"));
        shop.findViewById(R.id.ll_type2).performClick();
        goods = rows(next(shop).findViewById(R.id.recyclerView));
        assertTrue(goods.toString(), goods.size() == 1 && goods.get(0).contains("雨伞"));
        shop.findViewById(R.id.ll_type8).performClick();
        assertEquals(0, rows(next(shop).findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void i1_signedOutUserIsSentToLogin() {
        Activity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.ll_jifen).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void i2_redeemingSpendsThePointsAndShowsInHistory() {
        signIn("13800000001");
        Activity shop = shop();
        Activity sub = redeem(shop, 0, 1);
        assertTrue(sub instanceof JiFenGoodsOrderSubmitActivity);
        String shown = texts(sub.getWindow().getDecorView()).toString();
        // The submit screen shows the total of 400.00 points and the saved address.
        assertTrue(shown, shown.contains("400.00积分") && shown.contains("河南省郑州市金水区花园路100号"));
        submit(sub);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // Success goes straight to the redemption history, where the new record is first: 3
        // records against 2 in i3.
        Activity history = next(sub);
        assertTrue(history instanceof DuiHuanJiLuActivity);
        List<String> records = rows(history.findViewById(R.id.recyclerView));
        assertEquals(3, records.size());
        assertTrue(records.get(0), records.get(0).contains("共2件") && records.get(0).contains("400"));

        // A freshly launched mall shows 800 − 400 = 400.
        assertEquals("400", balance(launch(JiFenShopActivity.class, new Intent())));
    }

    @Test
    public void i2_tooFewPointsAndMissingAddressAreRefused() {
        // The balance of 50 is below the item's 200, so the server refuses and the message names
        // the balance.
        signIn("13800000002"); // 50 points
        Activity sub = redeem(shop(), 0, 0);
        submit(sub);
        assertEquals("积分不足，当前积分50", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sub).getNextStartedActivity());
        assertFalse(sub.isFinishing());

        signIn("13900000001"); // no saved address
        sub = redeem(shop(), 0, 0);
        // Without an address the form refuses before any dialog, so submit is not used here.
        sub.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(sub.isFinishing());
    }

    @Test
    public void i3_redemptionHistoryAndDetail() {
        signIn("13800000001");
        Activity shop = shop();
        shop.findViewById(R.id.ll_duihuanjilu).performClick();
        Activity history = next(shop);
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        List<String> records = rows(rv);
        assertEquals(2, records.size());
        // The second record is shipped; its detail shows the order code and tracking code.
        assertTrue(records.get(1), records.get(1).contains("已发货"));
        bind(rv, 1).performClick();
        Activity detail = next(history);
        assertTrue(detail instanceof DuiHuanJiLuDetailActivity);
        String shown = texts(detail.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("P4003") && shown.contains("ZT2000000001"));
    }

    @Test
    public void i4_pointsLedgerAllEarnedSpent() {
        signIn("13800000001");
        Activity shop = shop();
        shop.findViewById(R.id.ll_mingxi).performClick();
        Activity ledger = next(shop);
        assertTrue(ledger instanceof JiFenMingXiActivity);
        ViewPager pager = ledger.findViewById(R.id.viewpager);
        // Pages 0 to 2 are all, earned and spent; rows.get(0) fails if a page is empty.
        int[] sizes = new int[3];
        String[] first = new String[3];
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            idle();
            Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            List<String> rows = rows(f.getView().findViewById(R.id.recyclerView));
            sizes[i] = rows.size();
            first[i] = rows.get(0);
        }
        // 3 entries in all, split 2 earned and 1 spent.
        assertEquals(3, sizes[0]);
        assertEquals(2, sizes[1]);
        assertEquals(1, sizes[2]);
        assertTrue(first[1], first[1].contains("+62"));
        assertTrue(first[2], first[2].contains("-200"));
    }
}
