/*
 * Robolectric tests that drive the cart tab, the order submission page, the coupon centre and the
 * my-coupons screens through their real views and the test server, checking totals, postage,
 * coupons and unpaid orders. Most tests sign in first, fill the cart through store pages with
 * fill, and then open the cart from the home activity that home reaches through the welcome page.
 * The cart contents and the user id live in MMKV under shopcarinfo and userId, which the tests
 * read and overwrite directly. Pickers that the submit page opens for a result are answered with
 * back, and payWithAlipay ends a checkout and returns the newest order row.
 */
package com.elvevex.fuwuquapp.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.AddShouHuoAddressActivity;
import com.elvevex.fuwuquapp.activity.AllYHQActivity;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.BianLiDianOrderSubmitActivity;
import com.elvevex.fuwuquapp.activity.ChooseYouHuiQuanActivity;
import com.elvevex.fuwuquapp.activity.KaQuanActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MyOrderActivity;
import com.elvevex.fuwuquapp.activity.MyYouHuiQuanActivity;
import com.elvevex.fuwuquapp.activity.ShangChengActivity;
import com.elvevex.fuwuquapp.activity.StoreChooseYouHuiQuanActivity;
import com.elvevex.fuwuquapp.activity.WelcomeActivity;
import com.elvevex.fuwuquapp.bean.OrderCouponBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;

/** Cart tab, checkout (postage, coupons, unpaid payment), coupon centre and my coupons (E4, E5, J1, J2, J4). */
public class CheckoutTest extends AppTestCase {

    /**
     * Stores agree_xieyi as "1" before launch, then gives the welcome page two seconds of
     * main-looper time; next returns the activity that welcome started, which the tests use as the
     * home screen with its tabs.
     */
    private Activity home() {
        MMKVUtils.encodeString("agree_xieyi", "1");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(welcome);
    }

    /**
     * The id must name a TextView, or a subclass of one, somewhere under v, because the result is
     * cast before its text is read.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view in the activity's content is found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Each call takes the next recorded start off the shadow's queue, so two calls in a row report
     * two different starts; the result is null when none is left.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The view with this id directly under the cart page (its store rows hold the same ids). */
    private static TextView own(ViewGroup cart, int id) {
        // findViewById searches depth-first and could return the same id from a store row, so only
        // direct children are compared; when nothing matches, an AssertionError carrying the id is
        // thrown.
        for (int i = 0; i < cart.getChildCount(); i++) {
            if (cart.getChildAt(i).getId() == id) {
                return (TextView) cart.getChildAt(i);
            }
        }
        throw new AssertionError(id);
    }

    private BianLiDianDetailActivity store(String id) {
        // Store pages take the store id from the "id" extra; these tests use m1 and m4.
        return launch(BianLiDianDetailActivity.class, new Intent().putExtra("id", id));
    }

    /** Taps + on (category, goods, times) on a store page, then leaves it, which keeps the cart. */
    private static void fill(BianLiDianDetailActivity store, int[]... picks) {
        for (int[] p : picks) {
            // For each pick, tapping the category row first switches the goods list, and only then
            // is the goods row at index p[1] looked up; p[2] taps on iv_add add that many units.
            row(store.findViewById(R.id.recyclerView_catogary), p[0]).findViewById(R.id.rl_item).performClick();
            View g = row(store.findViewById(R.id.recyclerView_good), p[1]);
            for (int i = 0; i < p[2]; i++) {
                g.findViewById(R.id.iv_add).performClick();
            }
        }
        // The page is paused through reflection and is not destroyed; the cart it keeps on pausing
        // is what the cart tab and later store pages read back.
        ReflectionHelpers.callInstanceMethod(store, "performPause");
    }

    /** 2 × 扶贫小米 (25.00) and 1 × 保温杯 (49.00) at 郑州东便利店. */
    private void fillStore() {
        // Pick {0, 2, 2} taps goods 2 of category 0 twice, and pick {1, 1, 1} taps goods 1 of
        // category 1 once, so the cart holds 3 units worth 2 × 25.00 + 49.00 = 99.00, the figure
        // the checkout tests start from.
        fill(store("m1"), new int[]{0, 2, 2}, new int[]{1, 1, 1});
    }

