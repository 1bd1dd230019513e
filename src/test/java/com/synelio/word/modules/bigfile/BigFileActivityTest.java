/*
 * Exercises the big-file cleaner under Robolectric against real files written into the app's
 * external files folder. Each test creates three sparse files and opens the screen the way a
 * tapped push message does. It waits for the scan's completion text, then reads the visible rows,
 * the item and ignore tables of BigFileDatabase, and the files on disk. The helpers waitFor, rows
 * and tapRow all work on what is currently laid out, so callers settle the driver before reading.
 */
package com.synelio.word.modules.bigfile;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synelio.bigfile.database.BigFileDatabase;
import com.synelio.bigfile.model.BigFileItem;
import com.synelio.bigfile.ui.BigFileIgnoreListActivity;
import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.jpush.JPushMsgReceiver;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.view.ResultFunctionItem;

import cn.jpush.android.api.NotificationMessage;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Big-file cleaner from its push message: scan, list, select, ignore (and take back), delete, refresh, resume.
 */
@RunWith(RobolectricTestRunner.class)
public class BigFileActivityTest {
    Application app;
    File root, movie, archive, small;
    /**
     * One driver per test, shared by the helpers so that current() and settle() see the same
     * activity stack.
     */
    AppDriver d = new AppDriver();

    /**
     * setLength gives the file exactly that many bytes without writing content, so a 40 MB file
     * costs no real data; the parent folders are created first.
     */
    static File file(File f, long size) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    @Before
    public void storage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The storage root as the app finds it from its external files folder (Robolectric gives that folder no
        // Android/data/<package> part, so it is the root itself).
        root = app.getExternalFilesDir(null);
        // 25L << 20 is 25 × 1,048,576 = 26,214,400 bytes, shown as "25.0MB"; the 1 MB notes file
        // is never listed in any test.
        movie = file(new File(root, "Movies/trip.mp4"), 25L << 20);
        archive = file(new File(root, "Download/backup.zip"), 40L << 20);
        small = file(new File(root, "Download/notes.txt"), 1L << 20);
    }

    /**
     * Up to 300 rounds of a 20 ms sleep, 100 ms of looper time and a settle, which gives the scan
     * thread about six seconds; then it asserts the condition.
     */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            d.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the push message "big_file_clear" and waits for the scan to end. */
    BigFileActivity open() throws InterruptedException {
        NotificationMessage message = new NotificationMessage();
        // The extras carry the JSON field custom set to big_file_clear, which the receiver turns
        // into the big-file screen.
        message.notificationExtras = "{\"custom\":\"big_file_clear\"}";
        new JPushMsgReceiver().onNotifyMessageOpened(app, message);
        d.settle();
        final BigFileActivity screen = (BigFileActivity) d.current();
        // Returns only when the status text reads the scan-complete label, so the rows and sizes
        // are final.
        waitFor(() -> "扫描完成".contentEquals(screen.statusText.getText()));
        return screen;
    }

