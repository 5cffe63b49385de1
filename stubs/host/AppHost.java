// Stand-in for a device: the small host that plays a phone's part for stubs/run. Under Robolectric
// (SDK 35, native graphics) it launches the app's launcher activity, starts each activity the app
// starts (keeping a back stack), does the steps given in -Dhost.steps (one per line: tap:TEXT,
// type:TEXT, menu:TITLE, drawer, back, start:CLASS), and after the launch and after each step
// prints the screen as text and saves a PNG of it in target/screens/. Exceptions from app code fail
// the run; a step that finds nothing prints "step failed: ..." and fails the run at the end.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private Application app;
    /** The started activities, the current one first. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private boolean atHome; // the home screen was asked for: the current activity is stopped
    private int screens, toastsSeen;
    private Bitmap frame; // reused for the frames drawn while settling
    private final List<String> failed = new ArrayList<>();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) { // fall back to asking for the MAIN/LAUNCHER activity
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            launch = main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        open(launch);
        settle();
        screen("launch");
        for (String step : System.getProperty("host.steps", "").split("\n")) {
            if (step.isBlank()) continue;
            System.out.println("> " + step);
            if (!step(step)) {
                System.out.println("step failed: " + step);
                failed.add(step);
            }
            settle();
            screen(step);
        }
        if (!failed.isEmpty()) throw new AssertionError("steps failed: " + failed);
    }

    // ---- steps ----

    private boolean step(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon), arg = colon < 0 ? "" : step.substring(colon + 1);
        Activity activity = current();
        if ((activity == null || atHome) && !verb.equals("start")) return false; // the home screen shows
        switch (verb) {
            case "tap": return tap(arg);
            case "type": return type(arg);
            case "menu": return menu(activity, arg);
            case "drawer": {
                DrawerLayout drawer = first(shown(activity.getWindow().getDecorView()), DrawerLayout.class);
                if (drawer != null) drawer.openDrawer(GravityCompat.START);
                return drawer != null;
            }
            case "back":
                activity.onBackPressed();
                return true;
            case "start":
                try {
                    Class.forName(arg);
                } catch (ClassNotFoundException e) {
                    return false;
                }
                open(new Intent().setClassName(app, arg));
                return true;
            default:
                return false;
        }
    }

    /** Clicks the top-most shown view with this text (or content description): the dialog's first. */
    private boolean tap(String text) {
        for (View root : windows()) {
            List<View> views = shown(root);
            Collections.reverse(views); // later in tree order is drawn on top
            for (View v : views) {
                if ((v instanceof TextView t && t.getText().toString().equals(text)) || text.equals(String.valueOf(v.getContentDescription()))) {
                    click(v);
                    return true;
                }
            }
        }
        return false;
    }

    private static void click(View match) {
        for (View v = match; v != null; v = v.getParent() instanceof View p ? p : null) {
            if (v.getParent() instanceof AdapterView<?> list) { // a list row: the list handles the tap
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        match.performClick();
    }

    /** Types into the focused shown EditText, else the first shown one. */
    private boolean type(String text) {
        for (View root : windows()) {
            List<View> views = shown(root);
            View focused = root.findFocus();
            EditText edit = focused instanceof EditText e && views.contains(e) ? e : first(views, EditText.class);
            if (edit != null) {
                edit.requestFocus();
                edit.setText(text);
                return true;
            }
        }
        return false;
    }

    /** Selects the shown options menu item with this title, as the action bar does on a tap. */
    private boolean menu(Activity activity, String title) {
        for (MenuItem item : menuItems(activity)) {
            if (String.valueOf(item.getTitle()).equals(title)) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return true;
            }
        }
        return false;
    }

    // ---- activities ----

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Starts an activity of this app on top of the current one, which is paused and stopped. */
    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null && !atHome) below.pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) below.stop();
        atHome = false;
    }

    /** Handles the activities the app started or finished since the last look. */
    private boolean followApp() throws ClassNotFoundException {
        boolean changed = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            if (intent.hasCategory(Intent.CATEGORY_HOME)) {
                System.out.println("home screen");
                if (!stack.isEmpty() && !atHome) stack.peek().pause().stop();
                atHome = true;
            } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                open(intent);
            } else {
                System.out.println("started: " + intent);
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            boolean top = c == stack.peek();
            if (top && !atHome) c.pause();
            c.stop().destroy();
            stack.remove(c);
            changed = true;
            if (top && !stack.isEmpty() && !atHome) stack.peek().restart().resume();
            if (stack.isEmpty()) System.out.println("app closed: home screen");
        }
        return changed;
    }

    /**
     * Runs the main looper while the clock advances (so animations with delays finish) and the
     * network answers: at least 3 s of simulated time, until nothing changed for a while (10 s real
     * at most). Each round also draws a frame, as a device does (a drawer slides only while drawn).
     */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        String last = null;
        for (int round = 0, quiet = 0; System.currentTimeMillis() < end; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = followApp();
            if (current() != null) frame = render(frame);
            String state = state();
            quiet = changed || !state.equals(last) ? 0 : quiet + 1;
            last = state;
            if (round >= 30 && quiet >= 20) return;
            Thread.sleep(20);
        }
    }

    /** What a change would alter: the screen text, toasts, images and running view animations. */
    private String state() {
        StringBuilder sb = new StringBuilder(String.valueOf(current())).append(atHome).append(toasts().size());
        for (View root : windows()) {
            sb.append(describe(root));
            for (View v : shown(root)) {
                sb.append(System.identityHashCode(v.getBackground()));
                if (v instanceof ImageView iv) sb.append(',').append(System.identityHashCode(iv.getDrawable()));
                if (v.getAnimation() != null && !v.getAnimation().hasEnded()) sb.append("~");
            }
        }
        return sb.toString();
    }

    // ---- the screen ----

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The roots to look at, top first: the open dialog's window, then the current activity's. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The views shown under root, in tree order; in a DrawerLayout a drawer only while it shows. */
    private static List<View> shown(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (!(v instanceof ViewGroup g)) return;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            boolean drawer = g instanceof DrawerLayout && ((DrawerLayout.LayoutParams) c.getLayoutParams()).gravity != Gravity.NO_GRAVITY;
            if (!drawer || ((DrawerLayout) g).isDrawerVisible(c)) collect(c, out);
        }
    }

    private static <T> T first(List<View> views, Class<T> type) {
        for (View v : views) if (type.isInstance(v)) return type.cast(v);
        return null;
    }

    /** The texts shown under root, one per line; list rows as "row: a | b". */
    private static List<String> describe(View root) {
        List<String> lines = new ArrayList<>();
        for (View v : shown(root)) {
            if (v.getParent() instanceof AdapterView<?> list) {
                List<String> cells = new ArrayList<>();
                for (View c : shown(v)) if (label(c) != null) cells.add(label(c).replace("\n", " / "));
                int position = list.getPositionForView(v);
                boolean checked = list instanceof AbsListView l && l.getChoiceMode() != AbsListView.CHOICE_MODE_NONE && l.isItemChecked(position);
                lines.add("row: " + String.join(" | ", cells) + (checked ? "  (checked)" : ""));
            } else if (!inRow(v) && label(v) != null) {
                Collections.addAll(lines, label(v).split("\n"));
            }
        }
        return lines;
    }

    private static boolean inRow(View v) {
        for (Object p = v.getParent(); p instanceof View pv; p = pv.getParent()) if (pv.getParent() instanceof AdapterView) return true;
        return false;
    }

    private static String label(View v) {
        if (v instanceof CompoundButton b) return (b.isChecked() ? "[x] " : "[ ] ") + b.getText();
        if (v instanceof EditText e) return "[edit] " + (e.length() > 0 ? e.getText() : "(hint: " + e.getHint() + ")");
        if (v instanceof TextView t && t.length() > 0) return (v instanceof Button ? "[button] " : "") + t.getText();
        return null;
    }

    /** The title: the shown Toolbar's, else the support action bar's, else the activity's. */
    private static String title(Activity activity) {
        Toolbar bar = first(shown(activity.getWindow().getDecorView()), Toolbar.class);
        if (bar != null) return String.valueOf(bar.getTitle());
        if (activity instanceof AppCompatActivity a && a.getSupportActionBar() != null) return String.valueOf(a.getSupportActionBar().getTitle());
        return String.valueOf(activity.getTitle());
    }

    /** The visible items of the options menu, as the shown Toolbar holds it. */
    private static List<MenuItem> menuItems(Activity activity) {
        List<MenuItem> items = new ArrayList<>();
        Toolbar bar = first(shown(activity.getWindow().getDecorView()), Toolbar.class);
        Menu menu = bar == null ? null : bar.getMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) if (menu.getItem(i).isVisible()) items.add(menu.getItem(i));
        return items;
    }

    private List<Toast> toasts() {
        return shadowOf(app).getShownToasts();
    }

    private void screen(String step) throws Exception {
        Activity activity = current();
        System.out.printf("==== %02d %s ====%n", screens, step);
        if (activity == null) {
            System.out.println("(no activity: home screen)");
        } else {
            System.out.println("activity: " + activity.getClass().getName() + (atHome ? "  (stopped: home screen shows)" : ""));
            System.out.println("title: " + title(activity));
            for (String line : describe(activity.getWindow().getDecorView())) System.out.println("  " + line);
            for (MenuItem item : menuItems(activity)) {
                Drawable icon = item.getIcon();
                int res = icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
                System.out.println("menu: " + item.getTitle() + (res != 0 ? "  (" + app.getResources().getResourceEntryName(res) + ")" : ""));
            }
        }
        List<Toast> toasts = toasts();
        for (Toast toast : toasts.subList(toastsSeen, toasts.size())) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        toastsSeen = toasts.size();
        if (dialog() != null) for (String line : describe(dialog().getWindow().getDecorView())) System.out.println("dialog: " + line);
        if (activity != null) {
            File png = new File("target/screens", String.format("%02d-%s.png", screens, step.replaceAll("[^A-Za-z0-9._-]+", "_")));
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                render(null).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + png.getPath());
        }
        screens++;
    }

    /**
     * Draws the current activity's window, then the open dialog's window on top (centred, the rest
     * dimmed), into reuse if it has the size, else into a new bitmap.
     */
    private Bitmap render(Bitmap reuse) {
        View decor = current().getWindow().getDecorView();
        drawingTime(decor);
        int width = Math.max(1, decor.getWidth()), height = Math.max(1, decor.getHeight());
        Bitmap bitmap = reuse != null && reuse.getWidth() == width && reuse.getHeight() == height ? reuse
                : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            drawingTime(top);
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        return bitmap;
    }

    /** Sets the window's frame time to now, as a device's draw pass does, for the view animations drawn. */
    private static void drawingTime(View root) {
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
    }
}
