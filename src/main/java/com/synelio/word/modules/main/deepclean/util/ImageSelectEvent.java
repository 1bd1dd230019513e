/*
 * Immutable event: both fields are final and set once in the constructor.
 */
package com.synelio.word.modules.main.deepclean.util;

/**
 * Posted by the image preview when the user toggles an image: its new state and its index in
 * ScanResults.imageList. The list's owner applies it.
 */
public class ImageSelectEvent {
    public final boolean selected;
    public final int index;

    public ImageSelectEvent(boolean selected, int index) {
        this.selected = selected;
        this.index = index;
    }
}
