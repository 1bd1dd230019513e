/*
 * Sorts scanned apps so that apps with no recorded recent use come first, and breaks ties with the
 * size order.
 */
package com.synelio.appmanager.data;

import com.synelio.appmanager.data.database.bean.AppInfo2;

import java.util.Comparator;

/**
 * Default order of the scanned app list: apps unused for four weeks first, then by size.
 */
public class AppInfoComparator implements Comparator<AppInfo2> {
    /**
     * One SizeComparator is kept and reused for every tie, rather than built per comparison.
     */
    public final SizeComparator sizeComparator = new SizeComparator();

    @Override
    public int compare(AppInfo2 o1, AppInfo2 o2) {
        boolean unused1 = o1.getLastUseTime() == 0;
        boolean unused2 = o2.getLastUseTime() == 0;
        // Only a difference in the unused flag decides here. For example, an unused 10 MB app
        // sorts before a used 500 MB one, while two used apps fall through to size.
        if (unused1 != unused2) {
            return unused1 ? -1 : 1;
        }
        return sizeComparator.compare(o1, o2);
    }
}
