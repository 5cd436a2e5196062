/*
 * Robolectric tests that drive the mall, store, goods, flash-sale, brand, VIP and coupon screens
 * through real clicks, then check adapter counts, row texts, toasts and the intents each click
 * starts. Most tests reach the home activity through home() and then walk the UI, while others
 * launch a detail activity straight from an intent. The helpers share global state: MMKV storage
 * (the consent flag, the saved cart), the signed-in user set by signIn, the latest popup window of
 * the application, and the queue of started intents. Views are read only after idling the main
 * looper, so posted work has already reached the adapters.
 */
package com.elvevex.fuwuquapp.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.BianLiDianDetailActivity;
import com.elvevex.fuwuquapp.activity.BianLiDianOrderSubmitActivity;
import com.elvevex.fuwuquapp.activity.BigPictureActivity;
import com.elvevex.fuwuquapp.activity.FoodsDetailActivity;
import com.elvevex.fuwuquapp.activity.GoodsDetailActivity;
import com.elvevex.fuwuquapp.activity.GoodsPingJiaListActivity;
import com.elvevex.fuwuquapp.activity.LoginActivity;
import com.elvevex.fuwuquapp.activity.MiaoShaActivity;
import com.elvevex.fuwuquapp.activity.SearchBianLiDianGoodsListActivity;
import com.elvevex.fuwuquapp.activity.ShangChengActivity;
import com.elvevex.fuwuquapp.activity.StoreListActivity;
import com.elvevex.fuwuquapp.activity.VipZhuanXiangActivity;
import com.elvevex.fuwuquapp.activity.WelcomeActivity;
import com.elvevex.fuwuquapp.bean.BianLiDianBean;
import com.elvevex.fuwuquapp.utils.MMKVUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** Mall, stores, goods, flash sale, brands, VIP goods, merchant coupons (E1–E3, E6–E8, J3, StoreListActivity). */
public class MallTest extends AppTestCase {

    /**
     * Stores the consent flag, launches WelcomeActivity, advances the paused main looper by two
     * seconds of fake time, and then returns the activity the welcome screen started.
     */
    private Activity home() {
        // This is written before the launch so the value is already in storage when
        // WelcomeActivity is created.
        MMKVUtils.encodeString("agree_xieyi", "1");
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        // Without this idle, any work the welcome screen posts with a delay of up to two seconds
        // would not have run, and next() would find no started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(welcome);
    }

    /**
     * A missing id gives a NullPointerException and a non-text view gives a ClassCastException,
     * and either one fails the test.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each click must be
     * read once, and a second call for the same click returns null.
     */
    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Idles first so pending loads and adapter updates are applied, which is why callers fetch the
     * list again after every tab switch.
     */
    private static RecyclerView list(Activity a) {
        idle();
        return a.findViewById(R.id.recyclerView);
    }

