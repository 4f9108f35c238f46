package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.BaseRespBean;

/**
 * Receives the answer of a server request, on a background thread. The type argument names the
 * class the answer is parsed into, so handlers are written as anonymous classes with a concrete T.
 */
public interface RequestHandler<T extends BaseRespBean> {
    /**
     * Code "0"; extra is the raw answer.
     */
    void onPostRequestSuccess(String action, T result, String extra);

    /**
     * No answer: connection failure, an HTTP status other than 200 (code) or an unreadable body.
     */
    void onPostRequestFail(String action, int code, String message);

    /**
     * The server refused with a code other than "0".
     */
    void onPostRequestServerError(String action, String code, String msg);
}
