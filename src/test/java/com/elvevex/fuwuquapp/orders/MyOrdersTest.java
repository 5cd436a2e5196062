/*
 * Drives the customer's order screens under Robolectric and checks what each state's list and
 * detail page show and do. Each test signs in as a seeded customer, reaches MyOrderActivity
 * through an order entry on the Me tab, and inspects the pager's current page. It reads rows by
 * binding every adapter position itself, picks a row by an exact visible text and clicks it to
 * reach the detail activity for that order's state and store kind. Payment, refund and review
 * tests then act on a detail page and reopen the lists to see whether the order moved, so later
 * assertions in a test depend on its earlier steps.
 */
package com.elvevex.fuwuquapp.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.CompleteZiTiOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.DaiFaHuoOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.DaiShouHuoPeiSongOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.DaiShouHuoZiTiOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.DaiZhiFuOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.GoodsPingJiaActivity;
import com.elvevex.fuwuquapp.activity.GoodsPingJiaListActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.activity.MyOrderActivity;
import com.elvevex.fuwuquapp.activity.PaySuccessOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDaiFaHuoOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDaiZhiFuOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantPaySuccessOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantYiFaHuoOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantYiTuiKuanOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.WebViewActivity22;
import com.elvevex.fuwuquapp.activity.YiFaHuoOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.YiTuiKuanOrderDetailActivity;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** H1–H6: the customer's orders, from the Me tab's order entries. Seed user c1 has orders in every state. */
public class MyOrdersTest extends AppTestCase {

    /** Me tab → the order entry with the given id → MyOrderActivity. */
    private MyOrderActivity orders(int entry) {
        Activity main = launch(MainActivity.class, new Intent());
        // The Me tab has to be shown and the looper run before the entry id can be found and
        // clicked.
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(entry).performClick();
        // The cast holds only when signed in; a signed-out click starts LoginActivity instead (see
        // h1_signedOutUserIsSentToLogin), so every caller signs in first.
        return (MyOrderActivity) next(main);
    }

