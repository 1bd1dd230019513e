/*
 * Sorts apps by their total footprint, biggest first.
 */
package com.synelio.appmanager.data;

import com.synelio.appmanager.data.database.bean.AppInfo2;

import java.util.Comparator;

/**
 * Orders apps by size plus cache, largest first.
 */
public class SizeComparator implements Comparator<AppInfo2> {
    @Override
    public int compare(AppInfo2 o1, AppInfo2 o2) {
        // The arguments are swapped to get descending order. Long.compare avoids the overflow an
        // int subtraction of sums could hit.
        return Long.compare(o2.getSize() + o2.getCacheSize(), o1.getSize() + o1.getCacheSize());
    }
}
