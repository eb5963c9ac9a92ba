/*
 * Runs the question detail, reply detail and reply editor screens against the local server, logged
 * in as alice. setUp copies the server's question list into AppData; open() sets the current
 * question and waits until replyList exists. start() records every controller so that tearDown can
 * destroy whichever screens a test left open. Robolectric does not launch started activities, so
 * the tests take each started Intent from the shadow and build that screen themselves. The mark
 * test undoes its marks and upfires on question 2, because the server process outlives each test.
 */
package com.melriza.yourschool.UI.Activity;

import static com.melriza.yourschool.TestServer.popupView;
import static com.melriza.yourschool.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.yourschool.R;
import com.melriza.yourschool.TestServer;
import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.BitmapCache;
import com.melriza.yourschool.Utils.Quickask;
import com.melriza.yourschool.Utils.QuickaskDetail;
import com.melriza.yourschool.Utils.UserSession;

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

import java.util.ArrayList;
import java.util.List;

/**
 * The question detail, the reply detail, the reply input and the reply with a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickaskDetailActivityTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("alice", "123456");
        // Clearing first leaves the list with exactly the server's items, one Quickask each, in
        // the order the server lists them.
        AppData.getInstance().getQuickasks().clear();
        JSONArray list = (JSONArray) TestServer.data("question/list");
        for (int i = 0; i < list.length(); i++) {
            AppData.getInstance().getQuickasks().add(new Quickask(list.getJSONObject(i)));
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Each built controller is kept so tearDown can destroy it; a test may remove one early to
     * close that screen before building another.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private QuickaskDetailActivity open(int id) throws Exception {
        AppData.setCurrentQuickask(new Quickask(TestServer.find("question/list", id)));
        QuickaskDetailActivity activity = start(QuickaskDetailActivity.class, new Intent());
        // The tests treat replyList being set as the sign that the detail has loaded its replies.
        waitFor(() -> activity.replyList != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String firstReply(QuickaskDetailActivity activity) {
        return ((QuickaskDetail) activity.shownReplies.get(0)).getContent();
    }

    @Test
    public void detailShowsPicturesOwnerAndRepliesInThreeOrders() throws Exception {
        QuickaskDetailActivity activity = open(1);
        assertEquals("图书馆几点关门？", text(activity, R.id.tv_quickask_detail_title));
        assertEquals("小红", text(activity, R.id.tv_quickask_detail_owner_name));
        assertEquals("周末也一样吗", text(activity, R.id.tv_quickask_detail_content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_pic2).getVisibility());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.container_pic2_1)).getDrawable());
        // The first page shows ten replies and offers to load more.
        assertEquals(10, activity.shownReplies.size());
        assertEquals("加载更多", activity.loadMoreText.getText().toString());

        // Latest sorts newest first, so the top reply's time equals the largest time among
        // AppData's replies. Hottest puts a reply with four up-votes on top, and default brings
        // "回复1" back to the top.
        activity.findViewById(R.id.tv_quickask_replyview_latest).performClick();
        long newest = AppData.getInstance().getReplies().stream().mapToLong(QuickaskDetail::getTime).max().getAsLong();
        assertEquals(newest, ((QuickaskDetail) activity.shownReplies.get(0)).getTime());
        activity.findViewById(R.id.tv_quickask_replyview_hottest).performClick();
        assertEquals(4, ((QuickaskDetail) activity.shownReplies.get(0)).getUpCount());
        activity.findViewById(R.id.tv_quickask_replyview_default).performClick();
        assertEquals("回复1", firstReply(activity));

        // Scrolling loads more only when the content is taller than the ScrollView, so the test
        // waits for layout before scrolling to the bottom. Loading then goes on until every reply
        // is shown and the footer says the end is reached.
        waitFor(() -> activity.scrollView.getChildAt(0).getHeight() > activity.scrollView.getHeight());
        activity.scrollView.scrollTo(0, activity.scrollView.getChildAt(0).getHeight());
        waitFor(() -> activity.shownReplies.size() == AppData.getInstance().getReplies().size());
        assertTrue(activity.shownReplies.size() >= 12);
        assertEquals("已经到底部了", activity.loadMoreText.getText().toString());
    }

    @Test
    public void markAndUpfireToggleIconCountAndServer() throws Exception {
        QuickaskDetailActivity activity = open(2);
        // storeButton is checked again only once it is enabled, which the test treats as the mark
        // request having finished; the server's markcount and, after the upfire, its upcount for
        // question 2 are then 1.
        activity.storeButton.performClick();
        waitFor(() -> activity.storeButton.isEnabled());
        assertTrue(UserSession.isMarked(2));
        assertEquals("关注问题成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestServer.find("question/list", 2).getInt("markcount"));
        TextView count = activity.findViewById(R.id.tv_quickask_detail_upcount);
        activity.upfireButton.performClick();
        waitFor(() -> "1".equals(count.getText().toString()));
        assertTrue(UserSession.isUpfired(2));
        assertEquals(1, TestServer.find("question/list", 2).getInt("upcount"));

        // A new login starts with empty lists; the detail brings back what the server holds.
        controllers.remove(0).pause().stop().destroy();
        // After the new login, isUpfired is false until the detail is opened again, which sets
        // both flags from the server. The second clicks then take both server counts back to 0.
        TestServer.login("alice", "123456");
        assertFalse(UserSession.isUpfired(2));
        QuickaskDetailActivity again = open(2);
        assertTrue(UserSession.isMarked(2) && UserSession.isUpfired(2));
        TextView againCount = again.findViewById(R.id.tv_quickask_detail_upcount);
        again.upfireButton.performClick();
        waitFor(() -> "0".equals(againCount.getText().toString()));
        assertEquals(0, TestServer.find("question/list", 2).getInt("upcount"));
        again.storeButton.performClick();
        waitFor(() -> again.storeButton.isEnabled() && !UserSession.isMarked(2));
        assertEquals(0, TestServer.find("question/list", 2).getInt("markcount"));
    }

    @Test
    public void replyIsUpvotedOpenedAndCommented() throws Exception {
        QuickaskDetailActivity activity = open(2);
        // Question 2 shows a single reply; its up-vote shows in the displayed data once the server
        // answers.
        waitFor(() -> activity.replyList.getChildCount() == 1);
        View item = activity.replyList.getChildAt(0);
        item.findViewById(R.id.tv_upvote).performClick();
        waitFor(() -> ((QuickaskDetail) activity.shownReplies.get(0)).getUpCount() == 1);
        item.performClick();
        // The click only records the Intent; the reply screen is built from it by hand.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickaskReplyDetailActivity.class.getName(), opened.getComponent().getClassName());

        QuickaskReplyDetailActivity reply = start(QuickaskReplyDetailActivity.class, opened);
        // The reply detail loads its two comments asynchronously, and the total shows 2.
        waitFor(() -> reply.replies.size() == 2);
        assertEquals("二楼的面", text(reply, R.id.tv_content));
        assertEquals("2", text(reply, R.id.tv_totalnum));

        // The input popup lives in its own window, so its views are found with popupView; sending
        // adds a third comment.
        popupView(R.id.popup_input_bar).performClick();
        EditText input = popupView(R.id.et_input_do);
        input.setText("三楼也不错");
        popupView(R.id.btn_quickask_detail_reply).performClick();
        waitFor(() -> reply.replies.size() == 3);

        androidx.recyclerview.widget.RecyclerView comments = reply.findViewById(R.id.rv_content);
        waitFor(() -> comments.getChildCount() == 3);
        // Tapping a comment aims the next reply at it, as the To: line shows; sending then adds a
        // fourth comment and the success toast.
        comments.getChildAt(0).performClick();
        assertEquals("To: 小明//同意", ((TextView) popupView(R.id.tv_replyto)).getText().toString());
        ((EditText) popupView(R.id.et_input_do)).setText("确实");
        popupView(R.id.btn_quickask_detail_reply).performClick();
        waitFor(() -> reply.replies.size() == 4);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textReplyIsStoredAndEmptyReplyRefused() throws Exception {
        // The count is read from the server first, so the check holds however many replies earlier
        // tests added.
        int replies = TestServer.find("question/list", 1).getInt("replycount");
        QuickaskDetailActivity activity = open(1);
        popupView(R.id.popup_input_bar).performClick();
        // An empty reply is refused with a toast. A filled one finishes the detail screen and
        // raises the server's replycount by one.
        popupView(R.id.btn_quickask_detail_reply).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) popupView(R.id.et_input_do)).setText("周末五点关门");
        popupView(R.id.btn_quickask_detail_reply).performClick();
        waitFor(activity::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals(replies + 1, TestServer.find("question/list", 1).getInt("replycount"));
    }

    @Test
    public void replyWithPictureIsPostedAndUploaded() throws Exception {
        QuickaskDetailActivity activity = open(2);
        popupView(R.id.popup_input_bar).performClick();
        ((EditText) popupView(R.id.et_input_do)).setText("看图");
        // The picture button starts the picker from the detail activity. After the pick, the
        // detail starts the reply editor, whose Intent already gives it the typed text and the
        // question title.
        popupView(R.id.icon_pic).performClick();
        TestServer.pick(activity, TestServer.picture(0x336699));
        Intent picked = shadowOf(activity).getNextStartedActivity();
        QuickaskDoReplyActivity doReply = start(QuickaskDoReplyActivity.class, picked);
        assertEquals("看图", doReply.contentEdit.getText().toString());
        assertEquals("食堂哪个窗口最好吃", text(doReply, R.id.tv_quickask_doreply_target));

        doReply.sendButton.performClick();
        waitFor(doReply::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // This is the server's reply list for question 2, read directly. Its last entry is the new
        // reply, with an uploaded picture path under reply/.
        JSONArray replies = (JSONArray) TestServer.data("sylperteg/ksakciuq/?quickaskid=2");
        JSONObject last = replies.getJSONObject(replies.length() - 1);
        assertEquals("看图", last.getString("content"));
        assertTrue(last.getString("picture").startsWith("reply/"));

        // The detail reloads its replies, newest first; the reply's own screen draws its picture.
        waitFor(() -> !activity.shownReplies.isEmpty() && ((QuickaskDetail) activity.shownReplies.get(0)).getContent().equals("看图")
                && BitmapCache.getBitmap(last.optString("picture")) != null);
        // Opening the top reply shows its picture as a bitmap drawable.
        activity.replyList.getChildAt(0).performClick();
        QuickaskReplyDetailActivity reply = start(QuickaskReplyDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        ImageView picture = reply.findViewById(R.id.img_content);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        // With no list open to cache it first (detail and first reply closed), the reply's own
        // screen loads the picture itself.
        controllers.remove(0).pause().stop().destroy();
        controllers.remove(0).pause().stop().destroy();
        // Reusing the picked Intent posts a second reply with the same picture. Its server entry
        // is then set as the current reply, together with the question, before the reply screen is
        // built from the two ids.
        QuickaskDoReplyActivity again = start(QuickaskDoReplyActivity.class, picked);
        again.sendButton.performClick();
        waitFor(again::isFinishing);
        JSONArray now = (JSONArray) TestServer.data("sylperteg/ksakciuq/?quickaskid=2");
        QuickaskDetail uncached = new QuickaskDetail(now.getJSONObject(now.length() - 1));
        AppData.setCurrentReply(uncached);
        AppData.setCurrentQuickask(new Quickask(TestServer.find("question/list", 2)));
        // The picked picture is 40 by 30, so a loaded picture gives 40·3 = 30·4 = 120. A square
        // placeholder of side s gives 3s against 4s, which never match for s > 0.
        ImageView shown = start(QuickaskReplyDetailActivity.class, new Intent().putExtra("quickaskid", 2)
                .putExtra("replyid", uncached.getId())).findViewById(R.id.img_content);
        // The picture, 4:3, not the square placeholder.
        waitFor(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() * 3 == shown.getDrawable().getIntrinsicHeight() * 4);
    }

    @Test
    public void unknownQuestionShowsMessageAndCloses() throws Exception {
        // Question 999 is not in the server's list, so the detail shows the not-found message and
        // finishes itself.
        AppData.setCurrentQuickask(new Quickask(new JSONObject("{\"id\":999}")));
        QuickaskDetailActivity activity = start(QuickaskDetailActivity.class, new Intent());
        waitFor(activity::isFinishing);
        assertEquals("问题不存在", ShadowToast.getTextOfLatestToast());
    }
}
