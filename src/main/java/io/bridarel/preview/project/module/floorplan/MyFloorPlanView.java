/*
 * A SubsamplingScaleImageView that adds no behaviour; both constructors pass straight to the
 * parent, and the attrs form lets layouts inflate it.
 */
package io.bridarel.preview.project.module.floorplan;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class MyFloorPlanView extends SubsamplingScaleImageView
{
    public MyFloorPlanView(Context context)
    {
        super(context);
    }

    public MyFloorPlanView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