    /**
     * Reads only the laid-out children, each as name, a space and the size text; rows scrolled out
     * of view are left out.
     */
    static List<String> rows(BigFileActivity screen) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = screen.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.bigfile_item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.bigfile_item_size)).getText());
        }
        return rows;
    }

    /**
     * Clicks every laid-out row whose name matches, which toggles its selection; a name that is
     * not on screen clicks nothing.
     */
    static void tapRow(BigFileActivity screen, String name) {
        RecyclerView list = screen.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.bigfile_item_name)).getText())) row.performClick();
        }
    }

    /**
     * Returns the paths in the DAO's own order, which the assertions compare as a list.
     */
    static List<String> paths(BigFileDatabase.FileDao dao) {
        List<String> paths = new ArrayList<>();
        for (BigFileItem item : dao.getAll()) paths.add(item.getPath());
        return paths;
    }

    @Test
    public void pushOpensTheScanThatListsTheBigFilesBySizeAndResumesARecentScan() throws Exception {
        BigFileActivity screen = open();
        // Rows are sorted largest first; 40 + 25 gives the 65.0 total, and the count text shows
        // two files.
        assertEquals(List.of("backup.zip 40.0MB", "trip.mp4 25.0MB"), rows(screen));
        assertEquals("65.0", screen.sizeValueText.getText().toString());
        assertEquals("共2个文件", screen.countText.getText().toString());
        assertEquals(List.of(archive.getPath(), movie.getPath()), paths(BigFileDatabase.getInstance().getItemDao()));

        // Select all, and again for none.
        d.tap("bigfile_select_all");
        assertEquals(2, screen.adapter.getSelectedCount());
        assertTrue(screen.selectAllMode);
        d.tap("bigfile_select_all");
        assertEquals(0, screen.adapter.getSelectedCount());

        // Opened again soon after, the screen shows the stored result; refresh scans the storage again.
        file(new File(root, "DCIM/clip.mov"), 30L << 20);
        BigFileActivity again = open();
        assertEquals(List.of("backup.zip 40.0MB", "trip.mp4 25.0MB"), rows(again));
        shadowOf(again).clickMenuItem(R.id.action_refresh);
        // The item count is awaited as well, so the new file is in the adapter before the rows are
        // read after a settle.
        waitFor(() -> "扫描完成".contentEquals(again.statusText.getText()) && again.adapter.getItemCount() == 3);
        d.settle();
        assertEquals(List.of("backup.zip 40.0MB", "clip.mov 30.0MB", "trip.mp4 25.0MB"), rows(again));
    }

    @Test
    public void resultPageCardForBigFilesOpensTheScreen() throws Exception {
        // The size of documents that the home screen's deep scan found; the deep-clean result page (type 10) offers it.
        NewMainFragment.documentScanSize = 30L << 20;
        try {
            d.start(new Intent(app, NewResultActivity.class).putExtra("type", 10));
            View card = d.current().findViewById(R.id.functionItem1);
            assertTrue(((ResultFunctionItem) card).tipView.getText().toString().endsWith("大文件待处理"));
            card.performClick();
            d.settle();
            assertTrue(d.current() instanceof BigFileActivity);
        } finally {
            NewMainFragment.documentScanSize = 0;
        }
    }

    @Test
    public void ignoredFilesStayOnDiskOutOfTheListUntilTakenBack() throws Exception {
        BigFileActivity screen = open();
        tapRow(screen, "trip.mp4");
        // Ignoring keeps the file on disk and moves its path from the item table to the ignore
        // table.
        d.tap("bigfile_ignore_button");
        assertEquals(List.of("backup.zip 40.0MB"), rows(screen));
        assertTrue(movie.exists());
        assertEquals(List.of(movie.getPath()), paths(BigFileDatabase.getInstance().getIgnoreDao()));
        assertEquals(List.of(archive.getPath()), paths(BigFileDatabase.getInstance().getItemDao()));

        // A new scan leaves it out.
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        waitFor(() -> "扫描完成".contentEquals(screen.statusText.getText()));
        assertEquals(List.of("backup.zip 40.0MB"), rows(screen));

        // The ignore list shows it; taken back there, the next scan finds it again.
        shadowOf(screen).clickMenuItem(R.id.action_ignorelist);
        d.settle();
        BigFileIgnoreListActivity ignored = (BigFileIgnoreListActivity) d.current();
        ListView list = ignored.findViewById(R.id.bigfile_ignore_list);
        // Rows in the ignore list have two spaces between name and size, unlike rows in the main
        // list.
        assertEquals("trip.mp4  25.0MB", ((TextView) list.getChildAt(0)).getText().toString());
        // Clicking the row asks for confirmation; confirming empties the ignore table.
        list.performItemClick(list.getChildAt(0), 0, 0);
        d.tap("确定");
        assertTrue(paths(BigFileDatabase.getInstance().getIgnoreDao()).isEmpty());
        d.tap("Back");
        // Back returns to the very same screen instance, not a new one.
        assertTrue(d.current() == screen);
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        waitFor(() -> "扫描完成".contentEquals(screen.statusText.getText()) && screen.adapter.getItemCount() == 2);
        d.settle();
        assertEquals(List.of("backup.zip 40.0MB", "trip.mp4 25.0MB"), rows(screen));
    }

    @Test
    public void deleteRemovesTheSelectedFilesFromDiskAndDatabaseOnlyAfterConfirmation() throws Exception {
        BigFileActivity screen = open();
        tapRow(screen, "backup.zip");
        d.tap("bigfile_delete_button");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        d.settle();
        assertTrue(archive.exists());
        assertEquals(2, rows(screen).size());

        d.tap("bigfile_delete_button");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs in the background, so the test waits until the file is gone and the
        // selection is cleared. Only the selected file goes, the unlisted small file stays, and
        // the deleted path is not put into the ignore table.
        waitFor(() -> !archive.exists() && screen.adapter.getSelectedCount() == 0);
        assertEquals(List.of("trip.mp4 25.0MB"), rows(screen));
        assertEquals(List.of(movie.getPath()), paths(BigFileDatabase.getInstance().getItemDao()));
        assertTrue(movie.exists());
        assertTrue(small.exists());
        assertFalse(paths(BigFileDatabase.getInstance().getIgnoreDao()).contains(archive.getPath()));
    }

    @Test
    public void aRowTappedAfterTheConfirmationBeforeTheDeleteRunsStaysOnDisk() throws Exception {
        BigFileActivity screen = open();
        tapRow(screen, "backup.zip");
        d.tap("bigfile_delete_button");
        // Swapping the IO scheduler for a TestScheduler keeps the deletion queued until
        // triggerActions. That leaves a gap in which trip.mp4 gets tapped; for the file to
        // survive, the delete must act on the selection as it stood at confirmation.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            tapRow(screen, "trip.mp4");
            io.triggerActions();
        } finally {
            // The handler is cleared even when the test fails, so later Rx code in the process
            // uses the real IO scheduler.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        waitFor(() -> !archive.exists());
        assertTrue(movie.exists());
    }
}
