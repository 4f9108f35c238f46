// Replaces okhttputils' RequestCall (library not served by the registry): an asynchronous okhttp3 call.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The callback's parse step runs on okhttp's thread; onResponse and onError come on the main thread,
 * and a call cancelled by cancel() ends in onError. id is always 0.
 */
public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        call = CLIENT.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, callback, () -> callback.onError(c, e, 0));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code " + response.code());
                    }
                    T result = callback.parseNetworkResponse(response, 0);
                    deliver(c, callback, () -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    deliver(c, callback, () -> callback.onError(c, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private static void deliver(Call c, Callback<?> callback, Runnable result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (c.isCanceled()) {
                callback.onError(c, new IOException("Canceled"), 0);
            } else {
                result.run();
            }
        });
    }
}