    private static void back(Activity submit, Activity from) {
        // Takes the intent that submit started for a result and delivers back to submit the result
        // code and intent the picker set, as happens when a picker finishes; idle then lets submit
        // redraw its totals.
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Alipay answers without paying: "支付失败", the page stays; returns the newest unpaid order's row. */
    private String payWithAlipay(BianLiDianOrderSubmitActivity submit) throws InterruptedException {
        ((CheckBox) submit.findViewById(R.id.checkbox2)).performClick();
        submit.findViewById(R.id.tv_submit).performClick();
        idle();
        // The toast is not there after one idle, so the loop sleeps 25 ms and idles again, for up
        // to 200 rounds (about five seconds); the assertion below then reports whichever toast
        // came last.
        for (int i = 0; i < 200 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The submit page stays open after the failed payment, which lets callers keep reading it.
        assertFalse(submit.isFinishing());
        // The order list is opened afterwards, and its first row's text is returned; callers
        // search that text for the store name, the amount and 待付款.
        return rowText(launch(MyOrderActivity.class, new Intent()).findViewById(R.id.recyclerView), 0);
    }

    /**
     * tab4 is tapped twice: before signIn it only starts LoginActivity, and after signIn the cart
     * page is shown.
     */
    @Test
    public void e4_cartTabIsGatedAndAnEmptyCartOffersTheMall() {
        Activity main = home();
        main.findViewById(R.id.tab4).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        signIn("13800000002");
        main.findViewById(R.id.tab4).performClick();
        idle();
        // The cart page is the parent of its store list; its own total and checkout views are read
        // with own because each store row reuses those ids.
        ViewGroup cart = (ViewGroup) main.findViewById(R.id.recyclerView).getParent();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals("￥0", own(cart, R.id.tv_total_money).getText().toString());
        assertFalse(own(cart, R.id.tv_submit).isEnabled());
        assertTrue(((RecyclerView) main.findViewById(R.id.recyclerView_tuijian)).getAdapter().getItemCount() > 0);
        // The empty-state button starts ShangChengActivity with the int extra tag set to 1; the
        // read uses a default of 0, so a missing extra fails the assertion.
        cart.findViewById(R.id.tv_btn).performClick();
        Intent mall = shadowOf(main).getNextStartedActivity();
        assertEquals(ShangChengActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals(1, mall.getIntExtra("tag", 0));
    }

    @Test
    public void e4_cartTabCountsTotalsDeletesAndChecksStock() throws Exception {
        // The cart gets store m1 (99.00, 3 units) and one unit of store m4's 抽纸 before the
        // off-sale edit, so m4's absence later can only come from that edit.
        signIn("13800000001");
        fillStore();
        fill(store("m4"), new int[]{0, 0, 1});
        // a staff edit takes 抽纸 (郑州东南区便利店) off sale
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "CVS/editGoodsDetails.do").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("data=" + URLEncoder.encode("{\"goodsId\":\"g13\",\"goodsStatus\":\"2\"}", "UTF-8")).getBytes());
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"success\":\"true\""));

        Activity main = home();
        main.findViewById(R.id.tab4).performClick();
        idle();
        RecyclerView stores = main.findViewById(R.id.recyclerView);
        ViewGroup cart = (ViewGroup) stores.getParent();
        // Only 郑州东便利店 remains listed: the off-sale 抽纸 was the only goods taken from m4, so that
        // store drops out of the cart.
        assertEquals(1, stores.getAdapter().getItemCount());
        View store = row(stores, 0);
        assertEquals("郑州东便利店", text(store, R.id.tv_title));
        RecyclerView lines = store.findViewById(R.id.recyclerView);
        // Row 0 is the cup (49.00) and row 1 the rice; the store total is 2 × 25.00 + 49.00 =
        // 99.00, and the checkout label counts 3 units.
        View cup = row(lines, 0);
        assertEquals("[扶贫小米, ￥25.00, 2]", texts(row(lines, 1)).toString());
        assertEquals("￥99.00", text(store, R.id.tv_total_money));
        assertEquals("去结算(3)", own(cart, R.id.tv_submit).getText().toString());

