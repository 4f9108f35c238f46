/*
 * Sends a one-time activation report to the ads API at REQUEST_URL. onActive checks a persisted
 * flag and builds a JSON body with device identifiers encrypted by AES. It signs the body with MD5
 * over body, timestamp and salt, then posts it on a new background thread. The flag is set only
 * when a 200 response reaches onRequestOk, so any failure leaves it at 0 and the next onActive
 * call sends again.
 */
package com.valrera.android.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.xsbusi.database.DataCenter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class OPPOTrackHelper {
    private static final String SALT = "YOUR_OPPO_SIGN_SALT";
    private static final int DATA_TYPE_ACTIVE = 1;
    private static final String REQUEST_URL = "https://api.ads.heytapmobi.com/api/uploadActiveData";
    private static final String KEY_OPPO_ACTIVE = "OPPO_ACTIVE";
    private static final String BASE64KEY = "YOUR_OPPO_AES_KEY_BASE64";

    /**
     * Returns at once once the flag is non-zero. Every exception thrown on the calling thread is
     * swallowed, so a failure here is silent.
     */
    public static void onActive() {
        try {
            if (DataCenter.getInt(KEY_OPPO_ACTIVE, 0) != 0) {
                return;
            }
            // One timestamp is shared by the body, the signature and the request header, so all
            // three carry the same value.
            long timestamp = System.currentTimeMillis();
            String data = getRequestData(DATA_TYPE_ACTIVE, timestamp);
            String sign = getSign(data, timestamp);
            postRequest(data, timestamp, sign, new RequestCallback() {
                @Override
                public void onRequestOk(String resp) {
                    // Runs on the worker thread started by postRequest, not on the caller's
                    // thread.
                    DataCenter.putInt(KEY_OPPO_ACTIVE, 1);
                }

                @Override
                public void onRequestError() {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The timestamp is appended as decimal digits. Example: data "{}" and timestamp 1000 give the
     * MD5 of "{}1000" followed by SALT.
     */
    private static String getSign(String data, long timestamp) {
        return UtilsHelper.md5(data + timestamp + SALT);
    }

    /**
     * Sends the IMEI when present; otherwise it sends the IDT device ID, and only if that is
     * non-empty. The MAC is optional. If an exception occurs, fields added before it stay and the
     * partial JSON is still returned. A failed encryption puts "" rather than skipping the field.
     */
    private static String getRequestData(int dataType, long timestamp) {
        JSONObject object = new JSONObject();
        try {
            String imei = UtilsHelper.getIMEI();
            if (!TextUtils.isEmpty(imei)) {
                object.put("imei", encryptStr(imei, BASE64KEY));
            } else {
                String ouId = IDT.getDeviceID(ValreRaApplication.mApplication);
                if (!TextUtils.isEmpty(ouId)) {
                    object.put("ouId", encryptStr(ouId, BASE64KEY));
                }
            }
            String mac =  DeviceUtils.getMacAddress(ValreRaApplication.mApplication);
            if(!TextUtils.isEmpty(mac)){
                object.put("mac", encryptStr(mac, BASE64KEY));
            }
            object.put("timestamp", timestamp);
            object.put("pkg", ValreRaApplication.mApplication.getPackageName());
            object.put("dataType", dataType);
            object.put("channel", 1);
            object.put("type", 0);
            object.put("ascribeType", 0);
        } catch (Exception e) {
        }
        return object.toString();
    }

    /**
     * Each call starts its own thread, and both timeouts are 45 seconds. When a callback is given,
     * it gets exactly one of its two methods. onRequestOk is called only for HTTP 200. A non-200
     * status or any exception falls through to onRequestError.
     */
    private static void postRequest(final String data, final long timestamp, final String sign, final RequestCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(REQUEST_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(45000);
                    conn.setConnectTimeout(45000);
                    Log.w("foox", "ttl="+timestamp+",signature="+sign);
                    Log.w("foox", "Request DATA:"+data);
                    conn.setRequestProperty( "timestamp", ""+timestamp);
                    conn.setRequestProperty("signature", sign);
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(data.getBytes());
                    out.close();
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int len = 0;
                        byte[] buffer = new byte[1024];
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        is.close();
                        bos.close();
                        String resp = new String(bos.toByteArray());
                        Log.w("foox", "Request resp:"+resp);
                        if (callback != null) {
                            callback.onRequestOk(resp);
                            // This return skips the error callback below; the finally block still
                            // disconnects first.
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.w("foox", "Request error", e);
                } finally {
                    // Closes the connection and its streams on every path.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Reached after a non-200 status, an exception, or a 200 with no callback. An
                // exception thrown by the callback itself is swallowed.
                try {
                    if (callback != null) {
                        callback.onRequestError();
                    }
                } catch (Exception e2) {
                }
            }
        }).start();
    }

    /**
     * Uses AES in ECB mode with PKCS5 padding. The key is the Base64-decoded form of key, so it
     * must decode to 16, 24 or 32 bytes. The Base64 output has its CR and LF removed so it stays a
     * single-line JSON string. Any failure returns "".
     */
    private static String encryptStr(String raw, String key){
        try {
            byte[] rawKey = Base64.decode(key, Base64.DEFAULT);
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(raw.getBytes());
            return Base64.encodeToString(encrypted, Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Both methods are invoked from the background thread in postRequest.
     */
    public interface RequestCallback {
        void onRequestOk(String result);

        void onRequestError();
    }
}
