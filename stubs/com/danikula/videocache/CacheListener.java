// Replaces AndroidVideoCache's CacheListener (library not served by the registry).
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    /**
     * percentsAvailable of url is in cacheFile; 100 once the file is complete.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
