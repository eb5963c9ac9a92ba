/*
 * Drives MainActivity in Robolectric against the local test server. Each test starts the splash,
 * logs in through the login popup and answers the storage prompt, then works the tabs, lists and
 * popups. Helpers wait on the main looper through TestServer.waitFor, and every activity started
 * is kept so that tearDown can end it before the next test.
 */
package com.melriza.yourschool.UI.Activity;

import static com.melriza.yourschool.TestServer.popupView;
import static com.melriza.yourschool.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melriza.yourschool.R;
import com.melriza.yourschool.TestServer;
import com.melriza.yourschool.Utils.AppData;
import com.melriza.yourschool.Utils.BitmapCache;
import com.melriza.yourschool.Utils.TimeFormatter;
import com.melriza.yourschool.Utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupInitializer;

/**
 * The app as the launcher starts it: splash, login, storage prompt, tabs, lists, update, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every activity a test starts, so that tearDown can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server comes first, then the session and the storage flag are cleared so that no
        // state from an earlier test leaks into this one; the popup library's initializer is then
        // registered with setupContentProvider under its authority.
        TestServer.start();
        UserSession.setCurrent(null);
        BitmapCache.storageReady = false;
        Robolectric.setupContentProvider(BasePopupInitializer.class,
                "com.github.razerdp.com.melriza.yourschool.BasePopupInitializer");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // homeQuestionOpensDetailOnlyWhenAuthenticated also calls this mid-test, hence the
            // clear afterwards, so a second call finds nothing left to destroy.
            controller.pause().stop().destroy();
        }
        controllers.clear();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Splash, then the main screen with its login popup. */
    private MainActivity launch() {
        // The splash starts MainActivity with an intent, and that intent is replayed to build the
        // real main activity.
        Intent next = shadowOf(start(SplashActivity.class, null)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return start(MainActivity.class, next);
    }

    private static void login(String account, String password) {
        ((EditText) popupView(R.id.et_account)).setText(account);
        ((EditText) popupView(R.id.et_password)).setText(password);
        // Uses tap, not performClick, so the button's enabled state counts.
        tap(popupView(R.id.btn_login));
    }

    /** A finger's tap, which a disabled view ignores. */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click that ACTION_UP triggers is posted to the looper, so idling runs it before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a window still shows the loading popup's progress bar. */
    private static boolean loadingShown(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loadingShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        // isShown also checks every ancestor, so a bar inside a hidden view does not count.
        return view instanceof ProgressBar && view.isShown();
    }

    /** Logged in, storage granted, the tabs shown. */
    private MainActivity startApp(String account, String password) {
        MainActivity main = launch();
        login(account, password);
        grantStorage(main);
        return main;
    }

    /** Grants the storage prompt that a login raises, then waits for the home tab. */
    private static void grantStorage(MainActivity main) {
        // The prompt only comes once the login reply arrives, hence the wait.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(17, shadowOf(main).getLastRequestedPermission().requestCode);
        // Answers the prompt directly, as if the user had granted both results.
        main.onRequestPermissionsResult(17, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The tag lookup returns null until the fragment is added, so the null check comes first.
        waitFor(() -> tab(main, "首页") != null && tab(main, "首页").isVisible());
    }

    private static Fragment tab(MainActivity main, String title) {
        // Tabs are fragments tagged with their titles.
        return main.getSupportFragmentManager().findFragmentByTag(title);
    }

    private static Intent started(Activity activity) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity pops each intent, so permission requests, started with
        // ACTION_REQUEST_PERMISSIONS, are consumed and skipped; the array lets the lambda hand
        // back the intent it found.
        waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent[0].getAction()));
        return intent[0];
    }

    @Test
    public void loginStorageTabsAndUpdate() throws Exception {
        MainActivity main = launch();
        login("alice", "wrong");
        // A wrong password shows this toast and sets no session.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserSession.getCurrent());
        login("alice", "123456");
        grantStorage(main);
        assertTrue(BitmapCache.storageReady);
        // Both tabs exist from the start, and switching hides one and shows the other.
        assertTrue(tab(main, "集市").isHidden());

        ((BottomNavigationView) main.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.nav_market);
        waitFor(() -> tab(main, "集市").isVisible());
        assertTrue(tab(main, "首页").isHidden());

        // The update popup shows once logged in; updating downloads the apk into the cache dir and
        // opens it through a content URI.
        popupView(R.id.btn_update).performClick();
        Intent install = started(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.melriza.yourschool.provider/cache/yourschool.apk", install.getData().toString());
        File apk = new File(BitmapCache.getCacheDir(), "yourschool.apk");
        // The downloaded file must hold exactly what the test server serves.
        assertEquals("yourschool apk 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void loginTappedTwiceLogsInOnceAndLeavesNoLoading() {
        MainActivity main = launch();
        login("alice", "123456");
        // A second tap while the first login is running; grantStorage must still succeed, and no
        // window may keep the loading popup's bar.
        tap(popupView(R.id.btn_login));
        grantStorage(main);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            assertFalse(name, loadingShown(windows.getRootView(name)));
        }
    }

    @Test
    public void ignoreUpdateAndLogoutBackToLogin() {
        MainActivity main = startApp("alice", "123456");
        // Ignoring the update stores doupdate as the string "false".
        popupView(R.id.btn_ignore).performClick();
        assertEquals("false", TimeFormatter.readPref(main, "doupdate"));

        ((BottomNavigationView) main.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.nav_mine);
        waitFor(() -> tab(main, "我的").isVisible());
        main.findViewById(R.id.btn_logout).performClick();
        assertNull(UserSession.getCurrent());
        // Logout finishes the main activity and starts the splash again.
        assertTrue(main.isFinishing());
        Intent splash = started(main);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Replays the splash's intent chain into a new main activity, which must show the login
        // popup again.
        start(MainActivity.class, shadowOf(start(SplashActivity.class, splash)).getNextStartedActivity());
        assertNotNull(popupView(R.id.et_account));
    }

    @Test
    public void homeQuestionOpensDetailOnlyWhenAuthenticated() {
        MainActivity main = startApp("alice", "123456");
        ListView questions = main.findViewById(R.id.lv_questions);
        // Waits until the question list has loaded at least two rows.
        waitFor(() -> questions.getCount() >= 2);
        questions.performItemClick(null, 0, 0);
        assertEquals(QuickaskDetailActivity.class.getName(), started(main).getComponent().getClassName());
        // Quickask does not override equals, so this checks that it is the same object as the
        // first loaded question.
        assertEquals(AppData.getInstance().getQuickasks().get(0), AppData.getCurrentQuickask());

        // Ends alice's activities and resets state as setUp does, so that bob logs in fresh.
        tearDown();
        UserSession.setCurrent(null);
        BitmapCache.storageReady = false;
        MainActivity bob = startApp("bob", "654321");
        ((ListView) bob.findViewById(R.id.lv_questions)).performItemClick(null, 0, 0);
        assertEquals("未认证用户不可查看问题详细信息", ShadowToast.getTextOfLatestToast());
        // Drains every started intent; only ones without a component, such as a permission
        // request, may appear, so no detail screen was opened.
        for (Intent next; (next = shadowOf(bob).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void marketItemAndComposeButtonsOpenTheirScreens() {
        MainActivity main = startApp("alice", "123456");
        ListView items = main.findViewById(R.id.lv_market);
        waitFor(() -> items.getCount() >= 3);
        // The last row is expected to hold the item with id 1.
        items.performItemClick(null, items.getCount() - 1, 0);
        assertEquals(MarketDetailActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals(1, AppData.getMarketItem().getId());

        main.findViewById(R.id.btn_sale).performClick();
        Intent compose = started(main);
        assertEquals(MarketMakeActivity.class.getName(), compose.getComponent().getClassName());
        // Extra type 1 matches MarketItem status 1, a sale.
        assertEquals(1, compose.getIntExtra("type", -1));
    }
}
