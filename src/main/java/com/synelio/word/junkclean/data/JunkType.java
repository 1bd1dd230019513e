/*
 * Each constant's ordinal indexes both LeritasService.results and the scan's SparseBooleanArray of
 * requested types.
 */
package com.synelio.word.junkclean.data;

/**
 * Junk categories in the order of the scan screens' groups; MEMORYJUNK stays last.
 */
public enum JunkType {
    APPCACHE, RESIDUAL, OBSOLUTEAPK, OTHERJUNK, MEMORYJUNK
}
