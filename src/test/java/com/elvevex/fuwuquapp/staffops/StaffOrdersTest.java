/*
 * Checks how store staff handle orders: state tabs, search by customer phone, shipping mail orders
 * with a courier and a waybill code (typed or read from a QR image), verifying pickup orders by
 * scanning the customer's code, refunds, and points orders. Most tests reach the list through
 * orders(), find a row by its code with open(), answer the dialog with confirm(), and compare
 * toasts and sorted code lists. Outcomes are also checked from the customer's side through
 * customerRows or the Me tab, which sign in as a customer; where a staff list is needed after
 * that, the test opens it again through orders().
 */
package com.elvevex.fuwuquapp.staffops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.server.activitys.OrderListActivity;
import com.elvevex.fuwuquapp.server.activitys.Service_OrderSearchActivity;
import com.king.zxing.util.CodeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics gives real bitmap drawing and PNG encoding, which the QR images written to files
 * and read from the customer's screen depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaffOrdersTest extends AppTestCase {

    private static List<String> codes(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(R.id.tv_order_code)).getText().toString());
        }
        // Sorting makes the comparison independent of the order in which the tab shows its rows.
        java.util.Collections.sort(out);
        return out;
    }

    private static RecyclerView tab(Activity list, int i) {
        // lets a pull-to-refresh started by the app run its header animation
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ViewPager pager = list.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        idle();
        // The fragment for this position is taken from the adapter rather than searched for in the
        // view tree, because ViewPager keeps neighbouring pages attached as well.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return f.getView().findViewById(R.id.recyclerView);
    }


    private OrderListActivity orders(String phone) {
        Activity store = staffHome(phone);
        // The account must be a store account whose home is StoreMainActivity; otherwise the test
        // fails here rather than at a missing view.
        assertEquals("StoreMainActivity", store.getClass().getSimpleName());
        store.findViewById(R.id.ll_order_goods).performClick();
        return (OrderListActivity) next(store);
    }

    /** Opens the row of the given order on a tab of the staff order list. */
    private Activity open(Activity list, int tab, String payId) {
        // Only the first row whose code equals payId is opened; if no row matches, the
        // AssertionError names the order and the tab.
        RecyclerView rv = tab(list, tab);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (((TextView) r.findViewById(R.id.tv_order_code)).getText().toString().equals(payId)) {
                r.performClick();
                return next(list);
            }
        }
        throw new AssertionError(payId + " not on tab " + tab);
    }

    /** Presses a button that asks first, answers 确定, returns the toast. */
    private static String confirm(Activity a, int button) {
        a.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the action finish before the toast is read; a
        // press that shows no new toast returns the previous text.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The customer c1's rows of one merchant on a tab of 我的订单 (entry on the Me tab). */
    private int customerRows(int entry, String merchant) {
        signIn("13800000001");
        Activity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(entry).performClick();
        Activity orders = next(main);
        ViewPager pager = orders.findViewById(R.id.viewpager);
        // The page shown when the list opens is the one counted; no tab is switched.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        int n = 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A row counts only when texts(...) of it contains the merchant name, so rows of other
            // merchants on the same tab are left out.
            if (texts(row(rv, i)).contains(merchant)) n++;
        }
        return n;
    }

    /** Puts the QR image where the scanner stand-in reads it, then presses the scan button. */
    private Activity scan(Activity from, int button, Bitmap qr) throws Exception {
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The system property stays set for the rest of the JVM run, so a later scan that does not
        // set it again would read this same file.
        System.setProperty("zxing.scan.file", file.getPath());
        from.findViewById(button).performClick();
        Activity sao = next(from);
        // a user takes a moment before the next tap; lists refreshed by the scan's event settle
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return sao;
    }

    @Test
    public void storeOrdersByStateAndSearchByPhone() {
        OrderListActivity list = orders("13900000001");
        // Tab 0 holds all four store orders, and tabs 1 to 3 each hold a subset; for example,
        // P1004 and P1005 are both on tab 3.
        assertEquals(List.of("P1002", "P1003", "P1004", "P1005"), codes(tab(list, 0)));
        assertEquals(List.of("P1002"), codes(tab(list, 1)));
        assertEquals(List.of("P1003"), codes(tab(list, 2)));
        assertEquals(List.of("P1004", "P1005"), codes(tab(list, 3)));
        // recreated by the system, e.g. on rotation, each tab still lists this store's orders
        assertEquals(List.of("P1002"), codes(tab(recreated(OrderListActivity.class, list.getIntent()), 1)));

        list.findViewById(R.id.rl_search).performClick();
        Service_OrderSearchActivity search = (Service_OrderSearchActivity) next(list);
        search.findViewById(R.id.tv_search).performClick();
        // An empty phone is refused with a toast straight from the click, without idling.
        assertEquals("请输入订单手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("13800000001");
        search.findViewById(R.id.tv_search).performClick();
        idle();
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        // The search reuses one RecyclerView: the first phone matches four orders, and the second
        // matches none, which shows ll_empty_view.
        assertEquals(4, rv.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.et_search)).setText("13800000002");
        search.findViewById(R.id.tv_search).performClick();
        idle();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_empty_view).getVisibility());
    }

    @Test
    public void shipMailOrderWithScannedWaybillThenResend() throws Exception {
        OrderListActivity list = orders("13900000001");
        Activity d = open(list, 1, "P1002");
        // The courier name is checked before the waybill code, so pressing with both fields empty
        // names the courier.
        assertEquals("请输入快递名称", confirm(d, R.id.tv_submit_fahuo));
        // et_kuaidi_name opens a popup list rather than taking typed text; the chosen entry's text
        // is copied into it.
        d.findViewById(R.id.et_kuaidi_name).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "顺丰快递");
        assertEquals("顺丰快递", ((TextView) d.findViewById(R.id.et_kuaidi_name)).getText().toString());
        assertEquals("请输入快递单号", confirm(d, R.id.tv_submit_fahuo));

        // The scanned image encodes the waybill code, and the detail screen puts the decoded text
        // into et_kuaidi_code.
        scan(d, R.id.iv_saoyisao, CodeUtils.createQRCode("SF2000000009", 600));
        assertEquals("SF2000000009", ((EditText) d.findViewById(R.id.et_kuaidi_code)).getText().toString());
        assertEquals("发货成功", confirm(d, R.id.tv_submit_fahuo));
        // After shipping, the next screen shows the code that was sent and lets it be edited and
        // sent again; that second press finishes the screen.
        Activity shipped = next(d);
        assertEquals("SF2000000009", ((EditText) shipped.findViewById(R.id.et_kuaidi_code)).getText().toString());
        ((EditText) shipped.findViewById(R.id.et_kuaidi_code)).setText("SF2000000010");
        assertEquals("物流信息已更新", confirm(shipped, R.id.tv_submit_fahuo));
        assertTrue(shipped.isFinishing());

        // Shipping moves P1002 from tab 1 to tab 2, where it keeps the updated code; the
        // customer's ll_order_yichuli list then counts two rows for this merchant, matching P1002
        // and P1003.
        assertEquals(List.of(), codes(tab(list, 1)));
        assertEquals(List.of("P1002", "P1003"), codes(tab(list, 2)));
        assertEquals("SF2000000010", ((EditText) open(list, 2, "P1002").findViewById(R.id.et_kuaidi_code)).getText().toString());
        assertEquals(2, customerRows(R.id.ll_order_yichuli, "郑州东便利店"));
    }

    @Test
    public void pickupVerifiedByScanningCustomersCode() throws Exception {
        signIn("13800000001");
        Intent paid = new Intent();
        paid.putExtra("id", "P2002");
        Activity page = launch(com.elvevex.fuwuquapp.activity.RestaurantDaiFaHuoOrderDetailActivity.class, paid);
        ImageView qr = page.findViewById(R.id.img_erweima);
        // The customer's QR code appears asynchronously, so the loop sleeps in real time and
        // idles, up to 100 times 50 ms (about five seconds), until the ImageView holds a
        // BitmapDrawable; if it never does, the cast below fails.
        for (int i = 0; i < 100 && !(qr.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();

        Activity store = staffHome("13900000003");
        // Scanning from the staff home's ll_saoyisao finishes the scanner screen and opens the
        // detail of the order whose code was in the image.
        Activity sao = scan(store, R.id.ll_saoyisao, code);
        assertTrue(sao.isFinishing());
        Activity d = next(sao);
        assertEquals("P2002", ((TextView) d.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("核销成功", confirm(d, R.id.tv_submit_queren));
        Activity done = next(d);
        assertEquals("P2002", ((TextView) done.findViewById(R.id.tv_order_code)).getText().toString());
        // Verification moves P2002 onto tab 2 beside P2003, and the customer counts two handled
        // rows for this merchant.
        assertEquals(List.of("P2002", "P2003"), codes(tab(orders("13900000003"), 2)));
        assertEquals(2, customerRows(R.id.ll_order_yichuli, "郑州东餐厅"));
    }

    @Test
    public void refundFromEachDetailScreen() {
        OrderListActivity list = orders("13900000001");
        // The refund button works on the detail reached from each of tabs 1, 2 and 3.
        assertEquals("退款成功", confirm(open(list, 1, "P1002"), R.id.tv_submit_tuikuan));
        assertEquals("退款成功", confirm(open(list, 2, "P1003"), R.id.tv_submit_tuikuan));
        assertEquals("退款成功", confirm(open(list, 3, "P1004"), R.id.tv_submit_tuikuan));
        Activity done = open(list, 3, "P1005");
        // P1005 is already refunded, so the answer is 该订单已退款 and the detail screen stays open.
        assertEquals("该订单已退款", confirm(done, R.id.tv_submit_tuikuan));
        assertTrue(!done.isFinishing());
        // A freshly opened list is read here: all four of the store's orders sit on tab 3, and the
        // customer counts four refunded rows.
        assertEquals(List.of("P1002", "P1003", "P1004", "P1005"), codes(tab(orders("13900000001"), 3)));
        assertEquals(4, customerRows(R.id.ll_order_yituikuan, "郑州东便利店"));

        list = orders("13900000003");
        assertEquals("退款成功", confirm(open(list, 1, "P2002"), R.id.tv_submit_tuikuan));
        assertEquals("退款成功", confirm(open(list, 2, "P2003"), R.id.tv_submit_tuikuan));
        assertEquals("退款成功", confirm(open(list, 3, "P2004"), R.id.tv_submit_tuikuan));
        // The same holds for the second store; P2005 is not refunded in this test, yet it appears
        // on tab 3 with the rest.
        assertEquals(List.of("P2002", "P2003", "P2004", "P2005"), codes(tab(orders("13900000003"), 3)));
        assertEquals(4, customerRows(R.id.ll_order_yituikuan, "郑州东餐厅"));
    }

    private Activity pointsOrders() {
        Activity store = staffHome("13900000001");
        // ll_order_jifen opens the points order list; shipping moves an order from tab 0 to tab 1.
        store.findViewById(R.id.ll_order_jifen).performClick();
        return next(store);
    }

    @Test
    public void pointsOrderShippedThenShownAsShipped() {
        Activity list = pointsOrders();
        assertEquals(List.of("P4002"), codes(tab(list, 0)));
        assertEquals(List.of("P4003"), codes(tab(list, 1)));
        Activity d = open(list, 0, "P4002");
        // Points orders show their price in points, for example 200积分.
        assertEquals("200积分", ((TextView) d.findViewById(R.id.tv_pay_money)).getText().toString());
        assertEquals("请输入快递名称", confirm(d, R.id.tv_submit_fahuo));
        d.findViewById(R.id.et_kuaidi_name).performClick();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "中通快递");
        assertEquals("请输入快递单号", confirm(d, R.id.tv_submit_fahuo));
        ((EditText) d.findViewById(R.id.et_kuaidi_code)).setText("ZT2000000002");
        assertEquals("发货成功", confirm(d, R.id.tv_submit_fahuo));
        Activity shipped = next(d);
        assertEquals("ZT2000000002", ((EditText) shipped.findViewById(R.id.et_kuaidi_code)).getText().toString());
        assertEquals(List.of(), codes(tab(list, 0)));
        assertEquals(List.of("P4002", "P4003"), codes(tab(list, 1)));
        Activity earlier = open(list, 1, "P4003");
        // The order shipped earlier keeps its own code, so shipping P4002 did not overwrite other
        // records.
        assertEquals("ZT2000000001", ((EditText) earlier.findViewById(R.id.et_kuaidi_code)).getText().toString());
    }

    @Test
    public void pointsOrderRefundedGivesPointsBack() {
        Activity list = pointsOrders();
        assertEquals("退款成功", confirm(open(list, 0, "P4002"), R.id.tv_submit_tuikuan));
        assertEquals(List.of(), codes(tab(list, 0)));
        signIn("13800000001");
        Activity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_me).performClick();
        idle();
        // After the 200-point order is refunded, the customer's Me tab is expected to show a
        // balance of 1000.
        assertEquals("1000", ((TextView) main.findViewById(R.id.tv_jifen)).getText().toString());
    }

    /**
     * Stops descending at a matching TextView but still scans its siblings, so every entry with
     * exactly this text is clicked.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
