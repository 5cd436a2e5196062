/*
 * Exercises restaurant ordering against the test server: the restaurant list and its name search,
 * a menu with cart, coupons and dish pages, checkout with a platform coupon that leaves an unpaid
 * order, and the order pages with pickup code and refunds. Most tests start from home() and reach
 * one restaurant's menu through openRestaurant. The order pages are launched directly with an id
 * extra. Work that finishes later, such as QR images and payment callbacks, is waited on with
 * await, which polls and idles the main looper.
 */
package com.elvevex.fuwuquapp.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.AllYHQActivity;
import com.elvevex.fuwuquapp.activity.FoodsDetailActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.activity.MyOrderActivity;
import com.elvevex.fuwuquapp.activity.RestaurantDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantListActivity;
import com.elvevex.fuwuquapp.activity.PaySuccessActivity;
import com.elvevex.fuwuquapp.activity.RestaurantOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.RestaurantOrderSubmitActivity;
import com.elvevex.fuwuquapp.activity.RestaurantPaySuccessOrderDetailActivity;
import com.elvevex.fuwuquapp.activity.SearchRestaurantGoodsListActivity;
import com.elvevex.fuwuquapp.activity.WelcomeActivity;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

public class FoodTest extends AppTestCase {

    /** Welcome (agreement already accepted) → MainActivity after its delay. */
    Activity home() {
        // With the agreement already accepted, the welcome screen moves on by itself once the
        // looper is advanced two seconds.
        MMKVUtils.encodeString("agree_xieyi", "1");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(welcome);
    }