    /**
     * Pager index of the shown state; the entries used here map to 0 (daizhifu), 1 (daichuli), 2
     * (complete) and 3 (yituikuan).
     */
    private static int tab(Activity a) {
        return ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** The list of the tab the pager shows. */
    private static RecyclerView list(Activity a) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The adapter is asked for the item at the current position to get that page's fragment;
        // its view must already exist, so the page has to have been created by the pager.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return f.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Binds each position into a fresh view holder instead of reading the RecyclerView's children,
     * so rows that were never laid out can still be read and clicked.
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

    private static View row(Activity a, String text) {
        for (View r : rows(list(a))) {
            // texts gives one string per text view, so contains needs a whole text to match: a row
            // matches by its store name or its price, not by a fragment of either.
            if (texts(r).contains(text)) {
                return r;
            }
        }
        // A missing row fails the test with the searched text in the message.
        throw new AssertionError("no row with " + text);
    }

    /** Clicks the first row showing the text and starts the screen it opens. */
    private Activity open(Activity a, String text) {
        row(a, text).performClick();
        // The list stays open, so callers can call open on the same list several times.
        return next(a);
    }

    private static String all(Activity a) {
        // toString joins every text on the screen, so contains here matches substrings, unlike
        // row's exact match.
        return texts(a.getWindow().getDecorView()).toString();
    }

    // Refunds and reviews post an EventBus refresh; order lists left open by earlier tests in this JVM
    // may toast their own failure after it, so those successes are checked with showedToast.
    private static void confirm() {
        // Needs a dialog from the click just before; the idle then lets the request run and its
        // toast appear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Intent withId(String id) {
        // Detail screens launched directly receive the order code under the "id" extra.
        return new Intent().putExtra("id", id);
    }

    @Test
    public void h1_ordersListedByStateAndRowsOpenTheirDetail() {
        signIn("13800000001");
        MyOrderActivity a = orders(R.id.ll_order_daizhifu);
        assertEquals(0, tab(a));
        // Three unpaid orders in the seed; the first row matching a store name is used below.
        assertEquals(3, list(a).getAdapter().getItemCount());
        assertTrue(texts(row(a, "郑州东便利店")).contains("￥62.90"));
        assertTrue(open(a, "郑州东便利店") instanceof DaiZhiFuOrderDetailActivity);
        // The same list holds store and restaurant orders; each opens its own detail class.
        assertTrue(open(a, "郑州东餐厅") instanceof RestaurantDaiZhiFuOrderDetailActivity);

        a = orders(R.id.ll_order_daichuli);
        assertEquals(1, tab(a));
        assertTrue(open(a, "郑州东便利店") instanceof DaiFaHuoOrderDetailActivity);
        assertTrue(open(a, "郑州东驿站客房") instanceof RestaurantDaiFaHuoOrderDetailActivity);

        a = orders(R.id.ll_order_yituikuan);
        assertEquals(3, tab(a));
        // Six orders in the refund state; h3 expects seven after one refund request.
        assertEquals(6, list(a).getAdapter().getItemCount());

        // the fifth entry (已完成) lands on 已处理, whose rows carry the review button
        a = orders(R.id.ll_order_complete);
        assertEquals(2, tab(a));
        assertEquals(3, list(a).getAdapter().getItemCount());
        // Only the rows of this state show ll_bottom, which holds the review button used in h5.
        assertEquals(View.VISIBLE, row(a, "郑州东便利店").findViewById(R.id.ll_bottom).getVisibility());
        assertTrue(open(a, "郑州东便利店") instanceof YiFaHuoOrderDetailActivity);
    }

    @Test
    public void h1_signedOutUserIsSentToLogin() {
        Activity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.ll_order_daichuli).performClick();
        // The click starts LoginActivity in place of the order list.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Nothing else was queued, so the order list is not opened behind the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void h2_payingAnUnpaidOrderLeavesItUnpaid() throws InterruptedException {
        signIn("13800000001");
        MyOrderActivity a = orders(R.id.ll_order_daizhifu);
        Activity d = open(a, "郑州东便利店");
        String shown = all(d);
        // The screen text is the failure message, so a failed check prints what was shown.
        assertTrue(shown, shown.contains("T1001") && shown.contains("张三") && shown.contains("￥62.90"));

        d.findViewById(R.id.tv_submit).performClick();
        idle();
        // The first toast is the one for the first payment route; the loop below waits for the
        // second.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Alipay's real SDK answers on its own thread without a payment
        for (int i = 0; i < 100 && "请先安装微信".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        assertFalse(d.isFinishing());

        // Reopened, the list still counts three and the row opens the unpaid detail, so the order
        // did not move.
        a = orders(R.id.ll_order_daizhifu);
        assertEquals(3, list(a).getAdapter().getItemCount());
        assertTrue(open(a, "郑州东便利店") instanceof DaiZhiFuOrderDetailActivity);
    }

    @Test
    public void h3_refundRequestMovesThePaidOrderToRefunds() {
        signIn("13800000001");
        MyOrderActivity a = orders(R.id.ll_order_daichuli);
        Activity d = open(a, "郑州东便利店");
        String shown = all(d);
        assertTrue(shown, shown.contains("P1002") && shown.contains("请尽快发货") && shown.contains("￥84.80"));
        d.findViewById(R.id.tv_submit_tuikuan).performClick();
        confirm();
        // showedToast, not the latest toast, for the reason given above confirm.
        assertTrue(ShadowToast.showedToast("退款申请已提交"));
        // A successful request closes the detail page.
        assertTrue(d.isFinishing());

        a = orders(R.id.ll_order_yituikuan);
        // Seven, where h1 counts six: the refunded order joined the list and shows 退款中 in its row.
        assertEquals(7, list(a).getAdapter().getItemCount());
        assertTrue(texts(row(a, "￥84.80")).contains("退款中"));
        // Two orders remain on the daichuli page after the refunded one left it.
        assertEquals(2, list(orders(R.id.ll_order_daichuli)).getAdapter().getItemCount());

        // the same order asked again: the server refuses and the screen stays
        d = launch(DaiFaHuoOrderDetailActivity.class, withId("P1002"));
        d.findViewById(R.id.tv_submit_tuikuan).performClick();
        confirm();
        // On this refusal the latest toast is the server's message, and the page does not finish.
        assertEquals("当前订单状态不可申请退款", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
    }

    @Test
    public void h3_restaurantOrderRefundRequest() {
        signIn("13800000001");
        Activity d = open(orders(R.id.ll_order_daichuli), "郑州东餐厅");
        String shown = all(d);
        assertTrue(shown, shown.contains("P2002") && shown.contains("少放辣"));
        d.findViewById(R.id.tv_submit_tuikuan).performClick();
        confirm();
        assertTrue(ShadowToast.showedToast("退款申请已提交"));
        // The restaurant order's row in the refund list is found by its amount.
        assertTrue(texts(row(orders(R.id.ll_order_yituikuan), "￥36.00")).contains("退款中"));
    }

    /** The pages shown after a successful payment (not reachable here: payment answers unpaid). */
    @Test
    public void h3_paySuccessPagesRefundTheWholeOrder() {
        signIn("13800000001");
        Activity p = launch(PaySuccessOrderDetailActivity.class, withId("T1002"));
        assertTrue(all(p).contains("￥84.80"));
        // On this page tv_submit refunds at once, with no confirm dialog.
        p.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        // A full refund shows 已退款, where a refund request shows 退款中.
        assertTrue(texts(row(orders(R.id.ll_order_yituikuan), "￥84.80")).contains("已退款"));

        // Reopened for the same order, the page gets the server's refusal and stays open.
        p = launch(PaySuccessOrderDetailActivity.class, withId("T1002"));
        p.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("该订单没有可退款的商品", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());

        p = launch(RestaurantPaySuccessOrderDetailActivity.class, withId("T2002"));
        assertTrue(all(p).contains("75418896"));
        p.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(orders(R.id.ll_order_yituikuan), "￥36.00")).contains("已退款"));
    }

