package io.bridarel.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import io.bridarel.AppTestSupport;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.util.MyMemory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.dataDir();
        AppTestSupport.writeContainer(null);
    }

    private Intent launch() throws InterruptedException {
        Robolectric.buildActivity(InitialActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return started[0];
    }

    @Test
    public void startUpLoadsTheContainerLogsInAndOpensItsOnlyProject() throws Exception {
        Intent started = launch();

        assertEquals("Successfully loaded. Preparing to launch: Bridarel Preview Demo", ShadowToast.getTextOfLatestToast());
        assertEquals(ProjectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10, MyMemory.getCurrentProjectId());
        assertNotNull(MyMemory.getUserAuth());
        assertFalse(MyMemory.getDeviceId().isEmpty());
    }
}
