/*
 * Typed tree of the remote app settings: intervals for boost and junk clean, the CPU temperature
 * range, and feature switches under consts. Every nested object and field starts with a default. A
 * part left out of the loaded JSON therefore keeps its default, and getters never return a null
 * object before the first load.
 */
package com.synelio.word.config.jsonbean;

/**
 * Remote app settings (asset app_config.json, updated from the backend). Every part has a default,
 * so the bean works before the first load.
 */
public class AppConfigBean {
    private int version;
    /**
     * Empty rather than null before any load.
     */
    private String segmentId = "";
    private Interval interval = new Interval();
    private Consts consts = new Consts();

    public int getVersion() {
        return version;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public Interval getInterval() {
        return interval;
    }

    public Consts getConsts() {
        return consts;
    }

    public static class Interval {
        private PhoneBoost phoneBoost = new PhoneBoost();
        private JunkClean junkClean = new JunkClean();
        private CpuCondition cpuCondition = new CpuCondition();

        public PhoneBoost getPhoneBoost() {
            return phoneBoost;
        }

        public JunkClean getJunkClean() {
            return junkClean;
        }

        public CpuCondition getCpuCondition() {
            return cpuCondition;
        }
    }

    public static class PhoneBoost {
        /** Milliseconds after a boost during which the phone counts as boosted. */
        private long boost_time = 3 * 60 * 1000L;

        public long getBoost_time() {
            return boost_time;
        }
    }

    public static class JunkClean {
        /** Milliseconds after a clean during which junk counts as cleaned. */
        private long junkCleanInterval = 5 * 60 * 1000L;

        public long getJunkCleanInterval() {
            return junkCleanInterval;
        }
    }

    public static class CpuCondition {
        /** Range of the CPU temperature shown, in degrees Celsius. */
        private int CPUCool_temp_Max = 45;
        private int CPUCool_temp_Min = 35;

        public int getCPUCool_temp_Max() {
            return CPUCool_temp_Max;
        }

        public int getCPUCool_temp_Min() {
            return CPUCool_temp_Min;
        }
    }

    public static class Consts {
        private boolean showNotificationManagement = true;

        public boolean isShowNotificationManagement() {
            return showNotificationManagement;
        }
    }
}
