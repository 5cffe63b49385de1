package io.bridarel.util.external;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

/**
 * The material design motion curve: starts quickly and settles slowly.
 */
public class MaterialInterpolator implements Interpolator {
    private final Interpolator curve = new FastOutSlowInInterpolator();

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