    @Test
    public void h4_shippedOrderDetailAndExpressLookup() {
        signIn("13800000001");
        MyOrderActivity a = orders(R.id.ll_order_yichuli);
        Activity d = open(a, "郑州东便利店");
        String shown = all(d);
        // The page also shows a deduction of 3.00 for this shipped order.
        assertTrue(shown, shown.contains("P1003") && shown.contains("顺丰快递") && shown.contains("-￥3.00"));
        // The logistics button opens a web page, not a native screen.
        d.findViewById(R.id.tv_submit_wuliu).performClick();
        Activity web = next(d);
        assertTrue(web instanceof WebViewActivity22);
        assertEquals("快递查询", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded URL is the test server's base URL with the express code as the query.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith("kuaidi.html?code=SF1000000001"));

        // The shipped list is still usable after opening a detail, so its restaurant row is opened
        // too.
        Activity r = open(a, "郑州东餐厅");
        assertTrue(r instanceof RestaurantYiFaHuoOrderDetailActivity);
        assertTrue(all(r).contains("P2003"));
    }

    @Test
    public void h5_reviewWithStarsTextAndPhotoShowsInGoodsReviews() {
        signIn("13800000001");
        MyOrderActivity a = orders(R.id.ll_order_yichuli);
        // The review button inside the row opens the review screen, not the row itself.
        row(a, "郑州东驿站客房").findViewById(R.id.tv_pingjia).performClick();
        Activity pj = next(a);
        assertTrue(pj instanceof GoodsPingJiaActivity);

        RecyclerView pics = pj.findViewById(R.id.recyclerView);
        // The first cell of the photo grid starts the album picker.
        rows(pics).get(0).performClick();
        Intent album = shadowOf(pj).getNextStartedActivity();
        assertEquals(EasyPhotosActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo("/sdcard/room.jpg"));
        // The picked photo comes back under the picker's result key with RESULT_OK; the grid then
        // counts 2 cells.
        shadowOf(pj).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
        assertEquals(2, pics.getAdapter().getItemCount());

        View star = pj.findViewById(R.id.star);
        float d = pj.getResources().getDisplayMetrics().density;
        // An ACTION_UP 75 dp along the star bar (dp times density gives pixels) sets the rating
        // from the touch position; the label then reads 一般.
        star.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 75 * d, 5, 0));
        assertEquals("一般", ((TextView) pj.findViewById(R.id.tv_pingjia)).getText().toString());
        ((EditText) pj.findViewById(R.id.et_note)).setText("房间安静");
        pj.findViewById(R.id.tv_submit).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("评价成功"));
        assertTrue(pj.isFinishing());

        // The goods g11 review list now holds exactly this one review, with its text.
        Activity reviews = launch(GoodsPingJiaListActivity.class, withId("g11"));
        RecyclerView rv = reviews.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(texts(rows(rv).get(0)).contains("房间安静"));
    }

    @Test
    public void h5_emptyReviewIsSentAsIsAndAReviewedOrderIsRefused() {
        signIn("13800000001");
        Activity r = open(orders(R.id.ll_order_yichuli), "郑州东驿站客房");
        assertTrue(r instanceof RestaurantYiFaHuoOrderDetailActivity);
        // The detail page's ll_pingjia opens the same review screen as the list's button.
        r.findViewById(R.id.ll_pingjia).performClick();
        Activity pj = next(r);
        // no stars touched, no text: the code sends 5 stars and the starting label
        pj.findViewById(R.id.tv_submit).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("评价成功"));
        // A successful review closes both the review screen and the detail page that opened it.
        assertTrue(pj.isFinishing() && r.isFinishing());
        RecyclerView rv = launch(GoodsPingJiaListActivity.class, withId("g11")).findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Reviewing the same order again is refused by the server, and the screen stays open.
        pj = launch(GoodsPingJiaActivity.class, withId("P3003"));
        pj.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("该订单已评价", ShadowToast.getTextOfLatestToast());
        assertFalse(pj.isFinishing());
    }

    @Test
    public void h6_refundedOrderDetail() {
        signIn("13800000001");
        MyOrderActivity a = orders(R.id.ll_order_yituikuan);
        // Picks the first row showing the state text 已退款.
        Activity d = open(a, "已退款");
        assertTrue(d instanceof YiTuiKuanOrderDetailActivity);
        String shown = all(d);
        assertTrue(shown, shown.contains("P1005") && shown.contains("已退款") && shown.contains("￥55.00"));
        d = open(a, "郑州东驿站客房");
        assertTrue(d instanceof RestaurantYiTuiKuanOrderDetailActivity);
        assertTrue(all(d).contains("P3004"));
    }

    /** Nothing starts these three; they read no extras and only copy the order code or go back. */
    @Test
    public void detailScreensNothingStarts() {
        // A raw Class array, since a generic array of Class types cannot be created.
        for (Class<? extends Activity> c : new Class[]{CompleteZiTiOrderDetailActivity.class,
                DaiShouHuoPeiSongOrderDetailActivity.class, DaiShouHuoZiTiOrderDetailActivity.class}) {
            // An empty Intent suffices, since these screens read no extras.
            Activity d = launch(c, new Intent());
            d.findViewById(R.id.tv_copy).performClick();
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
            d.findViewById(R.id.img_back).performClick();
            assertTrue(d.isFinishing());
        }
    }
}
