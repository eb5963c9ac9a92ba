/*
 * Tests the question editor against the local server. setUp logs in and builds the activity; each
 * test then fills the title, tag, area, anonymous switch and pictures, sends, and finds the
 * question on the server by its title. publishAndWait covers the shared success path: a loading
 * popup shown at once, the activity finishing when the request ends, and the success toast. Each
 * test uses its own title, since stored() returns the first question with that title from a server
 * that keeps data for the whole run.
 */
package com.melriza.yourschool.UI.Activity;

import static com.melriza.yourschool.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickAskMakeActivityTest {

    private ActivityController<QuickAskMakeActivity> controller;
    private QuickAskMakeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("alice", "123456");
        controller = Robolectric.buildActivity(QuickAskMakeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static JSONObject stored(String title) throws Exception {
        JSONArray list = (JSONArray) TestServer.data("question/list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("title").equals(title)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private void publishAndWait(String title) {
        activity.titleEdit.setText(title);
        activity.findViewById(R.id.tv_send).performClick();
        // The popup must be showing right after the click, before any reply can have arrived.
        assertTrue(activity.loadingPopup.isShowing());
        waitFor(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionWithTagAreaAnonymousAndPicturesIsPublished() throws Exception {
        // While the tag field has focus it counts characters, two for "自习". Losing focus copies
        // the tag to tagText and hides the field, and tapping tagText shows the field again.
        activity.tagEdit.requestFocus();
        activity.tagEdit.setText("自习");
        assertEquals("2", activity.tagCount.getText().toString());
        activity.tagEdit.clearFocus();
        assertEquals("自习", activity.tagText.getText().toString());
        assertEquals(View.GONE, activity.tagEdit.getVisibility());
        activity.tagText.performClick();
        assertEquals(View.VISIBLE, activity.tagEdit.getVisibility());
        activity.tagEdit.clearFocus();

        // The area choices come up as an AlertDialog; the item at index 1 is the one later shown
        // and stored as "西区".
        activity.areaText.performClick();
        AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(areas).clickOnItem(1);
        assertEquals("西区", activity.areaText.getText().toString());
        activity.anonymousSwitch.setChecked(true);

        activity.findViewById(R.id.icon_add).performClick();
        // Three picks fill the three-picture row. Removing the second leaves two, which move to
        // the two-picture row, and exactly those two are stored.
        TestServer.pick(activity, TestServer.picture(0x123456), TestServer.picture(0x654321), TestServer.picture(0xabcdef));
        assertEquals(3, activity.pictures.size());
        activity.findViewById(R.id.icon_cancle3_1).performClick();
        assertEquals(2, activity.pictures.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_pic2).getVisibility());

        publishAndWait("周末自习室开放吗");
        JSONObject question = stored("周末自习室开放吗");
        assertEquals(2, question.getJSONArray("pics").length());
        assertTrue(question.getBoolean("anonymous"));
        assertEquals("西区", question.getString("area"));
        assertEquals("自习", question.getString("tag"));
    }

    @Test
    public void questionWithoutPicturesIsPublished() throws Exception {
        publishAndWait("校车几点发车");
        assertEquals(0, stored("校车几点发车").getJSONArray("pics").length());
    }

    @Test
    public void emptyTitleAndServerRefusalAreShown() throws Exception {
        // An empty title is refused before any request is made, so no loading popup is ever
        // created.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(activity.loadingPopup);

        // The 51 NUL chars become 51 copies of 长, one over the limit of 50. Unlike the empty
        // title, this one is sent, so the test waits for the loading popup to be cleared and then
        // expects the refusal toast and no stored question.
        String longTitle = new String(new char[51]).replace('\0', '长');
        activity.titleEdit.setText(longTitle);
        activity.findViewById(R.id.tv_send).performClick();
        waitFor(() -> activity.loadingPopup == null);
        assertEquals("标题不能超过50字", ShadowToast.getTextOfLatestToast());
        assertNull(stored(longTitle));
        assertFalse(activity.isFinishing());
    }
}
