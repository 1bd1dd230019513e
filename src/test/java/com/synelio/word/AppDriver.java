/*
 * Test helper that runs the app's activities as a back stack of Robolectric ActivityControllers,
 * newest last. start sets up one activity and then calls settle. settle idles the main looper and
 * pops finishing activities, handing their results down. It then takes the next queued start: an
 * activity from the app's own package is pushed, and any other intent is recorded in outside. tap,
 * locate and find turn a word into a view in a dialog, the activity window or an overlay window,
 * and taker moves the tap to the view that would actually receive it. tree and png report what is
 * shown, and close tears the stack down.
 */
package com.synelio.word;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would under Robolectric: starts the launcher activity from the manifest, follows every
 * activity the app itself starts, taps views by id name or text, presses Back, and prints or draws the screen.
 * Used by the README's start command (AppRunner) and by the tests.
 */
public class AppDriver {
    /**
     * The last entry is the current activity, and only its controller is ever left in the resumed
     * state.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Screens outside the app that it started (system settings, pickers, other apps), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    public AppDriver() {
        // Robolectric restarts the clock for each test while the app's double-tap guard keeps its last tap time.
        try {
            // Zeroes every field of ClickUtil that is exactly private static long, found by
            // reflection so the field's name does not matter. Fields with other modifiers, such as
            // final, are left alone.
            for (java.lang.reflect.Field f : com.synelio.word.util.ClickUtil.class.getDeclaredFields()) {
                if (f.getType() == long.class && f.getModifiers() == (java.lang.reflect.Modifier.PRIVATE | java.lang.reflect.Modifier.STATIC)) {
                    f.setAccessible(true);
                    f.setLong(null, 0);
                }
            }
        } catch (IllegalAccessException e) {
            // Turns the access failure into an unchecked exception, so the constructor needs no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity that the manifest names. */
    public AppDriver launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return start(intent);
    }

    /** Starts the activity that the intent names, then follows what it starts. */
    public AppDriver start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() drives the activity through create, start, postCreate, resume and visible,
            // so it is fully resumed before settle looks at it.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // start and settle call each other, so a chain of screens that each start the next is
        // followed to its end within one call.
        settle();
        return this;
    }

    /** The request code that the screen with this intent was started with, as the system keeps it: -1 without one. */
    public static int requestCode(Intent intent) {
        // Asks Robolectric's shadow instrumentation, by reflection, for the record it kept of
        // startActivityForResult. Any RuntimeException, as for an intent it never recorded,
        // becomes -1.
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        try {
            Object target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            return ReflectionHelpers.getField(target, "requestCode");
        } catch (RuntimeException notStartedByTheApp) {
            return -1;
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The app's screen in front of the user: the current one, or null when the launcher is shown. */
    public Activity shown() {
        // Identical to current(): the stack holds only app screens, and an empty stack stands for
        // the launcher.
        return current();
    }

    /** Runs what is due on the main looper, drops finished activities and starts what the current one started. */
    public void settle() {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            // Pops from the top while the current screen is finishing. The screen below is
            // restarted, given the result if one is owed, and resumed, and the loop checks again
            // in case it is finishing too.
            while (!stack.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                // Pause, stop and destroy follow the lifecycle order the system uses for a
                // finished screen.
                c.pause().stop().destroy();
                // With nothing left below, no one receives the result, and the loop ends because
                // the stack is empty.
                if (stack.isEmpty()) continue;
                // The screen below is restarted before it receives the result and resumed after,
                // matching Android, which delivers onActivityResult before onResume.
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1).restart();
                // A screen started for a result hands it to the one below: RESULT_CANCELED when it set none.
                if (requestCode(c.get().getIntent()) >= 0) {
                    shadowOf(below.get()).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                below.resume();
            }
            // Started activities queue up in one list for the whole app, first started first.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // No start is pending, so the stack is settled.
            if (next == null) return;
            // An intent without a component, or one aimed at another package, cannot be built
            // here. It is only recorded, and any further queued starts wait for the next settle.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                outside.add(next);
                return;
            }
            // The current screen is paused and stopped before the new one is set up, as when one
            // activity covers another.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            start(next);
            return;
        }
    }

    /** Destroys the screens still open, newest first, as the system does when the app's task goes. */
    public void close() {
        // Only the top controller is resumed, so only it needs pause and stop. The screens below
        // were already stopped when they were covered and are just destroyed.
        if (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).destroy();
    }

    /** The root view that a tap or a print works on: a showing dialog, else the shown activity's window; null when
     *  no screen of the app is shown (the launcher is). */
    public View root() {
        if (shown() == null) return null;
        // Only the most recently created dialog is checked, and it counts only while it is
        // showing.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return shown().getWindow().getDecorView();
    }

    /** Taps the shown view whose id name or text is the given word; "Back" presses Back. */
    public AppDriver tap(String what) {
        // A user's taps are a second apart: the app's double-tap guards look at the clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if ("Back".equals(what)) {
            Dialog d = ShadowDialog.getLatestDialog();
            // Back goes to a showing dialog first and otherwise to the shown activity. With
            // neither, the tap only settles.
            if (d != null && d.isShowing() && shown() != null) d.onBackPressed();
            else if (shown() != null) shown().onBackPressed();
        } else {
            View v = locate(what);
            if (v == null) throw new IllegalArgumentException("no view with id or text '" + what + "' on " + current());
            // A view matched by id name may not be clickable itself, so taker moves the tap to a
            // clickable child or parent. performClick then runs that view's listener synchronously
            // before settle.
            taker(v, false).performClick();
        }
        settle();
        return this;
    }

    /** The shown view with this id name or text: in a showing dialog, the current screen, then the windows over other
     *  apps. Without a screen of the app, only those windows are there. */
    public View locate(String what) {
        // Searches the root (a dialog or the window) first, then the activity window when the root
        // was a dialog, then the overlay windows; the first hit wins.
        View v = root() == null ? null : find(root(), what);
        if (v == null && shown() != null && root() != shown().getWindow().getDecorView()) v = find(shown().getWindow().getDecorView(), what);
        for (View w : windows()) if (v == null) v = find(w, what);
        // Throws only when no app screen is shown and no overlay matched. With a screen shown, a
        // miss returns null, and tap reports it.
        if (v == null && shown() == null) throw new IllegalArgumentException("no screen of the app is shown (the launcher is): no '" + what + "' to tap");
        return v;
    }

    public View find(View v, String what) {
        // Hidden or gone views are skipped together with their whole subtrees. The search is
        // depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) return null;
        // An id match returns the view itself, while a text match goes through taker, so a label
        // inside a clickable row yields the row.
        if (what.equals(idName(v))) return v;
        // contentEquals compares characters only, so styled text still matches its plain word.
        if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) return taker(v, false);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), what);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The view that takes a finger's tap (or long press) on v: v, else the first shown view inside it that takes it
     *  (a toggle in a row), else its nearest parent that does (a row around its text). */
    public static View taker(View v, boolean hold) {
        View inner = inside(v, hold);
        // Climbs from v through its parents and stops at the top, whose parent is not a View.
        for (View c = v; inner == null && c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (hold ? c.isLongClickable() : c.isClickable()) return c;
        }
        // If nothing in or around v takes taps, v itself is returned, so the caller still has a
        // view to click.
        return inner != null ? inner : v;
    }

    /**
     * Depth-first, skipping hidden subtrees; v itself is tested before its children.
     */
    private static View inside(View v, boolean hold) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (hold ? v.isLongClickable() : v.isClickable()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = inside(((ViewGroup) v).getChildAt(i), hold);
            if (c != null) return c;
        }
        return null;
    }

    public static String idName(View v) {
        // A view without an id, or with a generated id that has no resource entry, has no name.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The shown windows that the app has added over other apps, in the order they were added. */
    public static List<View> windows() {
        // Reads the views added through WindowManager.addView from Robolectric's shadow window
        // manager.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getVisibility() == View.VISIBLE && v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** The shown view tree, one line a view: class, id name and text; then each window over other apps. */
    public String tree() {
        // The first line names the shown activity class, or states that the launcher is shown.
        StringBuilder sb = new StringBuilder(shown() == null ? "== the launcher is shown: no screen of the app\n" : "== " + shown().getClass().getName() + "\n");
        if (root() != null) tree(root(), 0, sb);
        for (View w : windows()) {
            sb.append("== window over other apps\n");
            tree(w, 0, sb);
        }
        return sb.toString();
    }

    private static void tree(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) sb.append(" #").append(id);
        // Texts are quoted and empty ones are omitted; checkable views also get their on or off
        // state.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [on]" : " [off]");
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), depth + 1, sb);
        }
    }

    /** Draws the shown screen (blank for the launcher), and over it the windows over other apps where they stand, into a
     *  PNG file. */
    public void png(File file) throws Exception {
        View v = root();
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // Math.max(1, …) avoids a zero-sized bitmap, which createBitmap rejects, for a root that
        // is not laid out. With no root, the display size gives a blank image.
        int w = v == null ? screen.widthPixels : Math.max(1, v.getWidth()), h = v == null ? screen.heightPixels : Math.max(1, v.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        if (v != null) v.draw(canvas);
        for (View window : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect at = new Rect();
            // Places each overlay inside the screen rectangle from its gravity and x/y offsets, as
            // the window manager would. For example, gravity TOP|LEFT with x 20 and y 40 puts its
            // top-left corner at (20, 40).
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            // save and restore keep each window's translation from adding up across windows.
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and that format ignores the quality argument of 100.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
