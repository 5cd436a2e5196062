/*
 * Drives the room-booking screens end to end under Robolectric: finding the single hotel, reading
 * its room types and coupons, searching its rooms, and booking one into an unpaid order. The
 * private openHotel helper walks from the welcome screen through the main screen's room tile and
 * the hotel list, so three tests begin on the same hotel page. Each step clicks a view and then
 * takes the screen that the base class's next returns for the one clicked. Coupon claims and
 * orders go to the test server, so the booking test's price drops from 168 to 148 only because its
 * coupon is first claimed and then chosen.
 */
package com.elvevex.fuwuquapp.food;

import static com.elvevex.fuwuquapp.food.FoodTest.await;
import static com.elvevex.fuwuquapp.food.FoodTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.MyOrderActivity;
import com.elvevex.fuwuquapp.activity.RoomDetailActivity;
import com.elvevex.fuwuquapp.activity.RoomGoodsDetailActivity;
import com.elvevex.fuwuquapp.activity.RoomListActivity;
import com.elvevex.fuwuquapp.activity.RoomOrderSubmitActivity;
import com.elvevex.fuwuquapp.activity.SearchRoomGoodsListActivity;
import com.elvevex.fuwuquapp.activity.StoreChooseYouHuiQuanActivity;
import com.elvevex.fuwuquapp.activity.WelcomeActivity;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RoomTest extends AppTestCase {

    /** Welcome → Main → 客房 → the one hotel's page. */
    private RoomDetailActivity openHotel() {
        // Written before the launch so the welcome screen already finds the flag when it starts.
        MMKVUtils.encodeString("agree_xieyi", "1");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        // Advances the main looper clock by two seconds so the welcome screen's delayed work runs
        // before next looks for the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = next(welcome);
        main.findViewById(R.id.ll_kefang).performClick();
        RoomListActivity list = (RoomListActivity) next(main);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The list must hold exactly one hotel, so row 0 is that hotel.
        assertEquals(1, rv.getAdapter().getItemCount());
        String r = rowText(rv, 0);
        // Passing the row text as the message puts the actual text into the failure report.
        assertTrue(r, r.contains("郑州东驿站客房") && r.contains("往上海方向"));
        row(rv, 0).performClick();
        // The cast fails with ClassCastException if the row opens any other screen.
        return (RoomDetailActivity) next(list);
    }

    @Test
    public void g1_hotelsNearbySearchedByName() {
        MMKVUtils.encodeString("agree_xieyi", "1");
        RoomListActivity list = launch(RoomListActivity.class, new Intent());
        ((EditText) list.findViewById(R.id.et_search)).setText("餐厅");
        list.findViewById(R.id.tv_search).performClick();
        idle();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // openHotel starts again from the welcome screen, so it does not depend on the list
        // launched above.
        RoomDetailActivity hotel = openHotel();
        // The hotel id travels to the detail page as the "id" extra.
        assertEquals("m3", hotel.getIntent().getStringExtra("id"));
        assertEquals("郑州东驿站客房", text(hotel, R.id.tv_title));
    }

    @Test
    public void g2_roomTypesCouponsAndRoomSearch() {
        signIn("13800000001");
        RoomDetailActivity hotel = openHotel();
        assertEquals("入住请携带身份证", text(hotel, R.id.tv_notice));
        RecyclerView rooms = hotel.findViewById(R.id.recyclerView_good);
        // The hotel offers two room types; row 0 is the standard room that the booking test also
        // opens.
        assertEquals(2, rooms.getAdapter().getItemCount());
        View room = row(rooms, 0);
        assertTrue(String.join(" ", texts(room)).contains("标准间"));
        // rooms are booked one at a time from their own page: the row has no +/-
        assertEquals(View.GONE, room.findViewById(R.id.ll_add_remove).getVisibility());

        hotel.findViewById(R.id.ll_youhuiquan).performClick();
        // getLatestPopupWindow returns the most recently shown popup, which here is the coupon
        // list opened by the click above.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView coupons = pop.getContentView().findViewById(R.id.recyclerView);
        View coupon = row(coupons, 0);
        assertTrue(String.join(" ", texts(coupon)).contains("客房满150减20"));
        coupon.findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Row 0 is bound again after idle so its button shows the state after the claim, not the
        // text from before it.
        assertEquals("已领取", ((TextView) row(coupons, 0).findViewById(R.id.tv_btn)).getText().toString());

        hotel.findViewById(R.id.rl_search).performClick();
        SearchRoomGoodsListActivity search = (SearchRoomGoodsListActivity) next(hotel);
        ((EditText) search.findViewById(R.id.et_search)).setText("大床");
        search.findViewById(R.id.tv_search).performClick();
        idle();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        // Searching "大床" must match only the ￥198.00 room, whose id is checked below.
        assertTrue(rowText(found, 0).contains("￥198.00"));
        row(found, 0).performClick();
        // getNextStartedActivity also takes the intent off the queue, so the room page is never
        // actually started here.
        assertEquals("g12", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void g2_aRecreatedHotelAndAnUnloadedRoomKeepRunning() {
        signIn("13800000001");
        // The hotel page is opened straight from an intent carrying id m3, with no walk through
        // the list.
        RoomDetailActivity hotel = recreated(RoomDetailActivity.class, new Intent().putExtra("id", "m3"));
        assertTrue(rowText(hotel.findViewById(R.id.recyclerView_good), 0).contains("标准间"));

        // a room page whose details never came books nothing
        server.stop();
        RoomGoodsDetailActivity room = launch(RoomGoodsDetailActivity.class, new Intent().putExtra("id", "g11"));
        room.findViewById(R.id.tv_add_shopcar).performClick();
        assertNull(shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void g3_bookARoomWithTheHotelCouponLeavesAnUnpaidOrder() throws Exception {
        signIn("13800000001");
        RoomDetailActivity hotel = openHotel();
        // The click goes to the rl_item view inside the row rather than to the row itself.
        row(hotel.findViewById(R.id.recyclerView_good), 0).findViewById(R.id.rl_item).performClick();
        RoomGoodsDetailActivity room = (RoomGoodsDetailActivity) next(hotel);
        assertEquals("标准间", text(room, R.id.tv_title));
        assertEquals("￥168.00", text(room, R.id.tv_price));
        // One coupon is still unclaimed on the room page before the claim below.
        assertEquals("1张可领取", text(room, R.id.tv_youhuiquan));
        room.findViewById(R.id.ll_youhuiquan).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row(pop.getContentView().findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        room.findViewById(R.id.tv_add_shopcar).performClick();
        RoomOrderSubmitActivity submit = (RoomOrderSubmitActivity) next(room);
        assertEquals("￥168.00", text(submit, R.id.tv_pay_money));
        // Once claimed, the coupon shows as usable on the submit screen.
        assertEquals("1张可用", text(submit, R.id.tv_youhuiquan_sj));
        submit.findViewById(R.id.ll_youhuiquan_sj).performClick();
        StoreChooseYouHuiQuanActivity choose = (StoreChooseYouHuiQuanActivity) next(submit);
        row(choose.findViewById(R.id.recyclerView_yes), 0).performClick();
        // Robolectric does not return results between activities, so the chooser's result code and
        // intent are fed back by hand; without this step the price would stay at 168.
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        idle();
        // 168.00 minus the 20 coupon gives 148.00.
        assertEquals("￥148.00", text(submit, R.id.tv_pay_money));

        submit.findViewById(R.id.checkbox1).performClick();
        submit.findViewById(R.id.tv_submit).performClick();
        idle();
        // showedToast matches any toast shown so far, because a later toast may already have
        // replaced it as the latest.
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        // Waits until the payment failure toast becomes the latest one.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        MyOrderActivity orders = launch(MyOrderActivity.class, new Intent());
        String order = rowText(orders.findViewById(R.id.recyclerView), 0);
        // The order keeps the discounted 148.00 and stays unpaid after the failed payment.
        assertTrue(order, order.contains("郑州东驿站客房") && order.contains("￥148.00") && order.contains("待付款"));
    }
}
