/*
 * Checks the article screen. openDetails taps a row on the main screen and builds
 * NewsDetailsActivity from the intent that tap started, and show waits until the body text is
 * filled in, which happens only after its content request. The tests cover the title, time,
 * source, body and picture, reading a kept body while offline, and the WeChat share requests sent
 * by the two share buttons.
 */
package com.raltatec.wxnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.raltatec.wxnt.util.Sptools;

import newsapi.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsDetailsActivityTest extends ServerTest {

    NewsDetailsActivity details;

    /** Taps a row on the main screen and opens the screen that it starts. */
    void openDetails(int position) throws InterruptedException {
        open(3);
        list.performItemClick(null, position, 0);
        // getNextStartedActivity returns the intent MainActivity started, so the details screen
        // gets exactly those extras.
        show(shadowOf(activity).getNextStartedActivity());
    }

    void show(Intent intent) throws InterruptedException {
        details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        // An empty body means the content request has not been answered yet.
        await(() -> text(details.getWindow().getDecorView(), R.id.news_body_details).length() > 0);
    }

    String details(int id) {
        return text(details.getWindow().getDecorView(), id);
    }

    void awaitPicture() throws InterruptedException {
        ImageView pic = details.findViewById(R.id.tupian);
        // A drawable alone is not enough; the bitmap inside must be there too. The share test
        // waits here so its thumbnail can come from the article picture.
        await(() -> pic.getDrawable() != null && ((BitmapDrawable) pic.getDrawable()).getBitmap() != null);
    }

    @Test
    public void showsTitleTimeBodyAndPicture() throws Exception {
        openDetails(0);
        assertEquals("濠河夜景灯光提升完工", details(R.id.news_body_title));
        // Time and source share one view, separated by four spaces.
        assertEquals("2026-12-15    今日南通", details(R.id.news_body_ptime_source));
        assertEquals("环濠河沿线景观照明提升工程完工。", details(R.id.news_body_details).trim());
        awaitPicture();
        // The fetched content is kept under the article id, 101 for row 0, the same kind of key
        // the offline test fills in by hand.
        assertTrue(Sptools.getString(details, "101", "").contains("提升工程"));
    }

    @Test
    public void networkDownShowsKeptBody() throws Exception {
        server.stop(0);
        // The kept body is HTML inside data.news.content; the view shows its text, so the p tags
        // do not appear.
        Sptools.setString(RuntimeEnvironment.getApplication(), "102", "{\"data\":{\"news\":{\"content\":\"<p>旧正文</p>\"}}}");
        // Only the id extra is given, which is enough to find the kept body.
        show(new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class).putExtra("id", "102"));
        assertEquals("旧正文", details(R.id.news_body_details).trim());
        server = NewsServer.start();
    }

    Intent share(int button) {
        details.findViewById(button).performClick();
        return shadowOf(details).getNextStartedActivity();
    }

    static Bitmap thumb(Intent sent) {
        // thumbData holds compressed image bytes; decoding them back gives a bitmap whose width
        // tells which source image was used.
        byte[] data = sent.getByteArrayExtra("thumbData");
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void shareButtonsSendToWeChatScenes() throws Exception {
        openDetails(0);
        awaitPicture();
        Intent friend = share(R.id.reg_btn_friend);
        assertEquals("com.tencent.mm", friend.getPackage());
        // Scene 0 is SendMessageToWX.Req.WXSceneSession and 1 is WXSceneTimeline: the friend
        // button sends 0, reg_btn sends 1.
        assertEquals(0, friend.getIntExtra("scene", -1));
        // The shared link names the article by its id.
        assertEquals("http://news-share.example/Home/Caiji/share?id=101", friend.getStringExtra("webpageUrl"));
        assertEquals("濠河夜景灯光提升完工", friend.getStringExtra("title"));
        assertEquals("环濠河沿线新增景观照明。", friend.getStringExtra("description"));
        // The thumbnail is 80 pixels wide when made from the article picture; row 1, without a
        // picture, gives the 48-pixel launcher icon instead.
        assertEquals(80, thumb(friend).getWidth());
        assertEquals(1, share(R.id.reg_btn).getIntExtra("scene", -1));
    }

    @Test
    public void shareWithoutPictureUsesLauncherIcon() throws Exception {
        // Row 1 has no picture, so there is nothing to await before sharing.
        openDetails(1);
        assertEquals(48, thumb(share(R.id.reg_btn)).getWidth());
    }
}
