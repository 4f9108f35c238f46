package com.valrera.android.xsbusi.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.module.BaseRespBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A service talking to the reward server: it loads its config T from getRequestAction() and posts
 * actions. Requests are JSON POSTs to the base URL of the manifest meta-data XS_SERVER_URL plus the
 * action; answers are the envelope {"code":"0","msg":"","data":...}. Handlers are called on a
 * background thread.
 */
public abstract class BaseService<T extends BaseRespBean> {
    private static final String TAG = "BaseService";
    private static final String META_SERVER_URL = "XS_SERVER_URL";
    private static final String NET_ERROR = "网络请求失败，请检查您的网络链接";
    private static final int TIMEOUT = 15000;
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xs-request");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static String serverUrl;

    protected volatile T config;
    private boolean loading;

    /**
     * Whether the config must be (re)loaded; by default until one load has succeeded.
     */
    protected boolean isExpired() {
        return config == null;
    }

    /**
     * Called after a load has set config.
     */
    protected void onUpdateConfigSuccess() {
    }

    protected abstract String getRequestAction();

    /**
     * True keeps a loaded config from being refreshed on the base's own account. The base has no
     * refresh of its own, so isExpired() alone drives a load either way.
     */
    protected boolean isUpdateBlocked() {
        return false;
    }

    /**
     * Starts loading the config when it is expired and no load is running.
     */
    public synchronized void checkConfigUpdate() {
        if (loading || !isExpired()) {
            return;
        }
        loading = true;
        postRequest(getRequestAction(), new HashMap<String, Object>(), new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String action, T result, String extra) {
                try {
                    config = result;
                    onUpdateConfigSuccess();
                } finally {
                    onLoadEnd();
                }
            }

            @Override
            public void onPostRequestFail(String action, int code, String message) {
                onLoadEnd();
                reportConfigError();
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                onLoadEnd();
                reportConfigError();
            }
        });
    }

    private synchronized void onLoadEnd() {
        loading = false;
    }

    protected void reportConfigError() {
        Log.w(TAG, "config not ready: " + getRequestAction());
    }

    /**
     * Posts params as JSON to the action and parses the answer into the handler's type argument (the
     * service's T for a handler written with T).
     */
    protected <R extends BaseRespBean> void postRequest(final String action, final Map<String, Object> params,
                                                        final RequestHandler<R> handler) {
        final Type type = getResultType(handler);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                R result = null;
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(getServerUrl() + action).openConnection();
                    try {
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(TIMEOUT);
                        conn.setReadTimeout(TIMEOUT);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(JSON.toJSONString(params).getBytes("UTF-8"));
                        out.close();
                        status = conn.getResponseCode();
                        if (status == 200) {
                            body = read(conn.getInputStream());
                            result = JSON.parseObject(body, type);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.w(TAG, action + " failed", e);
                }
                if (result == null) {
                    handler.onPostRequestFail(action, status, NET_ERROR);
                } else if ("0".equals(result.code)) {
                    handler.onPostRequestSuccess(action, result, body);
                } else {
                    handler.onPostRequestServerError(action, result.code, result.msg);
                }
            }
        });
    }

    private Type getResultType(Object handler) {
        for (Type type : handler.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == RequestHandler.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    return argument;
                }
            }
        }
        // A handler written with T (the config load): the service's own type argument.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    private static synchronized String getServerUrl() {
        if (serverUrl == null) {
            serverUrl = UtilsHelper.getMetaData(META_SERVER_URL);
        }
        return serverUrl;
    }
}
