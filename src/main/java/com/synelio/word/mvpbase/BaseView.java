package com.synelio.word.mvpbase;

/**
 * Marks a screen as a view of the app.
 */
public interface BaseView {
}
