// Replaces AndroidVideoCache's FileNameGenerator (library not served by the registry).
package com.danikula.videocache.file;

public interface FileNameGenerator {
    /**
     * The cache file name for url.
     */
    String generate(String url);
}
