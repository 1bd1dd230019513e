/*
 * Holds the parsed hot-activity list; the beans only expose getters.
 */
package com.synelio.word.modules.main.beans;

import java.util.List;

/**
 * The backend's list of hot activities (promotion slots), each with a numeric order key.
 */
public class HotActInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The order key is kept as a String, so callers must parse it to compare numbers.
         */
        private String key;

        public String getKey() {
            return key;
        }
    }
}