    /** The first row of My orders' unpaid tab, opened as the failed payment does. */
    String firstUnpaidOrder() {
        // A new MyOrderActivity is opened with no extras, and all text of its first row is
        // returned for contains checks.
        MyOrderActivity orders = launch(MyOrderActivity.class, new Intent());
        RecyclerView rv = orders.findViewById(R.id.recyclerView);
        return rowText(rv, 0);
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
     * results posted from other threads run. It then asserts the condition, failing without a
     * message if it never held.
     */
    static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the list starts with two restaurants and that the search leaves exactly one,
     * then opens it; the search text must match a single name.
     */
    private RestaurantDetailActivity openRestaurant(String search) {
        Activity main = home();
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.ll_dianchan).performClick();
        RestaurantListActivity list = (RestaurantListActivity) next(main);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        ((EditText) list.findViewById(R.id.et_search)).setText(search);
        list.findViewById(R.id.tv_search).performClick();
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).performClick();
        return (RestaurantDetailActivity) next(list);
    }

    @Test
    public void f1_restaurantsNearbySearchedByNameOpenTheirMenu() {
        Activity main = home();
        main.findViewById(R.id.ll_dianchan).performClick();
        RestaurantListActivity list = (RestaurantListActivity) next(main);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The first unfiltered row is 郑州东餐厅. Searching 面馆 keeps only 中牟面馆, whose row also shows
        // its service area and opening hours.
        assertTrue(rowText(rv, 0).contains("郑州东餐厅"));
        ((EditText) list.findViewById(R.id.et_search)).setText("面馆");
        list.findViewById(R.id.tv_search).performClick();
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        String r = rowText(rv, 0);
        assertTrue(r, r.contains("中牟面馆") && r.contains("中牟服务区") && r.contains("06:00-21:00"));
        row(rv, 0).performClick();
        Activity detail = next(list);
        assertTrue(detail instanceof RestaurantDetailActivity);
        // The row passes the restaurant id to the menu in the id extra.
        assertEquals("m6", detail.getIntent().getStringExtra("id"));
        assertEquals("中牟面馆", text(detail, R.id.tv_title));
    }

    @Test
    public void f2_menuCartDishAndSearch() {
        // Signed in, because adding to the cart while signed out opens login instead.
        signIn("13800000001");
        RestaurantDetailActivity detail = openRestaurant("郑州东");
        assertEquals("郑州东餐厅", text(detail, R.id.tv_title));
        RecyclerView cats = detail.findViewById(R.id.recyclerView_catogary);
        RecyclerView goods = detail.findViewById(R.id.recyclerView_good);
        assertEquals(2, cats.getAdapter().getItemCount());
        assertTrue(rowText(goods, 0).contains("羊肉烩面"));

        // the food cart: two bowls of noodles and, from the second category, one rice
        View noodles = row(goods, 0);
        noodles.findViewById(R.id.iv_add).performClick();
        noodles.findViewById(R.id.iv_add).performClick();
        // Choosing the second category reloads the dish list, so row 0 becomes rice.
        row(cats, 1).findViewById(R.id.rl_item).performClick();
        assertTrue(rowText(goods, 0).contains("米饭"));
        row(goods, 0).findViewById(R.id.iv_add).performClick();
        // The badge counts items, not dishes: 2 + 1 = 3. The total is 2 × 18.00 + 2.00 = 38.00,
        // where the noodle price of 18.00 follows from checkout's 3 × 18.00 = 54.00.
        assertEquals("3", text(detail, R.id.bv_unm));
        assertEquals("￥38.00", text(detail, R.id.tv_totle_money));

        // claim the restaurant's coupon from the coupon popup
        detail.findViewById(R.id.ll_youhuiquan).performClick();
        // The coupon list lives in the popup just opened by the coupon row.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView coupons = pop.getContentView().findViewById(R.id.recyclerView);
        View coupon = row(coupons, 0);
        assertTrue(String.join(" ", texts(coupon)).contains("餐厅满50减8"));
        coupon.findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // After claiming, the same row's button must read 已领取, so the list is updated in place.
        assertEquals("已领取", ((TextView) row(coupons, 0).findViewById(R.id.tv_btn)).getText().toString());

        // a dish: details, its review and the restaurant's other dishes; the cart is kept in MMKV
        row(goods, 0).findViewById(R.id.rl_item).performClick();
        // The cart is already in restaurant_shopcar when the dish page opens, and that page shows
        // the same count of 3 as the menu.
        assertTrue(MMKVUtils.decodeString("restaurant_shopcar").contains("g10"));
        FoodsDetailActivity food = (FoodsDetailActivity) next(detail);
        assertEquals("米饭", text(food, R.id.tv_title));
        assertEquals("郑州东餐厅", text(food, R.id.tv_name_bianlidian));
        assertEquals("3", text(food, R.id.bv_unm));
        RecyclerView rec = food.findViewById(R.id.recyclerView);
        // The dish page also lists the restaurant's other dishes, with noodles first.
        assertTrue(rowText(rec, 0).contains("羊肉烩面"));

        // dish search inside the restaurant
        detail.findViewById(R.id.rl_search).performClick();
        SearchRestaurantGoodsListActivity search = (SearchRestaurantGoodsListActivity) next(detail);
        search.findViewById(R.id.tv_search).performClick();
        // An empty search is refused with a toast.
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("烩面");
        search.findViewById(R.id.tv_search).performClick();
        idle();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(rowText(found, 0).contains("羊肉烩面"));
    }

    @Test
    public void f2_dishReviewsAndSignedOutCart() {
        RestaurantDetailActivity detail = openRestaurant("郑州东");
        RecyclerView goods = detail.findViewById(R.id.recyclerView_good);
        // Signed out, adding a dish starts LoginActivity and the cart stays empty, so submitting
        // is refused.
        row(goods, 0).findViewById(R.id.iv_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());

        row(goods, 0).findViewById(R.id.rl_item).performClick();
        FoodsDetailActivity food = (FoodsDetailActivity) next(detail);
        assertEquals("羊肉烩面", text(food, R.id.tv_title));
        // The noodles have one review, and its text is shown on the dish page.
        assertEquals("商品评价（1）", text(food, R.id.tv_pingjia));
        assertEquals("面很筋道", text(food, R.id.tv_des));
        food.findViewById(R.id.tv_add_shopcar).performClick();
        // Adding from the dish page also requires sign-in.
        assertEquals(LoginActivity.class.getName(), shadowOf(food).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void f2_aRecreatedMenuStillListsItsDishes() {
        // The menu for m2, obtained through recreated, must still list its first dish.
        RestaurantDetailActivity menu = recreated(RestaurantDetailActivity.class, new Intent().putExtra("id", "m2"));
        assertTrue(rowText(menu.findViewById(R.id.recyclerView_good), 0).contains("羊肉烩面"));
    }

    @Test
    public void f3_checkoutWithCouponsLeavesAnUnpaidOrder() throws Exception {
        signIn("13800000001");
        RestaurantDetailActivity detail = openRestaurant("郑州东");
        RecyclerView goods = detail.findViewById(R.id.recyclerView_good);
        View noodles = row(goods, 0);
        // Three noodles at 18.00 come to ￥54.00, and one coupon is usable at that amount.
        for (int i = 0; i < 3; i++) {
            noodles.findViewById(R.id.iv_add).performClick();
        }
        detail.findViewById(R.id.tv_submit).performClick();
        RestaurantOrderSubmitActivity submit = (RestaurantOrderSubmitActivity) next(detail);
        assertEquals("￥54.00", text(submit, R.id.tv_pay_money));
        assertEquals("郑州东餐厅", text(submit, R.id.tv_name_restaurant));
        assertEquals("1张可用", text(submit, R.id.tv_youhuiquan));

        // platform coupon (全场满50减5)
        submit.findViewById(R.id.ll_youhuiquan).performClick();
        AllYHQActivity all = (AllYHQActivity) next(submit);
        // Choosing a coupon finishes AllYHQActivity with a result. Robolectric does not pass that
        // result back, so its code and intent are handed to the submit page's pending request.
        row(all.findViewById(R.id.recyclerView_yes), 0).performClick();
        assertTrue(all.isFinishing());
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivityForResult().intent,
                shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        idle();
        // The total becomes 54.00 − 5.00 = 49.00.
        assertEquals("￥49.00", text(submit, R.id.tv_pay_money));

        ((CheckBox) submit.findViewById(R.id.checkbox2)).performClick();
        ((EditText) submit.findViewById(R.id.et_note)).setText("不要香菜");
        submit.findViewById(R.id.tv_submit).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isFinishing());

        // The order exists despite the failed payment and is listed as unpaid at the reduced total
        // of 49.00.
        String order = firstUnpaidOrder();
        assertTrue(order, order.contains("郑州东餐厅") && order.contains("￥49.00") && order.contains("待付款"));
    }

    @Test
    public void f3_paidOrderShowsPickupCodeAndRefunds() throws Exception {
        // T2002 is a paid order. Its page shows an 8-character pickup code, a QR image that
        // arrives later, and one line item.
        Intent intent = new Intent().putExtra("id", "T2002");
        RestaurantPaySuccessOrderDetailActivity paid = launch(RestaurantPaySuccessOrderDetailActivity.class, intent);
        assertEquals("T2002", text(paid, R.id.tv_order_code));
        assertEquals("郑州东餐厅", text(paid, R.id.tv_name));
        String code = text(paid, R.id.tv_code_quhuo);
        assertEquals(8, code.length());
        ImageView qr = paid.findViewById(R.id.img_erweima);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, ((RecyclerView) paid.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Refunding a paid order succeeds and closes the page.
        paid.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());

        // an unpaid order cannot be refunded: the server's reason is shown and the page stays
        RestaurantPaySuccessOrderDetailActivity unpaid = launch(RestaurantPaySuccessOrderDetailActivity.class, new Intent().putExtra("id", "T2001"));
        unpaid.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(unpaid.isFinishing());
    }

    @Test
    public void orderDetailAndPaySuccessRunFromTheirExtras() throws Exception {
        // P2002's detail shows the restaurant, the total ￥36.00, order code T2002, the pickup code
        // and a QR image that arrives later.
        RestaurantOrderDetailActivity detail = launch(RestaurantOrderDetailActivity.class, new Intent().putExtra("id", "P2002"));
        assertEquals("郑州东餐厅", text(detail, R.id.tv_bianlidian));
        assertEquals("￥36.00", text(detail, R.id.tv_total_money));
        assertEquals("T2002", text(detail, R.id.tv_order_code));
        assertEquals(8, text(detail, R.id.tv_code_quhuo).length());
        ImageView qr = detail.findViewById(R.id.img_erweima);
        await(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(rowText(detail.findViewById(R.id.recycler_view), 0).contains("羊肉烩面"));
        // Tapping the restaurant opens its menu with id m2.
        detail.findViewById(R.id.ll_restaurant).performClick();
        assertEquals("m2", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
        // Refund asks for confirmation first; after confirming, success finishes the page.
        detail.findViewById(R.id.tv_submit_tuikuan).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        // P2005 is already refunded, so the server's message is shown and the page stays.
        RestaurantOrderDetailActivity refunded = launch(RestaurantOrderDetailActivity.class, new Intent().putExtra("id", "P2005"));
        refunded.findViewById(R.id.tv_submit_tuikuan).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("该订单已退款", ShadowToast.getTextOfLatestToast());
        assertFalse(refunded.isFinishing());

        // PaySuccessActivity is given totalmoney and an empty sparse list. Its pickup-code button
        // forwards totalmoney to RestaurantOrderDetailActivity and finishes the success page.
        Intent paid = new Intent().putExtra("totalmoney", "36.00").putParcelableArrayListExtra("sparse", new ArrayList<GoodsBean>());
        PaySuccessActivity success = launch(PaySuccessActivity.class, paid);
        assertEquals("￥36.00", text(success, R.id.tv_total_money));
        success.findViewById(R.id.tv_yanhuoma).performClick();
        Intent toDetail = shadowOf(success).getNextStartedActivity();
        assertEquals(RestaurantOrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("36.00", toDetail.getStringExtra("totalmoney"));
        assertTrue(success.isFinishing());
    }

    @Test
    public void unreachableServerIsReported() {
        // With the server stopped, the restaurant list's request fails, and the app's errormsg
        // string must appear as a toast.
        server.stop();
        launch(RestaurantListActivity.class, new Intent());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
    }
}
