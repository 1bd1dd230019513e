/*
 * Wraps the one setting goldCoin in a data object that starts non-null, so getData().getGoldCoin()
 * works before any load and reads 0 when it is unset.
 */
package com.synelio.word.bean;

/**
 * Version-control settings (asset versionControl.json, kept in the preference
 * key_version_control_new): goldCoin 1 hides the review-sensitive features.
 */
public class VersionControlBean {
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        private int goldCoin;

        public int getGoldCoin() {
            return goldCoin;
        }
    }
}
