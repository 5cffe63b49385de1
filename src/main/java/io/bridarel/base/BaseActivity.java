/*
 * Common base for the app's activities. onCreate records the device API level in currentApiVersion
 * so subclasses can gate newer window features, and loadTransitions turns on content and activity
 * transitions with image-transform shared elements. Subclasses must call super.onCreate before
 * they rely on currentApiVersion.
 */
package io.bridarel.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.transition.ChangeImageTransform;
import android.view.View;
import android.view.Window;

/**
 * To change core look and feel of all activities, simply control it from here.
 */
public class BaseActivity extends ActionBarActivity {
    public static int STATE_TRANSLUCENT = 1;
    /**
     * Stays 0 until onCreate runs, so any version check made earlier treats the device as below
     * every API level.
     */
    protected int currentApiVersion;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
    }

    /**
     * The annotation only silences lint, and the transition setters do not exist below LOLLIPOP,
     * so callers must check currentApiVersion first.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void loadTransitions() {
        Window window = getWindow();
        // Window features must be requested before any content is added, so this has to run before
        // setContentView or the framework throws.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

        // ChangeImageTransform animates an ImageView's scale and matrix as a shared element moves
        // between activities, both on entry and on exit.
        window.setSharedElementEnterTransition(new ChangeImageTransform());
        window.setSharedElementExitTransition(new ChangeImageTransform());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setWindowColor(int colorOrState) {
        int x = 1;
        // x is fixed at 1, so the window color is never changed
        if (x == 1) {
            return;
        }
        if (colorOrState == STATE_TRANSLUCENT) {
            // make transparent status bar
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(colorOrState);
                getWindow().setNavigationBarColor(colorOrState);
            }
        }
    }
}
