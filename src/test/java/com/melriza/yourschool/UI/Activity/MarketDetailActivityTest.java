/*
 * Tests the market item detail screen against the local test server. Each test logs in as alice,
 * puts one item from the server's list into AppData, builds the activity and checks its fields. It
 * then clicks through and reads the server's list again to see the change stick. The server
 * process is started once per JVM, so a change such as closing item 1 stays on the server for any
 * later test.
 */
package com.melriza.yourschool.UI.Activity;

import static com.melriza.yourschool.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.melriza.yourschool.R;
import com.melriza.yourschool.TestServer;
import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.BitmapCache;
import com.melriza.yourschool.Utils.MarketItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketDetailActivityTest {

    private ActivityController<MarketDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Starts the server process only on the first call, but resets the server address and the
        // default EventBus every time; the login then sets the session cookie and UserSession
        // before any screen is built.
        TestServer.start();
        TestServer.login("alice", "123456");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MarketDetailActivity open(int id) throws Exception {
        // The item comes from the server's own list and is stored in AppData before setup, so the
        // screen is built with that item already chosen.
        AppData.setMarketItem(new MarketItem(TestServer.find("market/list", id)));
        controller = Robolectric.buildActivity(MarketDetailActivity.class).setup();
        return controller.get();
    }

    private static String text(MarketDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsItemRevealsContactAndEndsPost() throws Exception {
        MarketDetailActivity activity = open(1);
        assertEquals("出闲置", text(activity, R.id.tv_title));
        assertEquals("200", text(activity, R.id.tv_price));
        assertEquals("骑了一年，车况良好", text(activity, R.id.tv_content));
        assertEquals("进行中", text(activity, R.id.status));
        // Item 1 has two pictures, so the two-picture row shows and the one-picture row stays
        // hidden; the bitmaps arrive asynchronously, hence the wait on BitmapCache under their
        // server paths.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pic2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pic1).getVisibility());
        waitFor(() -> BitmapCache.getBitmap("market/1/0.png") != null && BitmapCache.getBitmap("market/1/1.png") != null);
        assertEquals(64, BitmapCache.getBitmap("market/1/1.png").getWidth());

        // The contact is checked only after the activity's watched flag turns true, which happens
        // once the watch request has been answered.
        activity.findViewById(R.id.watch).performClick();
        waitFor(() -> activity.watched);
        assertEquals("QQ 12345678", text(activity, R.id.tv_contact));

        // The action click ends the post: the status text flips once the reply arrives, and the
        // server's list then holds state close.
        activity.findViewById(R.id.action).performClick();
        waitFor(() -> "已结束".equals(text(activity, R.id.status)));
        assertEquals("帖子已结束", ShadowToast.getTextOfLatestToast());
        assertEquals("close", TestServer.find("market/list", 1).getString("state"));
    }

    @Test
    public void endedPostShowsEndedAndServerRefusalIsToasted() throws Exception {
        // Item 3 is already closed and has no pictures, so its status has a background and the
        // picture block is hidden.
        MarketDetailActivity activity = open(3);
        assertEquals("招募", text(activity, R.id.tv_title));
        assertEquals("已结束", text(activity, R.id.status));
        assertNotNull(activity.findViewById(R.id.status).getBackground());
        assertEquals(View.GONE, activity.findViewById(R.id.pics).getVisibility());

        // Ending it again is refused with a toast; neither the server state nor the status text
        // changes.
        activity.findViewById(R.id.action).performClick();
        waitFor(() -> "该帖子已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("close", TestServer.find("market/list", 3).getString("state"));
        assertEquals("已结束", text(activity, R.id.status));
    }
}
