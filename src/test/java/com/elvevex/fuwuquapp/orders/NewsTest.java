/*
 * Checks the news features from an unsigned session: the home page's news list and its type tabs,
 * the news center pager, and an article's read and like counts. bind creates and binds one adapter
 * position into a fresh holder so a row can be read or clicked without layout, and first turns row
 * 0's texts into one string for substring checks. Articles are opened by clicking a bound row on
 * MainActivity and taking the started detail screen.
 */
package com.elvevex.fuwuquapp.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvevex.fuwuquapp.AppTestCase;
import com.elvevex.fuwuquapp.R;
import com.elvevex.fuwuquapp.activity.MainActivity;
import com.elvevex.fuwuquapp.activity.NewsActivity;
import com.elvevex.fuwuquapp.activity.NewsDetailActivity;

import org.junit.Test;

/** K1–K3: home news tabs, the news center, reading and liking an article. */
public class NewsTest extends AppTestCase {

    private static View bind(RecyclerView rv, int i) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // Binding directly reaches any position, laid out or not; clicks on the view reach
        // whatever listeners binding attached.
        RecyclerView.ViewHolder h = ad.onCreateViewHolder(rv, ad.getItemViewType(i));
        ad.onBindViewHolder(h, i);
        return h.itemView;
    }

    private static String first(RecyclerView rv) {
        return texts(bind(rv, 0)).toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void k1_homeNewsTabsShowTheirTypeAndOpenTheArticle() {
        Activity main = launch(MainActivity.class, new Intent());
        RecyclerView news = main.findViewById(R.id.recycler_view_news);
        // The home list starts with two items.
        assertEquals(2, news.getAdapter().getItemCount());
        main.findViewById(R.id.tv_tab_news2).performClick();
        // Each tab click reloads the list; running the looper lets the new rows arrive before row
        // 0 is read.
        idle();
        assertTrue(first(news).contains("ETC办理新政策"));
        main.findViewById(R.id.tv_tab_news3).performClick();
        idle();
        assertTrue(first(news).contains("连霍高速中牟段施工提示"));
        main.findViewById(R.id.tv_tab_news4).performClick();
        idle();
        assertTrue(first(news).contains("服务区商铺招商公告"));

        bind(news, 0).performClick();
        Activity detail = next(main);
        assertTrue(detail instanceof NewsDetailActivity);
        // The read count is formatted as "阅读数 " then the number.
        assertEquals("阅读数 8", text(detail, R.id.tv_see));
    }

    @Test
    public void k2_newsCenterTabs() {
        Activity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.ll_news_more).performClick();
        Activity center = next(main);
        assertTrue(center instanceof NewsActivity);
        ViewPager pager = center.findViewById(R.id.viewpager);
        // The news center has three pages, checked in order against the expected titles.
        assertEquals(3, pager.getAdapter().getCount());
        String[] expected = {"高速服务区春节保畅通", "ETC办理新政策", "服务区商铺招商公告"};
        for (int i = 0; i < 3; i++) {
            // The page is selected and the looper run first, so the fragment and its view exist
            // when requested.
            pager.setCurrentItem(i);
            idle();
            Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
            assertTrue(first(rv), first(rv).contains(expected[i]));
        }
    }

    @Test
    public void k3_likeCountsOncePerDevice() {
        Activity main = launch(MainActivity.class, new Intent());
        RecyclerView news = main.findViewById(R.id.recycler_view_news);
        bind(news, 0).performClick();
        Activity detail = next(main);
        // The like count goes from 12 to 13 on one click, and the icon is selected.
        assertEquals("赞 12", text(detail, R.id.tv_zan));
        detail.findViewById(R.id.ll_zan).performClick();
        idle();
        assertEquals("赞 13", text(detail, R.id.tv_zan));
        assertTrue(detail.findViewById(R.id.iv_zan).isSelected());

        // the article opened again on the same device: the stand-in refuses a second like
        bind(news, 0).performClick();
        Activity again = next(main);
        assertEquals("赞 13", text(again, R.id.tv_zan));
        again.findViewById(R.id.ll_zan).performClick();
        idle();
        assertEquals("赞 13", text(again, R.id.tv_zan));
        // On the second open the count stays at 13 and the icon is not selected.
        assertTrue(!again.findViewById(R.id.iv_zan).isSelected());
    }
}
