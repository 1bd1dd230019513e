// Stand-in for the "mobi" content SDK's constants: the extra that names where a launch came from
// (a desktop shortcut or notification of the SDK) and its values.
package com.mobi.core.constant;

public class Constants {
    public static final String KEY_FROM = "key_from";
    public static final String VALUE_RUBBISH = "sprint_rubbish";
    public static final String VALUE_SPEED = "sprint_speed";
    public static final String VALUE_BATTERY = "sprint_battery";
    public static final String VALUE_NET = "sprint_net";
    public static final String VALUE_NEWS = "sprint_news";
}
