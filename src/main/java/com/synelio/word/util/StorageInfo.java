/*
 * Holds a volume's free and total byte counts as two plain fields.
 */
package com.synelio.word.util;

/**
 * Size of one storage volume, in bytes.
 */
public class StorageInfo {
    public long available;
    public long total;
}
