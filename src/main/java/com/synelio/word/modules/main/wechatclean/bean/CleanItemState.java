/*
 * The check state of a CleanItem, set through CleanItem.setChecked.
 */
package com.synelio.word.modules.main.wechatclean.bean;

public enum CleanItemState {
    UNCHECKED,
    CHECKED
}
