/*
 * Read-only model of the medal list: one mixed list of section titles and medals, told apart by
 * type, plus a coin total. It has only getters, so it is filled from outside, such as by a JSON
 * parser matching the field names as written. A list row's status and coin matter only when it is
 * a medal.
 */
package com.synelio.word.bean;

import java.util.List;

/**
 * Medal list: section titles (type 1) and medals (type 0) with their status: 0 locked, 1 ready to
 * claim, 2 owned; and the coin balance they brought.
 */
public class MedalDataBean {
    /**
     * Holds the titles and medals in one list in display order, so an adapter can switch its row
     * layout on getType.
     */
    private List<AttainmentBean> attainment;
    /** The coins of the medals owned. */
    private int coin;

    public List<AttainmentBean> getAttainment() {
        return attainment;
    }

    public int getCoin() {
        return coin;
    }

    public static class AttainmentBean {
        private int type;
        private int status;
        private String name;
        private String describe;
        private int coin;
        /** Seconds since the epoch. */
        private long obtain_time;
        /**
         * One icon for each state of the medal; which one applies follows the status.
         */
        private String main_icon_used;
        private String main_icon_notused;

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getDescribe() {
            return describe;
        }

        public int getCoin() {
            return coin;
        }

        public long getObtain_time() {
            return obtain_time;
        }

        public String getMain_icon_used() {
            return main_icon_used;
        }

        public String getMain_icon_notused() {
            return main_icon_notused;
        }
    }
}
