/*
 * Sorts apps alphabetically by display label using Chinese collation rules.
 */
package com.synelio.appmanager.data;

import com.synelio.appmanager.data.database.bean.AppInfo2;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders apps by name in the collation order of Chinese, so names sort by their pinyin.
 */
public class NameComparator implements Comparator<AppInfo2> {
    /**
     * A single Collator is built once and shared by every comparison this instance makes.
     */
    public final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(AppInfo2 o1, AppInfo2 o2) {
        // A null label is compared as an empty string, so an app without a name never throws here.
        String n1 = o1.getName() == null ? "" : o1.getName();
        String n2 = o2.getName() == null ? "" : o2.getName();
        return collator.compare(n1, n2);
    }
}
