/*
 * Describes one scheduled reminder notification. Subclasses supply its content, schedule and
 * limits. Its trigger count, start time and last trigger time persist in preferences keyed by
 * getId(). Tasks sort by ascending getPriority().
 */
package com.synelio.word.modules.notification;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.synelio.common.util.PrefsUtil;

import java.util.List;

public abstract class NotificationTask implements Comparable<NotificationTask> {
  public enum NotificationType {
    JUNK_CLEAN,
    PHONE_BOOST,
    ANTIVIRUS,
    POWER_BOOST,
    CPU_COOL,
    PHOTO_CLEAN,
    BATTERY_SAVER,
    APP_MANAGER
  }

  public abstract String getName();

  public abstract int getId();

  public abstract String getTitle();

  public abstract String getMessage();

  public abstract List<Integer> getTriggerDays();

  public abstract long getInterval();

  public abstract boolean isRepeating();

  public abstract boolean isEnabled();

  public abstract int getTriggerCountLimit();

  public abstract NotificationType getType();

  public abstract int getPriority();

  public abstract Intent getIntent();

  public abstract boolean isVisible();

  public abstract int getIconResId();

  /**
   * Each key is a fixed prefix plus the id, e.g. "triggerCount3" for id 3, so two tasks sharing an
   * id share all three stored values. Values never stored read as 0.
   */
  public int getCount() {
    return PrefsUtil.getInt("triggerCount" + getId(), 0);
  }

  public long getStartTime() {
    return PrefsUtil.getLong("startTime" + getId(), 0L);
  }

  public void setTriggerTime(long triggerTime) {
    PrefsUtil.putLong("triggerTime" + getId(), triggerTime);
  }

  public long getTriggerTime() {
    return PrefsUtil.getLong("triggerTime" + getId(), 0L);
  }

  public void setTriggerCount(int count) {
    PrefsUtil.putInt("triggerCount" + getId(), count);
  }

  public void setStartTime(long startTime) {
    PrefsUtil.putLong("startTime" + getId(), startTime);
  }

  @Override public int compareTo(@NonNull NotificationTask o) {
    // Lower priority numbers sort first. Equal priorities compare as 0, so a stable sort keeps
    // their existing order.
    return this.getPriority() < o.getPriority() ? -1 : (this.getPriority() == o.getPriority()) ? 0 : 1;
  }
}
