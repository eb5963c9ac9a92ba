/*
 * Exercises the market post editor. Each test opens it with a type extra, fills the EditTexts,
 * works the picture picker and the per-picture remove buttons, then presses send and looks the
 * post up on the server by its title. Sending is checked both ways: a good post finishes the
 * activity and appears in the server list, while a refused one only toasts and leaves the list
 * length unchanged. Titles differ between tests because the server keeps posts for the whole run
 * and stored() returns the first match.
 */
package com.melriza.yourschool.UI.Activity;

import static com.melriza.yourschool.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melriza.yourschool.R;
import com.melriza.yourschool.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketMakeActivityTest {

    private ActivityController<MarketMakeActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("alice", "123456");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * The type extra picks the post kind; in these tests type 1 is stored with status 1 and type 0
     * with status 2.
     */
    private MarketMakeActivity open(int type) {
        controller = Robolectric.buildActivity(MarketMakeActivity.class,
                new Intent().putExtra("type", type)).setup();
        return controller.get();
    }

    private static void type(MarketMakeActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The server keeps a post's title under altcontent, so that key is matched; null means no such
     * post was stored.
     */
    private static JSONObject stored(String title) throws Exception {
        JSONArray list = (JSONArray) TestServer.data("market/list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("altcontent").equals(title)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void salePostWithPicturesIsSentAndUploaded() throws Exception {
        MarketMakeActivity activity = open(1);
        type(activity, R.id.et_title, "旧吉他");
        type(activity, R.id.et_content, "送琴包");
        type(activity, R.id.et_pricy, "300");
        type(activity, R.id.et_contact, "QQ 555");
        // The title counter shows the typed length over the limit: "旧吉他" is three characters,
        // giving 3/36.
        assertEquals("3/36", activity.titleCount.getText().toString());

        activity.findViewById(R.id.icon_add).performClick();
        // Two pictures fill the two-picture row and hide the add icon. Removing one with its
        // cancel button moves the remaining one to the one-picture row, and removing that last one
        // brings the add icon back.
        TestServer.pick(activity, TestServer.picture(0xff0000), TestServer.picture(0x00ff00));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_pic2).getVisibility());
        assertEquals(View.GONE, activity.addPicIcon.getVisibility());
        activity.findViewById(R.id.icon_cancle2_0).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.container_pic2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_pic1).getVisibility());
        assertEquals(1, activity.picCount);
        activity.findViewById(R.id.icon_cancle1_0).performClick();
        assertEquals(View.VISIBLE, activity.addPicIcon.getVisibility());
        activity.findViewById(R.id.icon_add).performClick();
        // Three new pictures fill the three-picture row; removing the second one leaves two, which
        // is the count the server later stores.
        TestServer.pick(activity, TestServer.picture(0x0000ff), TestServer.picture(0xffff00), TestServer.picture(0xff00ff));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_pic3).getVisibility());
        activity.findViewById(R.id.icon_cancle3_1).performClick();
        assertEquals(2, activity.picCount);

        activity.findViewById(R.id.tv_send).performClick();
        // Sending is asynchronous, so the test waits for the activity to finish before reading the
        // toast and the stored post, whose picture paths start with market/.
        waitFor(activity::isFinishing);
        assertEquals("发送成功,审核通过后将自动发布。", ShadowToast.getTextOfLatestToast());
        JSONObject post = stored("旧吉他");
        assertEquals(1, post.getInt("status"));
        assertEquals(2, post.getJSONArray("pics").length());
        assertTrue(post.getJSONArray("pics").getString(0).startsWith("market/"));
    }

    @Test
    public void wantPostIsSentWithItsOwnFieldsAsTheUserNowLoggedIn() throws Exception {
        // Logging in again as bob replaces alice's session, so the stored nickname shows that the
        // post was sent as the current user.
        TestServer.login("bob", "654321");
        MarketMakeActivity activity = open(0);
        type(activity, R.id.et_title, "求购计算器");
        type(activity, R.id.et_pricy, "30");
        type(activity, R.id.et_contact, "微信 calc");
        activity.findViewById(R.id.tv_send).performClick();
        waitFor(activity::isFinishing);
        JSONObject post = stored("求购计算器");
        assertEquals(2, post.getInt("status"));
        assertEquals("30", post.getString("price"));
        assertEquals("小红", post.getString("nickname"));
    }

    @Test
    public void submitRefusesBadFieldsAndSendsNothing() throws Exception {
        MarketMakeActivity activity = open(2);
        int before = ((JSONArray) TestServer.data("market/list")).length();
        // Each row holds a title, a price, a contact and the expected toast. Every row sets all
        // three fields, so only one field is wrong at a time. The second title has 37 characters,
        // one over the limit of 36.
        String[][] cases = {
                {"", "1", "c", "内容不能为空"},
                {"一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七", "1", "c", "标题不能超过36字"},
                {"招募", "", "c", "请输入预期金额"},
                {"招募", "1", "", "请输入联系方式"},
        };
        for (String[] c : cases) {
            type(activity, R.id.et_title, c[0]);
            type(activity, R.id.et_pricy, c[1]);
            type(activity, R.id.et_contact, c[2]);
            activity.findViewById(R.id.tv_send).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The price field keeps at most 20 characters: the 24 digits typed are cut to 20.
        type(activity, R.id.et_pricy, "123456789012345678901234");
        assertEquals(20, activity.priceEdit.getText().length());
        // This gives any request sent by mistake time to reach the server. waitFor with a true
        // condition skips its loop and only idles the main looper, so the list length can then be
        // compared with the count taken before.
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(before, ((JSONArray) TestServer.data("market/list")).length());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backNeedsTwoPresses() {
        MarketMakeActivity activity = open(1);
        // The back button only warns on the first press; the second press, made here through
        // onBackPressed, finishes the activity.
        activity.findViewById(R.id.back).performClick();
        assertEquals("再次按键将退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        waitFor(activity::isFinishing);
    }
}
