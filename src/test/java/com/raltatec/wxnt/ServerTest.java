/*
 * Base for the Robolectric tests: each test gets a freshly started news server with an empty
 * request log, and the server is stopped afterwards. open launches MainActivity and waits until
 * its news adapter holds the given number of rows; it also sets activity and list for row and
 * text. Network replies come on background threads, while main-looper tasks run only when the test
 * idles the looper, so await alternates the two.
 */
package com.raltatec.wxnt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import newsapi.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app under Robolectric against the stub news server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    HttpServer server;
    MainActivity activity;
    ListView list;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start();
        // requests is static, so it is cleared after each start to hold only this test's requests.
        NewsServer.requests.clear();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for exchanges in progress.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, at most 20 seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps so background threads can progress, then idles the main looper so
        // callbacks they posted can run. The condition is checked before every round, so one that
        // already holds costs nothing.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the 400 rounds ran out with the condition still false.
        assertTrue(condition.getAsBoolean());
    }

    void open(int rows) throws InterruptedException {
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.newslist);
        await(() -> activity.m_newsAdapter.getCount() == rows);
    }

    View row(int position) {
        // Asks the adapter for a new view instead of a child of the list, so a row can be read
        // whether or not the list has laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
