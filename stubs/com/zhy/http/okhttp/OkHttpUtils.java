// Replaces okhttputils' OkHttpUtils (library not served by the registry): requests over okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

public class OkHttpUtils {
    public static GetBuilder get() {
        return new GetBuilder();
    }
}
