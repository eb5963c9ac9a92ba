package com.melriza.yourschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melriza.yourschool.Utils.HttpClient;
import com.melriza.yourschool.Utils.JsonCallback;
import com.melriza.yourschool.Utils.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server (stubs/SchoolServer.java) once for the test run, points the app's
 * server setting at it, and waits for the app's callbacks on the main looper.
 */
public final class TestServer {

    private static final String PORT = "yourschool.test.port";

    public static void start() throws Exception {
        if (System.getProperty(PORT) == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process server = new ProcessBuilder(java, "stubs/SchoolServer.java", String.valueOf(port)).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            long end = System.currentTimeMillis() + 60000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    assertTrue("stand-in server did not start", System.currentTimeMillis() < end && server.isAlive());
                    Thread.sleep(100);
                }
            }
            System.setProperty(PORT, String.valueOf(port));
        }
        HttpClient.server = "http://127.0.0.1:" + System.getProperty(PORT) + "/";
        // A fresh bus for each test, as in a new app process: the main looper is reset between
        // tests, and a delivery it dropped would stall the old bus's main-thread poster.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The data of a reply of the stand-in, read past the app. */
    public static Object data(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpClient.server + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("data");
        }
    }

    public static JSONObject find(String listPath, int id) throws Exception {
        JSONArray list = (JSONArray) data(listPath);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == id) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError("no item " + id + " in " + listPath);
    }

    /** Logs in through the app's HttpClient, so that its session cookie is set, and sets UserSession. */
    public static void login(String account, String password) {
        JSONObject[] user = new JSONObject[1];
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("account", account);
        params.put("password", password);
        HttpClient.post("login", params, new JsonCallback() {
            @Override
            protected void onSuccess(JSONObject reply) {
                user[0] = reply.optJSONObject("data");
            }

            @Override
            protected void onError(String message) {
            }
        });
        waitFor(() -> user[0] != null);
        UserSession.setCurrent(new UserSession(user[0]));
    }

    /** A small PNG file, as a picker would hand back, and its uri. */
    public static android.net.Uri picture(int rgb) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        File file = File.createTempFile("picked", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return android.net.Uri.fromFile(file);
    }

    /** Hands the uris back to the picture picker that the activity started. */
    public static void pick(android.app.Activity activity, android.net.Uri... uris) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
        android.content.Intent request = shadow.peekNextStartedActivityForResult().intent;
        android.content.Intent result = new android.content.Intent();
        result.setClipData(android.content.ClipData.newRawUri("", uris[0]));
        for (int i = 1; i < uris.length; i++) {
            result.getClipData().addItem(new android.content.ClipData.Item(uris[i]));
        }
        shadow.receiveResult(request, android.app.Activity.RESULT_OK, result);
    }

    /** A view of the newest window (a popup) that holds one with this id, once it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> T popupView(int id) {
        android.view.View[] found = new android.view.View[1];
        waitFor(() -> {
            android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
            String[] names = windows.getViewRootNames();
            for (int i = names.length - 1; i >= 0 && found[0] == null; i--) {
                // A popup's own decor view is a root namespace that the proxy's search skips.
                android.view.ViewGroup root = (android.view.ViewGroup) windows.getRootView(names[i]);
                for (int k = 0; k < root.getChildCount() && found[0] == null; k++) {
                    found[0] = root.getChildAt(k).findViewById(id);
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
