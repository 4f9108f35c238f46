// Replaces AndroidVideoCache's HttpProxyCacheServer (library not served by the registry): the video cache lookup, without a streaming proxy.
package com.danikula.videocache;

import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video is cached when its complete file, named by Md5FileNameGenerator, is in the cache folder.
 * Nothing is streamed: an uncached video plays from its own URL, and the cache learns that a file is
 * complete when it looks it up; the listeners waiting for that URL are then told 100 percent, once.
 */
public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    public HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    /**
     * "file://..." of the cached file when the video is fully cached, else url itself.
     */
    public String getProxyUrl(String url) {
        return isCached(url) ? Uri.fromFile(cacheFile(url)).toString() : url;
    }

    public boolean isCached(String url) {
        File file = cacheFile(url);
        if (!file.exists()) {
            return false;
        }
        List<CacheListener> waiting;
        synchronized (listeners) {
            waiting = listeners.remove(url);
        }
        if (waiting != null) {
            for (CacheListener listener : waiting) {
                listener.onCacheAvailable(file, url, 100);
            }
        }
        return true;
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            list.add(cacheListener);
        }
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(cacheListener);
            }
        }
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }
}
