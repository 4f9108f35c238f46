// Replaces GSYVideoPlayer's ProxyCacheManager (library not served by the registry): the shared video-cache proxies.
package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProxyCacheManager {
    private static final Map<File, HttpProxyCacheServer> PROXIES = new HashMap<>();

    /**
     * The process-wide proxy over the default cache folder.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        return getProxy(context, null);
    }

    /**
     * One proxy per cache folder; a null folder means the default one, StorageUtils.getIndividualCacheDirectory.
     */
    public static synchronized HttpProxyCacheServer getProxy(Context context, File cacheDir) {
        File root = cacheDir != null ? cacheDir : StorageUtils.getIndividualCacheDirectory(context);
        HttpProxyCacheServer proxy = PROXIES.get(root);
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(root);
            PROXIES.put(root, proxy);
        }
        return proxy;
    }
}
