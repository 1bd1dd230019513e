/*
 * Holds the one compression mode chosen for a video; the field is public and can be changed after
 * construction.
 */
package com.synelio.word.modules.videocompress.beans;

/**
 * How a video was compressed: mode 1 quality first, 2 normal, 3 speed first.
 */
public class CompressInfo {
    public int mode;

    public CompressInfo(int mode) {
        this.mode = mode;
    }
}
