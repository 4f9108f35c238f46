// Replaces AndroidVideoCache's Md5FileNameGenerator (library not served by the registry): cache file names.
package com.danikula.videocache.file;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lowercase hex MD5 of the url, plus "." and the url's extension when its last dot comes after its last
 * slash and leaves at most 4 characters, e.g. "http://host/video/q1.mp4" gives "&lt;md5&gt;.mp4".
 */
public class Md5FileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        String extension = dot != -1 && dot > slash && dot + 2 + 4 > url.length() ? url.substring(dot + 1) : "";
        String name = md5(url);
        return extension.isEmpty() ? name : name + "." + extension;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
