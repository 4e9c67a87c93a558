/*
 * Sends form-encoded POSTs through one shared OkHttpClient and hands the outcome back on the main
 * looper. postFormRequest builds the body from params plus the stored credentials, rewrites the
 * URL through serverUrl and enqueues the call. On OkHttp's background thread, a non-2xx status, a
 * body read error or a transport failure becomes requestFailure, and a body that was read becomes
 * requestSuccess; both are posted through runOnMain. A requestSuccess that throws is followed by
 * requestFailure for the same request.
 */
package com.lz.localgamelscs.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form POSTs to the app's server. Both callbacks run on the main thread.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * Java system property with a base URL (e.g. http://127.0.0.1:8089) that replaces the scheme,
     * host and port of every request URL; the path is kept.
     */
    public static final String SERVER_PROPERTY = "lscs.server";

    private static HttpUtil sInstance;
    /**
     * A single client lets all requests share OkHttp's connection pool and dispatcher threads,
     * with 15s connect and 20s read and write timeouts.
     */
    private final OkHttpClient mClient;

    public interface DataCallBack {
        /**
         * May throw any Exception; deliverSuccess catches it and turns it into requestFailure.
         */
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    private HttpUtil() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    /**
     * Posts params (null means none; null values are left out) together with the stored userid
     * and token. The fourth argument is not used.
     */
    public void postFormRequest(Context context, String url, HashMap<String, String> params, String unused, final DataCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are skipped and not sent.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(context);
        // A caller-supplied userid or token wins over the stored one. A key present with a null
        // value still blocks the stored value, so no userid or token is sent at all.
        if (params == null || !params.containsKey("userid")) {
            form.add("userid", preferences.getUserid());
        }
        if (params == null || !params.containsKey("token")) {
            form.add("token", preferences.getToken());
        }
        final Request request;
        try {
            // serverUrl runs first so the override applies. OkHttp's url() throws
            // IllegalArgumentException when the rewritten string cannot be parsed.
            request = new Request.Builder().url(serverUrl(url)).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad url " + url, e);
            final IOException error = new IOException("bad url " + url, e);
            // This failure is posted with a null request, so requestFailure implementations must
            // accept a null request.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.requestFailure(null, error);
                    }
                }
            });
            return;
        }
        // enqueue returns at once; both callbacks below run on OkHttp's threads and reach the
        // caller only through deliverSuccess or deliverFailure.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // For example, a 500 answer becomes an IOException reading "HTTP 500 for "
                    // plus the request URL.
                    if (!response.isSuccessful()) {
                        deliverFailure(request, new IOException("HTTP " + response.code() + " for " + request.url()), callBack);
                        return;
                    }
                    ResponseBody responseBody = response.body();
                    // A missing body counts as success with an empty string.
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverFailure(request, e, callBack);
                    return;
                } finally {
                    // finally closes the response on every path, including the early return for a
                    // non-2xx status.
                    response.close();
                }
                // Runs only when the body was read; the handler is posted to the main thread, so
                // its exceptions are caught in deliverSuccess, not here.
                deliverSuccess(request, body, callBack);
            }
        });
    }

    private void deliverSuccess(final Request request, final String body, final DataCallBack callBack) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                try {
                    callBack.requestSuccess(body);
                } catch (Exception e) {
                    // A failing handler gets its failure callback, so its in-flight state is
                    // cleared there.
                    Log.e(TAG, "requestSuccess failed for " + request.url(), e);
                    // A non-IO exception, such as a JSON parse error, is wrapped as the cause of a
                    // new IOException.
                    callBack.requestFailure(request, e instanceof IOException ? (IOException) e : new IOException(e));
                }
            }
        });
    }

    private void deliverFailure(final Request request, final IOException e, final DataCallBack callBack) {
        // Logged on the calling thread before the callback is posted.
        Log.w(TAG, "request failed: " + request.url(), e);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.requestFailure(request, e);
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // post queues the runnable even when already on the main thread, so callbacks never run
        // inside the caller's current stack.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Applies the lscs.server setting: "https://app.example//a/b.ashx" becomes
     * "http://127.0.0.1:8089//a/b.ashx".
     */
    static String serverUrl(String url) {
        // The property is read on every call, so changing it affects later requests.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        // Without "://" the URL is returned unchanged.
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + path;
    }
}
