/*
 * Immutable record of a splash ad slot and its creation time, so a caller can work out its age
 * from createdAt.
 */
package com.synelio.word.util;

/**
 * A splash ad prepared for one install channel: the placement it is loaded from and when it was
 * prepared.
 */
public class AdEntry {
    public final String slotId;
    public final long createdAt;

    public AdEntry(String slotId) {
        this.slotId = slotId;
        this.createdAt = System.currentTimeMillis();
    }
}
