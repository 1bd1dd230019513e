/*
 * Holds the size threshold of the big-file scan: 20 * 1024 * 1024 = 20,971,520 bytes.
 */
package com.synelio.bigfile.Constant;

public class BigFileConfig {
    /**
     * Files of at least this many bytes count as big files.
     */
    public static long chunkSize = 20 * 1024 * 1024L;
}
