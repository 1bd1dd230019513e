/*
 * Holds one key of the ad-count config with its value as text; it has only getters, so its fields
 * are filled from outside, such as by a JSON parser.
 */
package com.synelio.word.bean;

/**
 * One entry of the ad-count config: a key such as "max_ipu_num" with its value as text.
 */
public class AdCountBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
