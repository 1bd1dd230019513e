/*
 * Holds one number, the total bytes of short-video cache found; the field is public and also has
 * accessors.
 */
package com.synelio.word.bean;

/**
 * Figures of the last short-video cache scan: the size of the cached videos found.
 */
public class SvCleanBean {
    public long totalSize;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
