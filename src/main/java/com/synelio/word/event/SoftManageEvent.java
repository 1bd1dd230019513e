/*
 * Immutable software-manager event holding a code and an optional tag.
 */
package com.synelio.word.event;

/**
 * Software-manager event: a code (2 package removed, 4 refresh, 5 sort by name, 6 sort by size)
 * and, for a removal, the package name in tag.
 */
public class SoftManageEvent {
    public final int code;
    public final String tag;

    /**
     * Leaves tag null; the two-argument form takes the tag first, then the code.
     */
    public SoftManageEvent(int code) {
        this(null, code);
    }

    public SoftManageEvent(String tag, int code) {
        this.tag = tag;
        this.code = code;
    }
}
