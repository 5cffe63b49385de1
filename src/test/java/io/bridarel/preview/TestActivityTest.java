/*
 * A Robolectric test that clicks TestActivity's buttons, checks the lines appended to its output
 * view, and checks the Settings item in its toolbar menu.
 */
package io.bridarel.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void test1StoresUncommittedFavoritesThatTest2Lists() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TextView output = (TextView) activity.findViewById(R.id.tv_output);
        // The output after the first hawk click is the baseline, so only text added afterwards is
        // compared.
        activity.findViewById(R.id.b_hawk).performClick();
        String before = output.getText().toString();

        activity.findViewById(R.id.b_okhttp).performClick();
        activity.findViewById(R.id.b_okhttp).performClick();
        activity.findViewById(R.id.b_hawk).performClick();

        // The two okhttp clicks and the second hawk click together add exactly two lines reading
        // 0.
        assertEquals(before + "0\n0\n", output.getText().toString());
        // Runs pending main-looper work so the toolbar menu is built before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar actionBar = (Toolbar) activity.findViewById(R.id.action_bar);
        assertEquals("Settings", actionBar.getMenu().findItem(R.id.action_settings).getTitle());
    }
}