    /**
     * Reads whichever popup the application showed last, so it must be called right after the
     * click that opens the coupon popup.
     */
    private static RecyclerView popupList() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
    }

    private static String button(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.tv_btn)).getText().toString();
    }

    /** Mall tab → 便利店 → 郑州东便利店. */
    private BianLiDianDetailActivity openStore() {
        Activity main = home();
        main.findViewById(R.id.tab3).performClick();
        // Idles so the mall tab's views exist before its store section is clicked.
        idle();
        // In the mall tab, ll_tab4 is the store section (three rows in e1), and row 0 of it opens
        // the store detail.
        main.findViewById(R.id.ll_tab4).performClick();
        row(list(main), 0).performClick();
        // The cast fails the test if the row started any activity other than the store detail.
        return (BianLiDianDetailActivity) next(main);
    }

    @Test
    public void e1_mallTabSectionsSortAndStores() {
        Activity main = home();
        main.findViewById(R.id.tab3).performClick();
        idle();
        // The banner's pager is its first child, and instantiateItem builds page 0 so it can be
        // clicked without any scrolling.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        ((View) pages.getAdapter().instantiateItem(pages, 0)).performClick();
        // The intent started by the banner page carries the target id.
        assertEquals("m1", started(main).getStringExtra("id"));

        // 综合: goods on sale in the stores, recommended first; a row opens the goods
        RecyclerView rv = list(main);
        assertEquals(8, rv.getAdapter().getItemCount());
        String first = rowText(rv, 0);
        // ￥3.90 is the flash-sale price, while e6 shows the original price of ￥6.50 for the same
        // goods.
        assertTrue(first, first.contains("原味薯片") && first.contains("￥3.90") && first.contains("郑州东便利店"));   // its flash-sale price
        row(rv, 0).performClick();
        Intent goods = started(main);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1", goods.getStringExtra("id"));

        // 综合 tapped again offers the sort: by sales; then list instead of grid
        main.findViewById(R.id.ll_tab1).performClick();
        // The sort popup appears only on the second tap of 综合, and tv_xiaoliang picks sales order,
        // which also renames the tab label.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_xiaoliang).performClick();
        assertEquals("销量", text(main, R.id.tv_tab1));
        // The list is fetched again so the re-sorted rows are read, and 矿泉水 now comes first.
        rv = list(main);
        assertTrue(rowText(rv, 0).contains("矿泉水"));
        // The same RecyclerView instance is kept after the toggle, and only its layout manager
        // changes from grid to linear.
        main.findViewById(R.id.img_qiehuan).performClick();
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);

        // ll_tab2, ll_tab3 and ll_tab4 switch the list to sections of 2, 1 and 3 rows, and the 特产
        // and 扶贫 sections match the screens opened in the next test.
        main.findViewById(R.id.ll_tab2).performClick();
        rv = list(main);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(rowText(rv, 0).contains("新郑红枣") && rowText(rv, 1).contains("中牟大蒜"));
        main.findViewById(R.id.ll_tab3).performClick();
        rv = list(main);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(rowText(rv, 0).contains("扶贫小米"));
        main.findViewById(R.id.ll_tab4).performClick();
        rv = list(main);
        assertEquals(3, rv.getAdapter().getItemCount());
        String store = rowText(rv, 2);
        // A store row shows its name, its service area and its opening hours.
        assertTrue(store, store.contains("中牟特产店") && store.contains("中牟服务区") && store.contains("营业时间:07:00-22:00"));
        row(rv, 2).performClick();
        assertEquals("m5", started(main).getStringExtra("id"));
    }

    @Test
    public void e1_mallScreenOpensOnTheSectionItWasSentTo() {
        Activity main = home();
        main.findViewById(R.id.ll_techan).performClick();
        // The home entry ll_techan opens ShangChengActivity already on the section whose first row
        // is 新郑红枣.
        ShangChengActivity mall = (ShangChengActivity) next(main);
        assertTrue(rowText(list(mall), 0).contains("新郑红枣"));
        // the first tap on 综合 switches to it, the second offers the sort
        mall.findViewById(R.id.ll_tab1).performClick();
        // The first tap on 综合 only switches the section, so the full count of 8 appears and no
        // popup is needed yet.
        assertEquals(8, list(mall).getAdapter().getItemCount());
        mall.findViewById(R.id.ll_tab1).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The home activity stays usable after the mall screen opened, and ll_fupin opens another
        // mall screen, this time on the 扶贫 section.
        main.findViewById(R.id.ll_fupin).performClick();
        assertTrue(rowText(list(next(main)), 0).contains("扶贫小米"));
        // recreated by the system, e.g. on rotation, the 综合 section comes back whole
        assertEquals(8, list(recreated(ShangChengActivity.class, new Intent().putExtra("tag", 1))).getAdapter().getItemCount());
    }

    @Test
    public void e2_storeGoodsCartSheetSearchAndPhotos() {
        // Signing in before opening the store lets iv_add fill the cart, whereas the signed-out
        // test below is sent to login instead.
        signIn("13800000002");
        BianLiDianDetailActivity store = openStore();
        assertEquals("郑州东便利店", text(store, R.id.tv_title));
        RecyclerView cats = store.findViewById(R.id.recyclerView_catogary);
        RecyclerView goods = store.findViewById(R.id.recyclerView_good);
        assertEquals(2, cats.getAdapter().getItemCount());
        assertEquals(3, goods.getAdapter().getItemCount());
        assertTrue(rowText(goods, 0).contains("原味薯片"));

        // two bags of crisps (flash sale, 3.90), then from the second category one cup
        View crisps = row(goods, 0);
        crisps.findViewById(R.id.iv_add).performClick();
        crisps.findViewById(R.id.iv_add).performClick();
        // Clicking a category replaces the goods list in place, and row 1 of the second category
        // is the cup (保温杯, ￥49.00).
        row(cats, 1).findViewById(R.id.rl_item).performClick();
        assertTrue(rowText(goods, 0).contains("矿泉水"));
        row(goods, 1).findViewById(R.id.iv_add).performClick();
        // The badge counts units, 2 crisps plus 1 cup, and the total is 2×3.90 + 49.00 = 56.80.
        assertEquals("3", text(store, R.id.bv_unm));
        assertEquals("￥56.80", text(store, R.id.tv_totle_money));

        // the cart sheet lists both; one cup less there
        store.findViewById(R.id.ll_shopcar).performClick();
        ListView sheet = store.findViewById(R.id.lv_product);
        ListAdapter lines = sheet.getAdapter();
        assertEquals(2, lines.getCount());
        View cup = lines.getView(0, null, sheet);
        assertEquals("[保温杯, ￥49.00, 1]", texts(cup).toString());
        cup.findViewById(R.id.iv_remove).performClick();
        // Removing the only cup leaves 2 units and 56.80 − 49.00 = 7.80, and the adapter obtained
        // before the removal now counts 1 line, so the sheet follows the cart directly.
        assertEquals("2", text(store, R.id.bv_unm));
        assertEquals("￥7.80", text(store, R.id.tv_totle_money));
        assertEquals(1, lines.getCount());

        // in-store search; an empty word is refused
        store.findViewById(R.id.rl_search).performClick();
        SearchBianLiDianGoodsListActivity search = (SearchBianLiDianGoodsListActivity) next(store);
        // With the search box still empty, no list is loaded and only the toast appears.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("红枣");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView found = list(search);
        assertEquals(1, found.getAdapter().getItemCount());
        row(found, 0).performClick();
        assertEquals("g3", started(search).getStringExtra("id"));

        RecyclerView pics = store.findViewById(R.id.recyclerView_pic);
        // Row 1 of the store photos opens the large viewer at position 1, with both photo paths in
        // the list.
        row(pics, 1).performClick();
        Intent big = started(store);
        assertEquals(BigPictureActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("position", -1));
        assertEquals(2, big.getStringArrayListExtra("pics").size());

        // The cart now holds two crisps, so "totalmoney" is 7.80 as a two-decimal string, and the
        // first bean of "sparse" belongs to merchant m1.
        store.findViewById(R.id.tv_submit).performClick();
        Intent order = started(store);
        assertEquals(BianLiDianOrderSubmitActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("7.80", order.getStringExtra("totalmoney"));
        ArrayList<BianLiDianBean> sparse = order.getParcelableArrayListExtra("sparse");
        assertEquals("m1", sparse.get(0).getMerchantId());
    }

    @Test
    public void e2_signedOutCannotFillTheCartOrClaim() {
        BianLiDianDetailActivity store = openStore();
        // When signed out, submitting an empty cart is refused with a toast before any login
        // check.
        store.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
        // Adding goods while signed out starts LoginActivity instead of changing the cart.
        row(store.findViewById(R.id.recyclerView_good), 0).findViewById(R.id.iv_add).performClick();
        assertEquals(LoginActivity.class.getName(), started(store).getComponent().getClassName());
        // the server's refusal is shown and the coupon stays unclaimed
        store.findViewById(R.id.ll_youhuiquan).performClick();
        RecyclerView coupons = popupList();
        row(coupons, 0).findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("领取", button(coupons, 0));
    }

    @Test
    public void e3_goodsPageReviewsRecommendationsCartAndBuyNow() {
        // This is a different user from e2, so the coupon and cart state of that test is not
        // relied on here.
        signIn("13800000001");
        BianLiDianDetailActivity store = openStore();
        // rl_item opens the goods page, whereas iv_add on the same row only adds to the cart.
        row(store.findViewById(R.id.recyclerView_good), 0).findViewById(R.id.rl_item).performClick();
        GoodsDetailActivity goods = (GoodsDetailActivity) next(store);
        assertEquals("原味薯片", text(goods, R.id.tv_title));
        assertEquals("￥3.90", text(goods, R.id.tv_price));   // its flash-sale price
        assertEquals(2, ((RecyclerView) goods.findViewById(R.id.recyclerView_pic)).getAdapter().getItemCount());
        assertEquals("商品评价（1）", text(goods, R.id.tv_pingjia));
        // The reviewer's name is shown masked.
        assertEquals("张***", text(goods, R.id.tv_name));
        RecyclerView rec = list(goods);
        assertEquals(4, rec.getAdapter().getItemCount());
        // Row 0 of the 4 recommendations opens g2, which is other goods than the page's own g1.
        row(rec, 0).performClick();
        assertEquals("g2", started(goods).getStringExtra("id"));
        goods.findViewById(R.id.ll_more_pingjia).performClick();
        RecyclerView reviews = list((GoodsPingJiaListActivity) next(goods));
        assertEquals(1, reviews.getAdapter().getItemCount());
        assertTrue(rowText(reviews, 0).contains("很好吃，下次还买"));

        // into the cart, one more, then the flash-sale limit of two stops a third
        goods.findViewById(R.id.tv_add_shopcar).performClick();
        goods.findViewById(R.id.iv_add).performClick();
        assertEquals("2", text(goods, R.id.tv_acount));
        goods.findViewById(R.id.iv_add).performClick();
        assertEquals("每人限购2袋", ShadowToast.getTextOfLatestToast());
        assertEquals("￥7.80", text(goods, R.id.tv_totle_money));
        goods.findViewById(R.id.tv_submit).performClick();
        Intent order = started(goods);
        assertEquals(BianLiDianOrderSubmitActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("7.80", order.getStringExtra("totalmoney"));
        // Calls the framework's hidden performPause through reflection to run the pause path,
        // after which the saved cart in MMKV "shopcarinfo" contains g1.
        ReflectionHelpers.callInstanceMethod(goods, "performPause");
        assertTrue(MMKVUtils.decodeString("shopcarinfo").contains("g1"));
    }

    @Test
    public void e3_signedOutGoodsPageSendsToLoginAndGoodsOffSaleStayEmpty() {
        // Launched straight from an intent with no sign-in, so adding to the cart has to send the
        // user to login.
        GoodsDetailActivity goods = launch(GoodsDetailActivity.class, new Intent().putExtra("id", "g4"));
        assertEquals("扶贫小米", text(goods, R.id.tv_title));
        goods.findViewById(R.id.tv_add_shopcar).performClick();
        assertEquals(LoginActivity.class.getName(), started(goods).getComponent().getClassName());
        // For id g6 the title stays the empty string.
        assertEquals("", text(launch(GoodsDetailActivity.class, new Intent().putExtra("id", "g6")), R.id.tv_title));
    }

    @Test
    public void j3_claimMerchantCouponsOnStoreGoodsAndDishPages() {
        signIn("13800000002");
        BianLiDianDetailActivity store = openStore();
        store.findViewById(R.id.ll_youhuiquan).performClick();
        RecyclerView coupons = popupList();
        assertTrue(rowText(coupons, 0).contains("便利店满30减3"));
        // The claim goes through the server on the looper, so idle() must run before the toast and
        // the button text are checked.
        row(coupons, 0).findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已领取", button(coupons, 0));

        // the goods page of that store has nothing left to claim
        GoodsDetailActivity goods = launch(GoodsDetailActivity.class, new Intent().putExtra("id", "g4"));
        // User 13800000002 has just claimed the store coupon, so the goods page g4 counts none
        // left, and its popup row's button is disabled.
        assertEquals("0张可领取", text(goods, R.id.tv_youhuiquan));
        goods.findViewById(R.id.ll_youhuiquan).performClick();
        assertFalse(row(popupList(), 0).findViewById(R.id.tv_btn).isEnabled());

        // The dish page g9 offers one coupon, 餐厅满50减8, and claiming it flips the button the same
        // way the store coupon did.
        FoodsDetailActivity dish = launch(FoodsDetailActivity.class, new Intent().putExtra("id", "g9"));
        assertEquals("1张可领取", text(dish, R.id.tv_youhuiquan));
        dish.findViewById(R.id.ll_youhuiquan).performClick();
        coupons = popupList();
        assertTrue(rowText(coupons, 0).contains("餐厅满50减8"));
        row(coupons, 0).findViewById(R.id.tv_btn).performClick();
        idle();
        assertEquals("已领取", button(coupons, 0));
    }

    @Test
    public void e6_flashSaleSlotsAndTheirGoods() {
        Activity main = home();
        main.findViewById(R.id.ll_miaosha).performClick();
        MiaoShaActivity sale = (MiaoShaActivity) next(main);
        RecyclerView slots = sale.findViewById(R.id.recyclerView);
        // The top list holds 4 time slots, where slot 0 is running (抢购中) and slot 1 is upcoming
        // (即将开始).
        assertEquals(4, slots.getAdapter().getItemCount());
        assertTrue(rowText(slots, 0).contains("抢购中") && rowText(slots, 1).contains("即将开始"));
        RecyclerView goods = sale.findViewById(R.id.recycler_view);
        String now = rowText(goods, 0);
        // A running-slot row shows the sale price, the original price, the per-person limit of 2
        // and the 去抢购 button.
        assertTrue(now, now.contains("原味薯片") && now.contains("￥3.90") && now.contains("原价￥6.50，限购×2") && now.contains("去抢购"));
        // Selecting slot 1 reloads the separate goods list after idle, and its rows then read
        // 即将开始.
        row(slots, 1).performClick();
        idle();
        assertTrue(rowText(goods, 0).contains("即将开始"));
        row(goods, 0).performClick();
        // Row 0 still opens g1 after the slot switch.
        assertEquals("g1", started(sale).getStringExtra("id"));
    }

    @Test
    public void e7_brandsNearMe() {
        Activity main = home();
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.ll_pinpai).performClick();
        // Each of the 3 rows is a service area with its own nested logo list; the first area,
        // 郑州东服务区, has 2 brands.
        RecyclerView rv = next(main).findViewById(R.id.recycler_view);
        assertEquals(3, rv.getAdapter().getItemCount());
        View unit = row(rv, 0);
        assertEquals("郑州东服务区", ((TextView) unit.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView logos = unit.findViewById(R.id.recycler_view);
        assertEquals(2, logos.getAdapter().getItemCount());
        assertEquals("肯德基", rowText(logos, 0));
    }

    @Test
    public void e8_vipGoodsFollowTheMemberLevel() {
        Activity main = home();
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.ll_zhuanxiang).performClick();
        // While signed out, the VIP entry starts LoginActivity and no VIP screen is opened.
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        signIn("13800000001");   // 黄金会员
        // The same home activity is clicked again after signIn, and the second click opens the VIP
        // page.
        main.findViewById(R.id.ll_zhuanxiang).performClick();
        VipZhuanXiangActivity vip = (VipZhuanXiangActivity) next(main);
        RecyclerView rv = vip.findViewById(R.id.recyclerView);
        // For this gold member the page lists 2 goods, and row 1 opens g14.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(rowText(rv, 0).contains("新郑红枣") && rowText(rv, 1).contains("中牟大蒜"));
        row(rv, 1).performClick();
        assertEquals("g14", started(vip).getStringExtra("id"));
    }

    @Test
    public void storeListShowsTheStaffsServiceAreaStores() {
        // This account's store list has 4 rows, and row 0 opens the store detail for m1, the store
        // used in the tests above.
        signIn("13900000001");
        StoreListActivity stores = launch(StoreListActivity.class, new Intent());
        RecyclerView rv = stores.findViewById(R.id.recyclerView);
        assertEquals(4, rv.getAdapter().getItemCount());
        row(rv, 0).performClick();
        Intent store = started(stores);
        assertEquals(BianLiDianDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("m1", store.getStringExtra("id"));
    }
}
