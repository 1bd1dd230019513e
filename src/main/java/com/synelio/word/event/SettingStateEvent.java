/*
 * Immutable event whose public type field is its only content, set once in the constructor.
 */
package com.synelio.word.event;

/**
 * A system switch changed: 1 Wi-Fi, 2 mobile data, 3 torch, 4 rotation, 5 Bluetooth.
 */
public class SettingStateEvent {
    public final int type;

    public SettingStateEvent(int type) {
        this.type = type;
    }
}
