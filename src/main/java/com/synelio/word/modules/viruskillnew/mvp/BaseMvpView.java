package com.synelio.word.modules.viruskillnew.mvp;

/**
 * Marker of the views that a presenter of this module drives.
 */
public interface BaseMvpView {
}
