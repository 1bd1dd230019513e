/*
 * Wires up three independent actions on one page. Picking a day in the CalendarView rewrites the
 * date line through showDate. The reminder button runs addReminder at once if both calendar
 * permissions are held; otherwise it asks for them, and onRequestPermissionsResult finishes the
 * job. The name button opens ChildrenCharacterResultActivity with the typed text as the "name"
 * extra.
 */
package com.synelio.word.modules.mirror;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import com.synelio.word.R;
import com.synelio.word.modules.main.activity.CalendarHelper;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.util.PermissionUtil;
import com.synelio.word.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar page: a month view with the picked day spelled out, a daily 20:00 reminder for the
 * next 7 days written into the phone's calendar, and a child's name to read their 八字 result.
 */
public class CalendarActivity extends AbstractBaseActivity {
    /**
     * Matched in onRequestPermissionsResult to tell this page's calendar request apart.
     */
    public static final int REQUEST_CALENDAR = 4101;
    public static final String[] CALENDAR_PERMISSIONS = {Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    public TextView dateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        dateView = findViewById(R.id.calendar_date);
        CalendarView calendarView = findViewById(R.id.calendar_view);
        // Shows today's date before the user picks any day.
        showDate(Calendar.getInstance());
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            // CalendarView reports a 0-based month, the same convention Calendar.set uses, so the
            // values pass straight through. The time of day stays at the current time.
            day.set(year, month, dayOfMonth);
            showDate(day);
        });
        EditText childName = findViewById(R.id.calendar_child_name);
        findViewById(R.id.calendar_children_character).setOnClickListener(v -> startActivity(
                new Intent(this, ChildrenCharacterResultActivity.class).putExtra("name", childName.getText().toString())));
        findViewById(R.id.calendar_remind).setOnClickListener(v -> {
            if (PermissionUtil.hasPermissions(this, CALENDAR_PERMISSIONS)) {
                addReminder();
            } else {
                ActivityCompat.requestPermissions(this, CALENDAR_PERMISSIONS, REQUEST_CALENDAR);
            }
        });
    }

    public final void showDate(Calendar day) {
        // EEEE with Locale.CHINA spells the weekday out in Chinese after the date.
        dateView.setText(new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(day.getTime()));
    }

    /** Today 20:00 to 20:30, repeated daily for 7 days, with an alert 5 minutes before. */
    public final void addReminder() {
        // Only the time fields change, so after 20:00 the event still starts at 20:00 of the same
        // day, which is already past.
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.HOUR_OF_DAY, 20);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        long start = begin.getTimeInMillis();
        // The end is start plus 30 × 60 × 1000 = 1,800,000 ms, half an hour later.
        CalendarHelper.addEvent(this, "文字放大镜提醒", "打开文字放大镜，看清每一个字", start, start + 30 * 60 * 1000L, 5);
        ToastUtil.show("已添加每日20:00提醒");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions again instead of reading grantResults, so the reminder is added
        // only when both read and write are granted. A partial grant shows the toast.
        if (requestCode == REQUEST_CALENDAR && PermissionUtil.hasPermissions(this, CALENDAR_PERMISSIONS)) {
            addReminder();
        } else if (requestCode == REQUEST_CALENDAR) {
            ToastUtil.show("添加提醒需要日历权限");
        }
    }
}
