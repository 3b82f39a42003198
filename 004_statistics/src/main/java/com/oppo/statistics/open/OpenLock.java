/*
 * Holds a single shared monitor object and the key helpers for cache file names. The lock carries
 * no state of its own; it only orders the code that synchronizes on it.
 */
package com.oppo.statistics.open;

/**
 * The one lock every UploadTask body runs under, and the keys the file caches are stored under.
 */
public class OpenLock {

    private static final Object LOCK = new Object();

    public static Object getLock() {
        return LOCK;
    }

    /**
     * Makes a cache key usable inside a file name: every character other than a letter, digit,
     * "_", "-", "+" or "." becomes "_". A null key gives "".
     */
    public static String toFileKey(String key) {
        if (key == null) {
            return "";
        }
        // Example: "a b/c" becomes "a_b_c".
        return key.replaceAll("[^A-Za-z0-9_+.\\-]", "_");
    }

    /**
     * The key a cache is read under. EventCache and PageVisitCache write under the key as given,
     * so it is returned unchanged and the reader finds the file the writer made.
     */
    public static String getStoreKey(String key) {
        return key;
    }
}
