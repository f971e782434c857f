/*
 * Checks MainActivity's visible behaviour against the local news server. Each test opens the
 * activity with open, passing the row count the first category should reach (3 from the served
 * data). It then taps the category grid, list rows, buttons or the back key and asserts on views,
 * toasts, started intents, saved preferences and the server's request log. Network replies come on
 * other threads, so anything that follows a request is awaited rather than checked at once.
 */
package com.raltatec.wxnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.raltatec.wxnt.util.Sptools;

import java.time.Duration;

import newsapi.NewsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTest {

    /**
     * The category bar: child i is the text view of category position i, and tests click it by
     * position alone.
     */
    GridView grid() {
        return activity.findViewById(R.id.grid01);
    }

    @Test
    public void firstPageShowsRowsAndIsKept() throws Exception {
        open(3);
        // The first page asks for category 24 from start_id 0 in pages of 20.
        assertTrue(NewsServer.requests.contains("/Home/Caiji/Show_json?start_id=0&count=20&cid=24"));
        // Index 0 relies on the loading dialog being the first dialog shown in this test; it must
        // already be dismissed once the rows are in.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("数据加载中", shadowOf(progress).getTitle());
        assertFalse(progress.isShowing());
        // Position 0 of the grid is the category loaded first.
        assertEquals("热点", ((TextView) grid().getChildAt(0)).getText().toString());

        View first = row(0);
        assertEquals("濠河夜景灯光提升完工", text(first, R.id.newslist_item_title));
        assertEquals("环濠河沿线新增景观照明。", text(first, R.id.newslist_item_digest));
        assertEquals("今日南通", text(first, R.id.newslist_item_source));
        assertEquals("2026-12-15", text(first, R.id.newslist_item_ptime));
        ImageView pic = first.findViewById(R.id.listview_item_pic);
        // Pictures load on a background thread and post back, so the first row's picture is
        // awaited; rows 1 and 2 carry an empty pic and hide the view.
        await(() -> pic.getDrawable() != null);
        assertEquals(View.GONE, row(1).findViewById(R.id.listview_item_pic).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.listview_item_pic).getVisibility());
        // The raw first page is kept under newslist followed by the category id, the entry the
        // offline test reads back.
        assertTrue(Sptools.getString(activity, "newslist24", "").contains("\"id\":\"103\""));
    }

    @Test
    public void networkDownShowsKeptPage() throws Exception {
        // Stopped before the activity starts, so the first request fails and the kept list has to
        // be shown.
        server.stop(0);
        // The kept JSON needs only the data.newslist path; its single item makes one row, and the
        // failed request also raises the network toast.
        Sptools.setString(RuntimeEnvironment.getApplication(), "newslist24",
                "{\"data\":{\"newslist\":[{\"id\":\"9\",\"title\":\"旧闻\",\"titlepic\":\"\"}]}}");
        open(1);
        assertEquals("旧闻", text(row(0), R.id.newslist_item_title));
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        // Restarted so the base class's stopServer has a running server to stop.
        server = NewsServer.start();
    }

    @Test
    public void emptyPageToasts() throws Exception {
        open(3);
        // Position 5 is a category the server has no items for, so it answers msg "no more" with
        // an empty list; the toast follows that reply and is awaited.
        grid().performItemClick(null, 5, 0);
        await(() -> "没有更多信息了".equals(ShadowToast.getTextOfLatestToast()));
        // The old rows were cleared on the switch and nothing replaced them.
        assertEquals(0, activity.m_newsData.size());
    }

    @Test
    public void pickCategorySelectsAndReloads() throws Exception {
        open(3);
        // Selection is immediate: the picked cell gets white text and a background, cell 0 loses
        // its background, and the data is cleared before the reply brings the other category's 2
        // rows.
        grid().performItemClick(null, 1, 0);
        TextView picked = (TextView) grid().getChildAt(1);
        assertEquals(Color.WHITE, picked.getCurrentTextColor());
        assertTrue(picked.getBackground() != null && grid().getChildAt(0).getBackground() == null);
        assertEquals(0, activity.m_newsData.size());
        await(() -> activity.m_newsAdapter.getCount() == 2);
        assertEquals("社区食堂开业", text(row(0), R.id.newslist_item_title));
    }

    @Test
    public void partnerCategoriesOpenBrowser() throws Exception {
        open(3);
        // Positions 6 and 7 open fixed web addresses with ACTION_VIEW instead of loading news, so
        // the list keeps its 3 rows.
        grid().performItemClick(null, 6, 0);
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, team.getAction());
        assertEquals("http://www.team-site.example/date", team.getDataString());
        grid().performItemClick(null, 7, 0);
        assertEquals("http://app.partner-site.example", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(3, activity.m_newsAdapter.getCount());
        // A row tapped afterwards still reports category 24, so those clicks did not change the
        // current category.
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(24, details.getIntExtra("classId", 0));
        assertEquals("热点", details.getStringExtra("categoryName"));
    }

    @Test
    public void arrowFlingsCategoryBar() throws Exception {
        open(3);
        HorizontalScrollView bar = activity.findViewById(R.id.category_scrollview);
        // The right arrow starts a fling of the scroll view; 200 ms of looper time advances its
        // scroller, but the position only moves once computeScroll applies it.
        activity.findViewById(R.id.category_arrow_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        bar.computeScroll(); // the step a drawn frame takes
        assertTrue(bar.getScrollX() > 0);
    }

    @Test
    public void loadMoreAppendsNextPage() throws Exception {
        // data is read from the file again on every start, so adding to it here changes only this
        // test.
        JsonArray news = NewsServer.data.getAsJsonArray("news");
        // Twenty copies of item 1, a category-24 item, raise that category from 3 to 23 items. The
        // first page then fills all 20 rows, and load-more should fetch the remaining 3.
        for (int i = 0; i < 20; i++) {
            news.add(news.get(1));
        }
        open(20);
        activity.findViewById(R.id.loadmore_btn).performClick();
        await(() -> activity.m_newsAdapter.getCount() == 23);
        // The second page starts at start_id 20, the number of rows already shown.
        assertTrue(NewsServer.requests.contains("/Home/Caiji/Show_json?start_id=20&count=20&cid=24"));
    }

    @Test
    public void tapRowOpensDetails() throws Exception {
        open(3);
        // Row 1 is chosen because it has no picture.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("南通地铁新线开通", intent.getStringExtra("title"));
        assertEquals("102", intent.getStringExtra("id"));
        // A row without a picture sends an empty string, not null.
        assertEquals("", intent.getStringExtra("pic"));
        assertEquals("2026-12-14", intent.getStringExtra("time"));
        assertEquals("市民出行更便捷。", intent.getStringExtra("digest"));
        assertEquals("热点", intent.getStringExtra("categoryName"));
        assertEquals(24, intent.getIntExtra("classId", 0));
        // position carries the tapped row index.
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    void back() {
        // Calls onKeyDown directly instead of dispatching the key through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        open(3);
        back();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("系统提示", shadowOf(prompt).getTitle());
        assertEquals("确定要退出吗", shadowOf(prompt).getMessage());
        // Declining closes the prompt and leaves the activity running; confirming finishes it,
        // which is awaited rather than asserted at once.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> activity.isFinishing());
    }
}
