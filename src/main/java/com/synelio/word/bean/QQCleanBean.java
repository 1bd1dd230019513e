package com.synelio.word.bean;

/**
 * Figures of one QQ scan, kept per category like WeChat's.
 */
public class QQCleanBean extends WechatCleanBean {
}