        // each change re-lists the rows; the last cup goes after a confirmation
        cup.findViewById(R.id.iv_add).performClick();
        // After a tap the adapter re-lists its rows, so row 0 is fetched again instead of reusing
        // the old view; row 1 is bound too, and the cart total then reads 99.00 + 49.00 = 148.00.
        cup = row(lines, 0);
        row(lines, 1);
        assertEquals("￥148.00", own(cart, R.id.tv_total_money).getText().toString());
        // One minus takes the cups from two back to one (99.00); the second minus, on the last
        // cup, raises a confirmation dialog whose positive button deletes it.
        cup.findViewById(R.id.iv_remove).performClick();
        cup = row(lines, 0);
        row(lines, 1);
        cup.findViewById(R.id.iv_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With the cup gone only the rice row is left, at 2 × 25.00 = 50.00, and the stored cart
        // no longer mentions g7.
        assertEquals(1, lines.getAdapter().getItemCount());
        row(lines, 0);
        assertEquals("￥50.00", own(cart, R.id.tv_total_money).getText().toString());
        assertFalse(MMKVUtils.decodeString("shopcarinfo").contains("g7"));

        // this store's own checkout: 50.00 reaches the second postage tier (5.00)
        store.findViewById(R.id.tv_submit).performClick();
        // The store block's own tv_submit opens the submit page from main, showing 50.00 + 5.00 =
        // 55.00 for 2 units.
        BianLiDianOrderSubmitActivity submit = (BianLiDianOrderSubmitActivity) next(main);
        assertEquals("郑州东便利店 ￥55.00 共2件 ￥5.0 店铺 配送方式 店铺优惠券 电话", rowText(submit.findViewById(R.id.recycler_view), 0));
        assertEquals("￥55.00", text(submit, R.id.tv_pay_money));
    }

