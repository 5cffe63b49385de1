/*
 * Robolectric tests of how MyImageParser chooses an image source and loads it into image views,
 * backgrounds, floor plans and map markers, plus MyTheme typefaces, the MyMiscUtil colour helpers
 * and MyMonitor's timing log. Each urlTo call returns "local", "empty" or "server"; server loads
 * finish later, so the tests poll the target view with idleUntil. setUp stores the shipped
 * container, and the bare image names used here load through it.
 */
package io.bridarel.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;

import io.bridarel.AppTestSupport;
import io.bridarel.preview.R;
import io.bridarel.preview.project.module.floorplan.MyFloorPlanView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyImageParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.storeShippedContainer();
    }

    /**
     * Reads a private field by reflection; the caller's expected type decides the unchecked cast.
     */
    private static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    /** Width of a downloaded bitmap, -1 for anything else (e.g. the placeholder). */
    private static int loadedWidth(Drawable d) {
        // The placeholder is also a BitmapDrawable, so it is excluded by its resource id; the
        // result is -1 while the placeholder or nothing is shown.
        return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.placeholder
                ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void imageNameLoadsFromTheContainerImageRoot() throws Exception {
        ImageView view = new ImageView(context);
        // A bare file name counts as a server image; icon_places.png loads as a bitmap 48 pixels
        // wide.
        assertEquals("server", MyImageParser.urlToImageView("icon_places.png", view));
        AppTestSupport.idleUntil(() -> loadedWidth(view.getDrawable()) == 48);
    }

    @Test
    public void namesPickLocalEmptyOrServerSourcesForEveryTarget() throws Exception {
        ImageView view = new ImageView(context);
        for (String name : new String[] {"placeholder", "placeholder.png"}) {
            // Clearing the view first shows that the placeholder is set anew for both spellings.
            view.setImageDrawable(null);
            assertEquals("local", MyImageParser.urlToImageView(name, view));
            assertEquals(R.drawable.placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
        }
        Drawable before = view.getDrawable();
        // An empty name leaves the current drawable as it is.
        assertEquals("empty", MyImageParser.urlToImageView("", view));
        assertSame(before, view.getDrawable());

        // A full URL under the backend.image.root system property is loaded from the server;
        // brand.png is 64 pixels wide.
        String brand = System.getProperty("backend.image.root") + "core/projectcontainers/1/brand.png";
        assertEquals("server", MyImageParser.urlToImageView(brand, view));
        AppTestSupport.idleUntil(() -> loadedWidth(view.getDrawable()) == 64);

        View background = new View(context);
        assertEquals("server", MyImageParser.urlToBackground(brand, background));
        System.gc(); // a load must outlive a collection
        AppTestSupport.idleUntil(() -> loadedWidth(background.getBackground()) == 64);

        MyFloorPlanView plan = new MyFloorPlanView(context);
        assertEquals("server", MyImageParser.urlToMyFloorPlan("missing.png", plan));
        System.gc();
        // For a missing image, the floor plan's uri ends with the resource id of the close icon.
        AppTestSupport.idleUntil(() -> String.valueOf((Object) field(plan, "uri")).endsWith("/" + R.drawable.ic_close_white_24dp));

        Marker local = new Marker();
        MyImageParser.urlToMarker("placeholder.png", local);
        // A local marker icon is set at once from the placeholder resource.
        assertEquals(R.drawable.placeholder, (int) field(field(local, "icon"), "resourceId"));
        Marker server = new Marker();
        MyImageParser.urlToMarker("icon_events.png", server);
        System.gc();
        AppTestSupport.idleUntil(() -> field(server, "icon") != null);
        Bitmap icon = field(field(server, "icon"), "bitmap");
        // Server marker icons are scaled to 50 dp square; for example, density 1.5 gives
        // Math.round(75.0), that is 75 pixels.
        int px = Math.round(50 * context.getResources().getDisplayMetrics().density);
        assertEquals(px, icon.getWidth());
        assertEquals(px, icon.getHeight());
    }

    @Test
    public void helpersLoadFontsBuildColorsAndTimeTasks() throws Exception {
        for (String key : new String[] {MyTheme.KEY_PRIMARY_HEADER_TYPEFACE, MyTheme.KEY_CONTENT_TYPEFACE,
                MyTheme.KEY_CONTENT_TYPEFACE_MEDIUM, MyTheme.KEY_CONTENT_TYPEFACE_LIGHT,
                MyTheme.KEY_ITALIC_CONTENT_TYPEFACE, MyTheme.KEY_LIST_ELEMENT}) {
            assertNotNull(key, MyTheme.getTypefaceByKey(key));
        }
        // The asset path behind the italic typeface key must exist, or open throws.
        context.getAssets().open(MyTheme.getTypeFaceStringByKey(MyTheme.KEY_ITALIC_CONTENT_TYPEFACE)).close();

        // Exponent notation counts as numeric.
        assertTrue(MyMiscUtil.isNumeric("1e3"));
        assertFalse(MyMiscUtil.isNumeric("12a"));
        // 50 percent gives alpha 0x80, from 50 × 255 / 100 = 127.5 rounded up to 128; 0 gives 00,
        // and a missing # is added.
        assertEquals("#80FF0000", MyMiscUtil.getColorStringWithAlpha("#FF0000", 50));
        assertEquals("#0000FF00", MyMiscUtil.getColorStringWithAlpha("00FF00", 0));
        // Each colour channel is multiplied by 0.5 (C8 to 64, 64 to 32, 00 stays 00) and the alpha
        // becomes FF.
        assertEquals(0xFF643200, MyMiscUtil.getLighterColor(0x80C86400, 0.5f));
        GradientDrawable red = MyMiscUtil.getRoundedRectangleWithColor(Color.RED);
        // A second call with another colour leaves the first drawable red, so the two results do
        // not share a colour.
        MyMiscUtil.getRoundedRectangleWithColor(Color.BLUE);
        assertEquals(Color.RED, red.getColor().getDefaultColor());

        MyMonitor.start("load");
        Thread.sleep(30);
        MyMonitor.end("load");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyMonitor");
        String msg = logs.get(logs.size() - 1).msg;
        // The last log line must read "load: N ms" with N at least 30, the length of the sleep.
        assertTrue(msg, msg.matches("load: \\d+ ms") && Long.parseLong(msg.replaceAll("\\D", "")) >= 30);
    }
}
