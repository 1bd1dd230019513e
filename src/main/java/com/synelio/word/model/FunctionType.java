/*
 * Names the features that a tile on the features page can open.
 */
package com.synelio.word.model;

/**
 * The features a tile of the features page opens.
 */
public enum FunctionType {
    JUNK, WECHAT_CLEAR, PHOTO_CLEANER, PHONE_BOOST, CPU, VIRUS_CLEAN, BATTERY, START_ZOOM, OPEN_FLASH, OPEN_TEST, CALENDAR
}