    /**
     * A third 扶贫小米 gives 4 units and 3 × 25.00 + 49.00 = 124.00 on the store page; on the cart
     * tab, row 1 is bound twice and the total must still read 124.00.
     */
    @Test
    public void e4_storeAndCartTotalsFollowEachGoodsOnce() {
        signIn("13800000001");
        fillStore();
        // a third 扶贫小米 added after coming back stays when the store's coupon popup closes
        BianLiDianDetailActivity page = store("m1");
        row(page.findViewById(R.id.recyclerView_catogary), 0).findViewById(R.id.rl_item).performClick();
        row(page.findViewById(R.id.recyclerView_good), 2).findViewById(R.id.iv_add).performClick();
        page.findViewById(R.id.ll_youhuiquan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        idle();
        assertEquals("4", text(page, R.id.bv_unm));
        assertEquals("￥124.00", text(page, R.id.tv_totle_money));
        // The page is paused again so that the four-unit cart is what the cart tab reads.
        ReflectionHelpers.callInstanceMethod(page, "performPause");

        // a cart row bound again, as when it scrolls back into view, is not counted twice
        Activity main = home();
        main.findViewById(R.id.tab4).performClick();
        idle();
        RecyclerView stores = main.findViewById(R.id.recyclerView);
        RecyclerView lines = row(stores, 0).findViewById(R.id.recyclerView);
        row(lines, 0);
        row(lines, 1);
        row(lines, 1);
        assertEquals("￥124.00", own((ViewGroup) stores.getParent(), R.id.tv_total_money).getText().toString());
    }

    /**
     * Checkout from the cart tab shows 99.00 of goods plus 5.00 postage, so 104.00; a failed
     * Alipay payment still empties the stored cart and leaves a 待付款 order of ￥104.00.
     */
    @Test
    public void e5_checkoutFromTheCartLeavesAnUnpaidOrder() throws Exception {
        signIn("13800000001");
        fillStore();
        Activity main = home();
        main.findViewById(R.id.tab4).performClick();
        idle();
        RecyclerView stores = main.findViewById(R.id.recyclerView);
        RecyclerView lines = row(stores, 0).findViewById(R.id.recyclerView);
        row(lines, 0);
        row(lines, 1);
        own((ViewGroup) stores.getParent(), R.id.tv_submit).performClick();
        BianLiDianOrderSubmitActivity submit = (BianLiDianOrderSubmitActivity) next(main);
        // first saved address; goods 99.00 bear 5.00 postage; one platform coupon on offer
        assertEquals("河南省郑州市金水区花园路100号", text(submit, R.id.tv_address));
        assertEquals("1张可用", text(submit, R.id.tv_youhuiquan));
        assertEquals("郑州东便利店 ￥104.00 共3件 ￥5.0 店铺 配送方式 店铺优惠券 电话", rowText(submit.findViewById(R.id.recycler_view), 0));
        assertEquals("￥104.00", text(submit, R.id.tv_pay_money));

        // tv_peisong shows the postage line ll_peisongfei, and tv_ziti hides it again.
        submit.findViewById(R.id.tv_peisong).performClick();
        assertEquals(View.VISIBLE, submit.findViewById(R.id.ll_peisongfei).getVisibility());
        submit.findViewById(R.id.tv_ziti).performClick();
        assertEquals(View.GONE, submit.findViewById(R.id.ll_peisongfei).getVisibility());

        submit.findViewById(R.id.ll_address).performClick();
        Activity addresses = next(submit);
        // Gives the address list a calling activity, as a screen opened for a result has, so
        // tapping a row returns its choice through a result that back replays.
        shadowOf(addresses).setCallingActivity(submit.getComponentName());
        row(addresses.findViewById(R.id.recyclerView), 1).performClick();
        back(submit, addresses);
        assertEquals("河南省郑州市郑东新区商务内环1号", text(submit, R.id.tv_address));

        String order = payWithAlipay(submit);
        // showedToast searches every toast shown so far, which is needed because the latest one is
        // "支付失败".
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        assertEquals("", MMKVUtils.decodeString("shopcarinfo"));
        assertTrue(order, order.contains("郑州东便利店") && order.contains("￥104.00") && order.contains("待付款"));
    }

    @Test
    public void e5_backToDeliveryTheOrderGoesToTheAddressShown() throws Exception {
        signIn("13800000001");
        fillStore();
        Activity main = home();
        main.findViewById(R.id.tab4).performClick();
        idle();
        RecyclerView stores = main.findViewById(R.id.recyclerView);
        TextView checkout = own((ViewGroup) stores.getParent(), R.id.tv_submit);
        RecyclerView lines = row(stores, 0).findViewById(R.id.recyclerView);
        row(lines, 0);
        row(lines, 1);
        // an address picked at an earlier checkout is the one that 配送 shows again
        checkout.performClick();
        BianLiDianOrderSubmitActivity earlier = (BianLiDianOrderSubmitActivity) next(main);
        earlier.findViewById(R.id.ll_address).performClick();
        Activity addresses = next(earlier);
        shadowOf(addresses).setCallingActivity(earlier.getComponentName());
        row(addresses.findViewById(R.id.recyclerView), 1).performClick();
        back(earlier, addresses);

        // A fresh submit page again opens on the first saved address, so the assertion after the
        // switch shows that the earlier pick comes back through the switch and is not shown on
        // opening.
        checkout.performClick();
        BianLiDianOrderSubmitActivity submit = (BianLiDianOrderSubmitActivity) next(main);
        assertEquals("河南省郑州市金水区花园路100号", text(submit, R.id.tv_address));
        submit.findViewById(R.id.tv_ziti).performClick();
        submit.findViewById(R.id.tv_peisong).performClick();
        assertEquals("河南省郑州市郑东新区商务内环1号", text(submit, R.id.tv_address));
        payWithAlipay(submit);
        // The detail page is whatever the order list starts when its first row, the newest order,
        // is tapped; its tv_address must match the address shown at payment.
        MyOrderActivity orders = launch(MyOrderActivity.class, new Intent());
        row(orders.findViewById(R.id.recyclerView), 0).performClick();
        assertEquals("河南省郑州市郑东新区商务内环1号", text(next(orders), R.id.tv_address));
    }

    /**
     * 郑州东南区便利店 is listed first, at 3.50 with ￥0.0 postage, and 郑州东便利店 second, with 5.00, for 3.50
     * + 104.00 = 107.50. Switching the second block to 自提 through its ll_peisong popup drops the
     * 5.00, giving 99.00 + 3.50 = 102.50, which the order keeps.
     */
    @Test
    public void e5_aStoreSetToZiTiPaysNoPostage() throws Exception {
        signIn("13800000001");
        fillStore();
        fill(store("m4"), new int[]{0, 0, 1});
        Activity main = home();
        main.findViewById(R.id.tab4).performClick();
        idle();
        RecyclerView stores = main.findViewById(R.id.recyclerView);
        // Every goods row of both stores is bound before checkout, as the other cart tests do
        // before reading totals or checking out.
        for (int i = 0; i < 2; i++) {
            RecyclerView lines = row(stores, i).findViewById(R.id.recyclerView);
            for (int j = 0; j < lines.getAdapter().getItemCount(); j++) {
                row(lines, j);
            }
        }
        own((ViewGroup) stores.getParent(), R.id.tv_submit).performClick();
        BianLiDianOrderSubmitActivity submit = (BianLiDianOrderSubmitActivity) next(main);
        RecyclerView rv = submit.findViewById(R.id.recycler_view);
        assertEquals("郑州东南区便利店 ￥3.50 共1件 ￥0.0 店铺 配送方式 店铺优惠券 电话", rowText(rv, 0));
        assertEquals("郑州东便利店 ￥104.00 共3件 ￥5.0 店铺 配送方式 店铺优惠券 电话", rowText(rv, 1));
        assertEquals("￥107.50", text(submit, R.id.tv_pay_money));
        row(rv, 1).findViewById(R.id.ll_peisong).performClick();
        ArrayList<View> ziti = new ArrayList<>();
        // The popup's choices are found by their text, and the first view showing 自提 is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(ziti, "自提", View.FIND_VIEWS_WITH_TEXT);
        ziti.get(0).performClick();
        assertEquals("郑州东便利店 ￥99.00 共3件 ￥0.0 店铺 配送方式 店铺优惠券 电话", rowText(rv, 1));
        assertEquals("￥102.50", text(submit, R.id.tv_pay_money));
        String order = payWithAlipay(submit);
        assertTrue(order, order.contains("￥102.50"));
    }

    @Test
    public void e5_checkoutRefusesWithoutAddressOrSignIn() {
        // With no saved address for 13900000001, submit only shows "请新增收货地址", and tv_add_address
        // opens the address form.
        signIn("13900000001");
        BianLiDianDetailActivity store = store("m1");
        fill(store, new int[]{0, 2, 1});
        store.findViewById(R.id.tv_submit).performClick();
        BianLiDianOrderSubmitActivity submit = (BianLiDianOrderSubmitActivity) next(store);
        submit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请新增收货地址", ShadowToast.getTextOfLatestToast());
        submit.findViewById(R.id.tv_add_address).performClick();
        assertEquals(AddShouHuoAddressActivity.class.getName(), started(submit));
        // With userId overwritten, the same submit tap starts LoginActivity instead of submitting.
        MMKVUtils.encodeString("userId", "");
        submit.findViewById(R.id.tv_submit).performClick();
        assertEquals(LoginActivity.class.getName(), started(submit));
    }

    @Test
    public void j1_couponCentreClaimAndUse() {
        Activity main = home();
        // Before signIn, ll_youhuiquan on the me tab only starts LoginActivity; after signIn the
        // same tap opens the coupon centre listing five coupons.
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.ll_youhuiquan).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        signIn("13800000002");
        main.findViewById(R.id.ll_youhuiquan).performClick();
        KaQuanActivity centre = (KaQuanActivity) next(main);
        RecyclerView rv = centre.findViewById(R.id.recyclerView);
        assertEquals(5, rv.getAdapter().getItemCount());
        String first = rowText(rv, 0);
        assertTrue(first, first.contains("全场满50减5") && first.contains("满50可用") && first.contains("领取"));
        assertTrue(rowText(rv, 2).contains("郑州东便利店"));

        // a claimed coupon turns into "去使用"; one with a limit of two only after the second claim
        row(rv, 0).findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("去使用", text(row(rv, 0), R.id.tv_btn));
        row(rv, 1).findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("领取", text(row(rv, 1), R.id.tv_btn));
        row(rv, 1).findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("去使用", text(row(rv, 1), R.id.tv_btn));

        // "use": a platform coupon opens the mall, a store coupon its store
        row(rv, 0).findViewById(R.id.tv_btn).performClick();
        assertEquals(ShangChengActivity.class.getName(), started(centre));
        // For the store coupon the whole row is tapped, and the started intent carries the store
        // id m1 in the id extra, the same extra that store uses.
        row(rv, 2).performClick();
        Intent store = shadowOf(centre).getNextStartedActivity();
        assertEquals(BianLiDianDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("m1", store.getStringExtra("id"));
        // The centre's own ll_youhuiquan leads to the user's coupon list.
        centre.findViewById(R.id.ll_youhuiquan).performClick();
        assertEquals(MyYouHuiQuanActivity.class.getName(), started(centre));
    }

    /**
     * 13800000001 holds one coupon in each state. For each tab the test selects it, idles, checks
     * the single row and taps its button; only the button under 待使用 starts ShangChengActivity, and
     * the others start nothing.
     */
    @Test
    public void j2_myCouponsByState() {
        signIn("13800000001");
        MyYouHuiQuanActivity mine = launch(MyYouHuiQuanActivity.class, new Intent());
        TabLayout tabs = mine.findViewById(R.id.tablayout);
        ViewPager pager = mine.findViewById(R.id.viewpager);
        String[] tab = {"待使用", "已使用", "已过期"};
        String[] coupon = {"全场满50减5 满50可用", "便利店满30减3 满30可用", "全场满100减15 满100可用"};
        String[] button = {"去使用", "已使用", "已过期"};
        for (int t = 0; t < 3; t++) {
            assertEquals(tab[t], tabs.getTabAt(t).getText().toString());
            tabs.getTabAt(t).select();
            idle();
            // The fragment is reached through the pager adapter's getItem; its view exists only
            // after the tab select and idle above.
            RecyclerView rv = ((FragmentPagerAdapter) pager.getAdapter()).getItem(t).getView().findViewById(R.id.recyclerView);
            assertEquals(1, rv.getAdapter().getItemCount());
            String r = rowText(rv, 0);
            assertTrue(r, r.contains(coupon[t]) && r.contains(button[t]));
            row(rv, 0).findViewById(R.id.tv_btn).performClick();
            assertEquals(t == 0 ? ShangChengActivity.class.getName() : null, started(mine));
        }
    }

    /** 李四 claims 全场满50减5 and 便利店满30减3, fills the store and opens its checkout. */
    private BianLiDianOrderSubmitActivity checkoutWithCoupons() {
        // Claims come before fillStore, so the submit page opened at the end sees both coupons as
        // held.
        signIn("13800000002");
        KaQuanActivity centre = launch(KaQuanActivity.class, new Intent());
        row(centre.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_btn).performClick();   // 全场满50减5
        idle();
        // Row 2 of the centre is the store coupon for 郑州东便利店, as j1 shows.
        row(centre.findViewById(R.id.recyclerView), 2).findViewById(R.id.tv_btn).performClick();   // 便利店满30减3
        idle();
        fillStore();
        // A fresh m1 page is launched because fillStore paused its own; this page's tv_submit
        // checks out the store's 99.00 cart.
        BianLiDianDetailActivity store = store("m1");
        store.findViewById(R.id.tv_submit).performClick();
        BianLiDianOrderSubmitActivity submit = (BianLiDianOrderSubmitActivity) next(store);
        return submit;
    }

    /**
     * With the store coupon first, 104.00 - 3.00 = 101.00, shown in the block with -￥3.00. The
     * platform coupon then gives 101.00 - 5.00 = 96.00, with -￥5.00 in tv_money_youhui, and the
     * unpaid order keeps 96.00.
     */
    @Test
    public void j4_storeAndPlatformCouponsLowerTheTotal() throws Exception {
        BianLiDianOrderSubmitActivity submit = checkoutWithCoupons();
        RecyclerView rv = submit.findViewById(R.id.recycler_view);
        View block = row(rv, 0);
        assertEquals("1张可用", text(block, R.id.tv_youhuiquan));
        assertEquals("￥104.00", text(submit, R.id.tv_pay_money));

        // the store's coupon: 3.00 off this store
        block.findViewById(R.id.ll_youhuiquan).performClick();
        StoreChooseYouHuiQuanActivity mine = (StoreChooseYouHuiQuanActivity) next(submit);
        // The store chooser is given the goods total without postage, "99.00", as its totalmoney
        // extra.
        assertEquals("99.00", mine.getIntent().getStringExtra("totalmoney"));
        row(mine.findViewById(R.id.recyclerView_yes), 0).performClick();
        back(submit, mine);
        assertEquals("郑州东便利店 ￥101.00 共3件 ￥5.0 店铺 配送方式 店铺优惠券 电话 -￥3.00", rowText(rv, 0));
        assertEquals("￥101.00", text(submit, R.id.tv_pay_money));

        // the platform coupon: 5.00 off the order
        submit.findViewById(R.id.ll_youhuiquan).performClick();
        AllYHQActivity all = (AllYHQActivity) next(submit);
        assertTrue(rowText(all.findViewById(R.id.recyclerView_yes), 0).contains("全场满50减5"));
        row(all.findViewById(R.id.recyclerView_yes), 0).performClick();
        back(submit, all);
        assertEquals("-￥5.00", text(submit, R.id.tv_money_youhui));
        assertEquals("￥96.00", text(submit, R.id.tv_pay_money));

        String order = payWithAlipay(submit);
        assertTrue(order, order.contains("￥96.00") && order.contains("待付款"));
    }

    /**
     * With the platform coupon first, 104.00 - 5.00 = 99.00. Picking the store coupon afterwards
     * hides tv_money_youhui and leaves 104.00 - 3.00 = 101.00, so the platform discount is
     * dropped, and the order records 101.00.
     */
    @Test
    public void j4_aStoreCouponAfterThePlatformCouponDropsIt() throws Exception {
        BianLiDianOrderSubmitActivity submit = checkoutWithCoupons();
        RecyclerView rv = submit.findViewById(R.id.recycler_view);
        row(rv, 0);
        submit.findViewById(R.id.ll_youhuiquan).performClick();
        AllYHQActivity all = (AllYHQActivity) next(submit);
        row(all.findViewById(R.id.recyclerView_yes), 0).performClick();
        back(submit, all);
        assertEquals("￥99.00", text(submit, R.id.tv_pay_money));

        row(rv, 0).findViewById(R.id.ll_youhuiquan).performClick();
        StoreChooseYouHuiQuanActivity mine = (StoreChooseYouHuiQuanActivity) next(submit);
        row(mine.findViewById(R.id.recyclerView_yes), 0).performClick();
        back(submit, mine);
        row(rv, 0);
        assertEquals(View.GONE, submit.findViewById(R.id.tv_money_youhui).getVisibility());
        assertEquals("￥101.00", text(submit, R.id.tv_pay_money));
        String order = payWithAlipay(submit);
        assertTrue(order, order.contains("￥101.00"));
    }

    /**
     * ChooseYouHuiQuanActivity reads totalmoney from its intent. At 30, nothing is usable and the
     * coupon needing 50 sits in recyclerView_no. At 60, tapping the first usable coupon finishes
     * with RESULT_OK and an OrderCouponBean under "info" whose record id is rc1, without starting
     * any screen.
     */
    @Test
    public void j4_chooseCouponRunsFromItsIntent() {
        signIn("13800000001");
        ChooseYouHuiQuanActivity small = launch(ChooseYouHuiQuanActivity.class, new Intent().putExtra("totalmoney", "30"));
        assertEquals(0, ((RecyclerView) small.findViewById(R.id.recyclerView_yes)).getAdapter().getItemCount());
        assertTrue(rowText(small.findViewById(R.id.recyclerView_no), 0).contains("全场满50减5"));

        ChooseYouHuiQuanActivity big = launch(ChooseYouHuiQuanActivity.class, new Intent().putExtra("totalmoney", "60"));
        row(big.findViewById(R.id.recyclerView_yes), 0).performClick();
        assertTrue(big.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(big).getResultCode());
        OrderCouponBean chosen = shadowOf(big).getResultIntent().getParcelableExtra("info");
        assertEquals("rc1", chosen.getRecordId());
        assertNull(started(big));
    }
}
