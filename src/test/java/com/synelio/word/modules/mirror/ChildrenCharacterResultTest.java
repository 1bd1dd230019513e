/*
 * Drives the app from launch through the calendar screen to the child reading page. It checks that
 * the reading is typed out gradually and ends as one of the activity's descriptions B to E, never
 * A. It then checks that the home button returns to MainActivity with an extra naming the page it
 * came from.
 */
package com.synelio.word.modules.mirror;

import android.widget.EditText;
import android.widget.TextView;

import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.modules.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** 高级功能 > 黄历 (CalendarActivity) > a child's name > 子女八字: the result page types out one of its readings. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenCharacterResultTest {

    @Test
    public void calendarOpensTheChildResultWhichTypesItsReading() {
        // The taps go in order: the advanced-features entry, then the calendar tile, which must
        // land on CalendarActivity.
        AppDriver app = new AppDriver().launch().tap("高级功能").tap("function_weather");
        assertTrue(app.current() instanceof CalendarActivity);
        ((EditText) app.current().findViewById(R.id.calendar_child_name)).setText("小明");
        app.tap("子女八字");

        ChildrenCharacterResultActivity result = (ChildrenCharacterResultActivity) app.current();
        assertEquals("子女八字", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("小明", result.nameView.getText().toString());
        // One second of looper time yields only part of the text, and thirty more seconds yield
        // all of it. The prefix check proves the text grows rather than being set in one step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String typed = result.resultPrinter.getText().toString();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        String reading = result.resultPrinter.getText().toString();
        assertTrue(typed.length() > 0 && typed.length() < reading.length() && reading.startsWith(typed));
        assertTrue(reading.equals(result.descriptionB) || reading.equals(result.descriptionC)
                || reading.equals(result.descriptionD) || reading.equals(result.descriptionE));
        // descriptionA is never the chosen reading, even when it shares text with another
        // description.
        assertNotEquals(result.descriptionA, reading);

        app.tap("img_home");
        assertTrue(app.current() instanceof MainActivity);
        // The extra lets MainActivity tell where the user came from.
        assertEquals("ChildrenCharacterResultActivity", app.current().getIntent().getStringExtra("from"));
    }
}
