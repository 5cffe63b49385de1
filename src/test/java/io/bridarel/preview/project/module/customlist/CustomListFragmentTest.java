/*
 * Robolectric tests of the custom list module that the demo project shows first: rows loaded from
 * the backend, the search and filtering sheets with their menu icons, menu items removed by the
 * list definition, and the cache fallback. Each test stores the started ProjectActivity in the
 * activity field, which the helpers menuItem, icon and pick read, so those helpers work only after
 * it is set.
 */
package io.bridarel.preview.project.module.customlist;

import static io.bridarel.AppTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.bridarel.AppTestSupport;
import io.bridarel.preview.R;
import io.bridarel.preview.project.ProjectActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomListFragmentTest {
    /**
     * Set by each test before any helper is called.
     */
    private ProjectActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.dataDir();
    }

    private MenuItem menuItem(String title) throws InterruptedException {
        // The condition is already true; the call is used only to let queued main-looper work run
        // before the menu is read.
        AppTestSupport.idleUntil(() -> true);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Matches by title; returns null when no item has that title, which the disabled-menu
            // test relies on.
            if (menu.getItem(i).getTitle().equals(title)) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private int icon(String title) throws InterruptedException {
        // The resource id the item's icon was created from; a missing item makes this throw.
        return shadowOf(menuItem(title).getIcon()).getCreatedFromResId();
    }

    private void pick(String title) throws InterruptedException {
        // Goes through the activity's menu handling, as a tap on the item would.
        activity.onOptionsItemSelected(menuItem(title));
    }

    @Test
    public void theModuleShowsItsEntriesFromTheBackend() throws Exception {
        activity = AppTestSupport.startProject();

        View firstRow = ((android.widget.ListView) activity.findViewById(R.id.lv_custom_list)).getChildAt(0);
        assertEquals("City Museum", ((TextView) firstRow.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Museums", ((TextView) firstRow.findViewById(android.R.id.text2)).getText().toString());
        // The demo list has six entries.
        assertEquals(6, rows(activity).size());
    }

    @Test
    public void theSearchSheetNarrowsTheRowsByNameAndTurnsItsIconYellow() throws Exception {
        activity = AppTestSupport.startProject();
        assertEquals(R.drawable.ic_search_white_24dp, icon("Search"));

        pick("Search");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_sheet).getVisibility());
        ((EditText) activity.findViewById(R.id.et_search)).setText("PARK");
        // "PARK" finds "Riverside Park" and "Hilltop Park", so the match ignores case; the search
        // also closes the sheet and turns the icon yellow.
        activity.findViewById(R.id.b_search).performClick();

        assertEquals(Arrays.asList("Riverside Park", "Hilltop Park"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_sheet).getVisibility());
        assertEquals(R.drawable.ic_search_yellow_24dp, icon("Search"));

        ((EditText) activity.findViewById(R.id.et_search)).setText(" ");
        // A query of one space counts as no search: all six rows come back and the icon turns
        // white again.
        activity.findViewById(R.id.b_search).performClick();
        assertEquals(6, rows(activity).size());
        assertEquals(R.drawable.ic_search_white_24dp, icon("Search"));
    }

    @Test
    public void theFilteringSheetKeepsTheCheckedCategoriesAndNoneShowsAll() throws Exception {
        activity = AppTestSupport.startProject();
        pick("Filtering");
        LinearLayout boxes = (LinearLayout) activity.findViewById(R.id.ll_filter_boxes);
        // One checkbox per category; the second is Parks.
        assertEquals(2, boxes.getChildCount());
        CheckBox parks = (CheckBox) boxes.getChildAt(1);
        assertEquals("Parks", parks.getText().toString());

        parks.setChecked(true);
        activity.findViewById(R.id.b_apply).performClick();
        // Parks keeps three rows in list order, including "Botanical Garden", so filtering uses
        // the category and not the name.
        assertEquals(Arrays.asList("Riverside Park", "Botanical Garden", "Hilltop Park"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_filtering_sheet).getVisibility());
        assertEquals(R.drawable.ic_filter_list_yellow_24dp, icon("Filtering"));

        // With no box checked, filtering shows every row.
        parks.setChecked(false);
        activity.findViewById(R.id.b_apply).performClick();
        assertEquals(6, rows(activity).size());
        assertEquals(R.drawable.ic_filter_list_white_24dp, icon("Filtering"));
    }

    @Test
    public void aListThatDisablesSearchAndFilteringHasNoSuchMenuItems() throws Exception {
        // The list definition file in the data directory.
        Path list = AppTestSupport.dataDir().resolve("customlists/101.json");
        byte[] shipped = Files.readAllBytes(list);
        // Replaces every "true" in the definition with "false", which switches off search and
        // filtering.
        Files.write(list, new String(shipped, "UTF-8").replace("true", "false").getBytes("UTF-8"));
        try {
            activity = AppTestSupport.startProject();
        } finally {
            // Restores the shipped bytes even if startProject throws, so other tests see the
            // original list.
            Files.write(list, shipped);
        }
        assertNull(menuItem("Search"));
        assertNull(menuItem("Filtering"));
        assertEquals("Settings", menuItem("Settings").getTitle());
    }

    @Test
    public void withTheBackendGoneALoadedListShowsFromTheCacheAndANewOneFails() throws Exception {
        // The first start, made while the backend is up, fills the response cache for the first
        // module.
        AppTestSupport.startProject();
        AppTestSupport.backendDown(true);
        try {
            activity = AppTestSupport.startProject();
            // The list loaded before the backend went down is still shown in full from the cache.
            assertEquals(6, rows(activity).size());

            // Module 1 was never loaded, so there is no cached answer and the loading bar shows
            // the connection error.
            activity.onNavigationDrawerItemSelected(1);
            AppTestSupport.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_loading)).getText().toString()
                    .equals("There was an error connecting to the server."));
        } finally {
            AppTestSupport.backendDown(false);
        }
    }
}
