/*
 * A Visibility transition that returns a circular reveal when a view appears and the reverse when
 * it disappears, with the radii and duration fixed when it is built. createCircularReveal needs
 * Lollipop, hence the TargetApi.
 */
package io.bridarel.util.external;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Shows a view as a circle growing from the epicenter (the view's centre when null) and hides it
 * as the circle shrinking back.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RevealTransition extends Visibility {
    /**
     * Coordinates relative to the view; when null, each animation works out the view's own centre
     * instead.
     */
    private final Point epicenter;
    private final int smallRadius;
    private final int bigRadius;

    public RevealTransition(Point epicenter, int smallRadius, int bigRadius, long duration) {
        this.epicenter = epicenter;
        this.smallRadius = smallRadius;
        this.bigRadius = bigRadius;
        // One duration serves both appearing and disappearing.
        setDuration(duration);
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        // Appearing grows the circle from smallRadius to bigRadius.
        return createReveal(view, smallRadius, bigRadius);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        // Disappearing runs the same radii in reverse, shrinking back to smallRadius.
        return createReveal(view, bigRadius, smallRadius);
    }

    private Animator createReveal(View view, int startRadius, int endRadius) {
        // Computed at animation time from the current size: a 400 by 200 view reveals from (200,
        // 100).
        int x = (epicenter == null) ? view.getWidth() / 2 : epicenter.x;
        int y = (epicenter == null) ? view.getHeight() / 2 : epicenter.y;
        return ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius);
    }
}
