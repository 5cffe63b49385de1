/*
 * Robolectric tests that start InitialActivity against a container file written through
 * AppTestSupport, then check which activity it starts, which toast it shows and what it leaves in
 * MyMemory. launchWith writes a container JSON and calls launch. launch waits until an activity
 * has been started or a toast other than the success one appears. The @After method writes the
 * container back after every test, so a container rewritten by one test does not reach the next.
 */
package io.bridarel.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.BackendServer;

import io.bridarel.AppTestSupport;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.preview.projectcontainer.ProjectContainerActivity;
import io.bridarel.util.MyMemory;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {
    /**
     * Two projects, ids 10 and 11, with no module headers; the assertions that expect id 10 depend
     * on the first entry being the one chosen.
     */
    private static final String PROJECTS = "[{\"id\":10,\"name\":\"A\",\"moduleHeaders\":[]},{\"id\":11,\"name\":\"B\",\"moduleHeaders\":[]}]";

    @Before
    public void setUp() throws Exception {
        // The returned path is discarded; the call is made only for its side effects before each
        // test.
        AppTestSupport.dataDir();
    }

    @After
    public void restoreShippedContainer() throws Exception {
        // Runs after every test, including those that failed, so containers written by launchWith
        // or by failuresAreToastedByType do not carry over.
        AppTestSupport.writeContainer(null);
    }

    /** Launches the app as the device does; answers the activity it started, if any. */
    private String launch() throws InterruptedException {
        // Clears earlier toasts so the wait below reacts only to toasts from this launch.
        ShadowToast.reset();
        Robolectric.buildActivity(InitialActivity.class).setup();
        // A one-element array lets the lambda store the started intent, because a lambda can only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        // && binds tighter than ||, so the wait ends on a started activity or on any toast not
        // starting with "Successfully"; a success toast alone keeps it waiting for the next
        // screen.
        AppTestSupport.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("Successfully"));
        // null means no activity was started, which happens when a failure toast ended the wait.
        return started[0] == null ? null : started[0].getComponent().getClassName();
    }

    private String launchWith(int privacy, int type, String projects) throws Exception {
        // Builds a container with id 1 and name "Demo"; for example, launchWith(2, 1, PROJECTS)
        // yields privacy 2, type 1 and the two projects.
        AppTestSupport.writeContainer("{\"id\":1,\"name\":\"Demo\",\"privacy\":" + privacy + ",\"type\":" + type + ",\"projectCores\":" + projects + "}");
        return launch();
    }

    @Test
    public void startUpLoadsTheContainerLogsInAndOpensItsOnlyProject() throws Exception {
        // With the container left from setUp, the app goes straight to ProjectActivity and selects
        // project 10.
        assertEquals(ProjectActivity.class.getName(), launch());

        assertEquals("Successfully loaded. Preparing to launch: Bridarel Preview Demo", ShadowToast.getTextOfLatestToast());
        assertEquals(10, MyMemory.getCurrentProjectId());
        assertFalse(MyMemory.getDeviceId().isEmpty());
    }

    @Test
    public void aSecondLaunchKeepsTheDeviceIdAndReusesTheContainersUser() throws Exception {
        launch();
        String deviceId = MyMemory.getDeviceId();
        int userId = MyMemory.getUserAuth().getUserId();
        // Snapshot of the backend's user counter; an unchanged count after the second launch shows
        // that no new user was created.
        int usersCreated = BackendServer.usersCreated();

        launch();

        assertEquals(deviceId, MyMemory.getDeviceId());
        assertEquals(userId, MyMemory.getUserAuth().getUserId());
        assertEquals(usersCreated, BackendServer.usersCreated());
    }

    @Test
    public void theContainerTypeChoosesTheScreen() throws Exception {
        // Types 1 and 2 open the container screen, and type 2 does so even with an empty project
        // list.
        assertEquals(ProjectContainerActivity.class.getName(), launchWith(1, 1, PROJECTS));
        assertEquals(ProjectContainerActivity.class.getName(), launchWith(1, 2, "[]"));

        // Type 3 skips the list and opens the first project, id 10.
        assertEquals(ProjectActivity.class.getName(), launchWith(1, 3, PROJECTS));
        assertEquals(10, MyMemory.getCurrentProjectId());

        // Type 1 with no projects starts nothing and toasts instead; an unknown type such as 9
        // gets its own toast.
        assertNull(launchWith(1, 1, "[]"));
        assertEquals("No projects available", ShadowToast.getTextOfLatestToast());
        assertNull(launchWith(1, 9, PROJECTS));
        assertEquals("Invalid PCC type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresAreToastedByType() throws Exception {
        // Privacy 2 and privacy 3 fail with different messages, each followed by the container
        // name with no space.
        assertNull(launchWith(2, 1, PROJECTS));
        assertEquals("Project has invalid privacy level:Demo", ShadowToast.getTextOfLatestToast());
        assertNull(launchWith(3, 1, PROJECTS));
        assertEquals("Project is hidden:Demo", ShadowToast.getTextOfLatestToast());

        // Valid JSON without the container's fields; the failure toast repeats the raw text.
        String notAContainer = "{\"id\":1,\"colour\":\"red\"}";
        AppTestSupport.writeContainer(notAContainer);
        assertNull(launch());
        assertEquals(notAContainer, ShadowToast.getTextOfLatestToast());

        // Removing apps/1.json from the data directory makes the launch fail with the
        // connection-failure toast.
        Files.delete(AppTestSupport.dataDir().resolve("apps/1.json"));
        assertNull(launch());
        assertEquals("Request to server failed. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
