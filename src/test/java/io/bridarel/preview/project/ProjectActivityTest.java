/*
 * Robolectric tests of the project screen: how it is reached from the container list, what its
 * toolbar, drawer and module area show, how successive back presses are handled, the loading bar,
 * and swapping toolbars. Most tests open the demo project through AppTestSupport.startProject,
 * whose first module is "Places" and whose second is "Events". The private helpers read the
 * toolbar title or a TextView's text, or build a ProjectCore that has only an id and a name.
 */
package io.bridarel.preview.project;

import static io.bridarel.AppTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import io.bridarel.AppTestSupport;
import io.bridarel.core.ProjectContainerCore;
import io.bridarel.core.ProjectCore;
import io.bridarel.preview.R;
import io.bridarel.preview.main.navdrawer.NavigationDrawerFragment;
import io.bridarel.preview.main.navdrawer.NavigationItem;
import io.bridarel.preview.project.module.customlist.CustomListFragment;
import io.bridarel.preview.projectcontainer.ProjectContainerActivity;
import io.bridarel.util.MyMemory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.dataDir();
    }

    /**
     * Reads the title of the toolbar_actionbar toolbar, which is where the module name appears.
     */
    private static String title(ProjectActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Only the id and name are set; module headers are added later through the list returned by
     * getModuleHeaders.
     */
    private static ProjectCore project(int id, String name) {
        ProjectCore projectCore = new ProjectCore();
        projectCore.setId(id);
        projectCore.setName(name);
        return projectCore;
    }

    @Test
    public void pickingAProjectOfTheListOpensIt() throws Exception {
        // Puts the shipped container into MyMemory so that it can be read, edited and stored back.
        AppTestSupport.storeShippedContainer();
        ProjectContainerCore container = MyMemory.getProjectContainerCore();
        ProjectCore south = project(11, "South");
        // Moves project 10's second module header into the new project 11, leaving "Places" in
        // project 10 and giving "Events" to project 11, as checked below.
        south.getModuleHeaders().add(container.getProjectCores().get(0).getModuleHeaders().remove(1));
        container.getProjectCores().add(south);
        MyMemory.setProjectContainerCore(container);

        ProjectContainerActivity activity = Robolectric.buildActivity(ProjectContainerActivity.class).setup().get();
        // The project list is the first child of the content view.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Bridarel Preview Demo", activity.getTitle());
        assertEquals("South", list.getAdapter().getItem(1));

        // one project after the other: each drawer lists its own modules
        for (int i = 0; i < 2; i++) {
            // Clicking row i sets the current project to 10 + i and starts ProjectActivity; that
            // intent is then used to build the activity.
            list.performItemClick(list.getChildAt(i), i, i);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ProjectActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(10 + i, MyMemory.getCurrentProjectId());
            ProjectActivity project = Robolectric.buildActivity(ProjectActivity.class, started).setup().get();
            ListView drawerList = (ListView) project.findViewById(R.id.lv_navigation);
            // The first drawer row shows which project's modules the new screen loaded: "Places"
            // for 10 and "Events" for 11.
            assertEquals(i == 0 ? "Places" : "Events", ((NavigationItem) drawerList.getAdapter().getItem(0)).getText());
            // Waits for the module load to finish before the next project is opened.
            AppTestSupport.waitForModule(project);
        }
    }

    @Test
    public void theProjectScreenShowsTheFirstModuleAndADrawerRowSwapsTheNextIn() throws Exception {
        ProjectActivity activity = AppTestSupport.startProject();
        assertEquals("Places", title(activity));
        assertEquals("City Museum", rows(activity).get(0));

        View drawer = activity.findViewById(R.id.fragment_drawer);
        assertEquals("Bridarel Preview", text(drawer, R.id.tv_primary_text));
        assertEquals("City Guide demo", text(drawer, R.id.tv_secondary_text));
        // The header background becomes a BitmapDrawable only once its image has finished loading,
        // so this waits for it.
        AppTestSupport.idleUntil(() -> drawer.findViewById(R.id.rl_header).getBackground() instanceof BitmapDrawable);
        ListView drawerList = (ListView) drawer.findViewById(R.id.lv_navigation);
        // One drawer row per module of the demo project: Places and Events.
        assertEquals(2, drawerList.getChildCount());
        assertEquals("Events", text(drawerList.getChildAt(1), R.id.tv_text));

        // Selecting row 1 replaces the module content; the wait ends when an Events row appears.
        drawerList.performItemClick(drawerList.getChildAt(1), 1, 1);
        AppTestSupport.idleUntil(() -> rows(activity).contains("Jazz Night"));

        assertEquals("Events", title(activity));
        assertTrue(drawerList.isItemChecked(1));
    }

    @Test
    public void backClosesTheDrawerThenHidesTheOpenSheetThenAsksBeforeGoingHome() throws Exception {
        ProjectActivity activity = AppTestSupport.startProject();
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer);
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer);
        // false opens the drawer without animation, so it is open at once.
        drawerLayout.openDrawer(GravityCompat.START, false);

        // The first back press only closes the drawer.
        activity.onBackPressed();
        AppTestSupport.idleUntil(activity, () -> !drawer.isDrawerOpen());

        CustomListFragment list = (CustomListFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // Opens the search sheet; the next back press hides it and shows no dialog.
        list.searchMenuItemClicked();
        activity.onBackPressed();
        assertFalse(list.searchBottomSheetVisible);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_sheet).getVisibility());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // With nothing left to close, back asks for confirmation, and the positive button starts
        // the home screen.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit the app?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] home = new Intent[1];
        // The home intent may only be started after pending work runs, so this waits for it.
        AppTestSupport.idleUntil(() -> (home[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertTrue(home[0].hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theLoadingBarSaysLoadingThenCompleteOrTheMessageAndSlidesAway() throws Exception {
        ProjectActivity activity = AppTestSupport.startProject();
        View bar = activity.findViewById(R.id.rl_loading_snackbar);

        // Passing 0 as the colour gives the default #3F51B5 background, and an animation is set on
        // the bar as it appears.
        activity.startLoading(0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Loading...", text(bar, R.id.tv_loading));
        assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) bar.getBackground()).getColor());
        assertTrue(bar.getAnimation() != null);

        // With no argument the bar reads "Complete!" and is then hidden.
        activity.stopLoading();
        assertEquals("Complete!", text(bar, R.id.tv_loading));
        AppTestSupport.idleUntil(() -> bar.getVisibility() == View.GONE);

        // A message passed to stopLoading replaces "Complete!".
        activity.startLoading(Color.RED);
        activity.stopLoading("Offline");
        assertEquals("Offline", text(bar, R.id.tv_loading));
        AppTestSupport.idleUntil(() -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void codeInTheAppSwitchesModulesAndToolbars() throws Exception {
        ProjectActivity activity = AppTestSupport.startProject();
        // Selects the Events module in code by its module header rather than by a drawer row.
        activity.selectNavItemWithModuleHeader(MyMemory.getCurrentProjectCore().getModuleHeaders().get(1));
        AppTestSupport.idleUntil(() -> rows(activity).contains("Jazz Night"));
        assertEquals("Events", title(activity));

        Toolbar defaultToolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        Toolbar other = new Toolbar(activity);
        // setToolbar hides the default toolbar and shows the given one with a navigation icon;
        // null restores the default and hides the other one.
        activity.setToolbar(other);
        assertEquals(View.GONE, defaultToolbar.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
        assertTrue(other.getNavigationIcon() != null);

        activity.setToolbar(null);
        assertEquals(View.VISIBLE, defaultToolbar.getVisibility());
        assertEquals(View.GONE, other.getVisibility());
    }
}
