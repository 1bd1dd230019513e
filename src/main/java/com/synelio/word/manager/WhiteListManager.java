/*
 * Builds a new set on every call with the packages the memory boost must not stop: this app's own
 * package, the system process and a fixed list of core Android apps. Callers may change the
 * returned set freely.
 */
package com.synelio.word.manager;

import com.synelio.common.App;

import java.util.HashSet;
import java.util.Set;

/**
 * Packages the memory boost never stops: this app and the core system processes.
 */
public class WhiteListManager {
    public static Set<String> getWhiteList() {
        Set<String> set = new HashSet<>();
        set.add(App.getContext().getPackageName());
        set.add("android");
        set.add("com.android.systemui");
        set.add("com.android.phone");
        set.add("com.android.settings");
        set.add("com.android.launcher");
        set.add("com.android.launcher3");
        set.add("com.android.inputmethod.latin");
        return set;
    }
}
