/*
 * Wraps one shared OkHttpClient. post sends form fields, get adds query parameters and uploadFiles
 * sends a multipart form; each joins server and a relative path into a full URL and enqueues the
 * request. Callbacks run on OkHttp's worker threads, not the main thread. The cookie jar keeps one
 * cookie per name for every host, so a session cookie from login goes with all later requests.
 */
package com.melriza.yourschool.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests to the school's server. Every url is relative to {@link #server}.
 */
public class HttpClient {

    /** The server setting: where the school's server (here the stand-in in stubs/) listens. */
    public static String server = "http://127.0.0.1:8080/";

    //登录后服务器的会话cookie
    private static final List<Cookie> cookies = new ArrayList<>();

    /**
     * Built when the class loads and shared by every request.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> received) {
            synchronized (cookies) {
                for (Cookie cookie : received) {
                    // A newer cookie replaces any stored cookie of the same name; expiry and
                    // domain are not checked here.
                    cookies.removeIf(old -> old.name().equals(cookie.name()));
                    cookies.add(cookie);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            synchronized (cookies) {
                // Returns a copy so OkHttp reads it outside the lock.
                return new ArrayList<>(cookies);
            }
        }
    }).build();

    public static void post(String url, Map params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Object key : params.keySet()) {
                // Keys and values pass through String.valueOf, so a null value is sent as the text
                // "null".
                body.add(String.valueOf(key), String.valueOf(params.get(key)));
            }
        }
        send(new Request.Builder().url(server + url).post(body.build()), callback);
    }

    public static void get(String url, Map params, Callback callback) {
        // HttpUrl.get throws IllegalArgumentException if server plus url is not a valid http or
        // https URL.
        HttpUrl.Builder address = HttpUrl.get(server + url).newBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                address.addQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
            }
        }
        send(new Request.Builder().url(address.build()), callback);
    }

    /**
     * Sends paths[i] as the file part names[i].
     */
    public static void uploadFiles(String url, String[] names, List paths, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // names needs at least paths.size() entries; names[i] pairs with paths.get(i), and each
        // file is labelled image/jpeg whatever it holds.
        for (int i = 0; i < paths.size(); i++) {
            File file = new File((String) paths.get(i));
            body.addFormDataPart(names[i], file.getName(), RequestBody.create(MediaType.get("image/jpeg"), file));
        }
        send(new Request.Builder().url(server + url).post(body.build()), callback);
    }

    private static void send(Request.Builder request, Callback callback) {
        // enqueue returns at once, and the request runs on OkHttp's dispatcher threads.
        client.newCall(request.build()).enqueue(callback);
    }
}
