/*
 * Small helpers: a numeric check, hex colour strings with a percent alpha, darkening or
 * brightening a colour, and a rounded rectangle background in a given colour.
 */
package io.bridarel.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import io.bridarel.base.BaseApplication;
import io.bridarel.preview.R;

public class MyMiscUtil {

    /**
     * True for anything Double.parseDouble accepts, including "1e3", "NaN" and text padded with
     * spaces. A null argument throws NullPointerException, which is not caught here.
     */
    public static boolean isNumeric(String s) {
        boolean result;
        try {
            Double.parseDouble(s);
            result = true;
        } catch (NumberFormatException e){
            result = false;
        }
        return result;
    }

    /**
     * alpha is a percent from 0 to 100, turned into a two-digit hex byte and placed before the
     * last six characters of rgb. For "#FF8800" and 50, 0.5 × 255 = 127.5 rounds to 128, hex "80",
     * giving "#80FF8800". rgb needs at least six characters, and alpha must stay within 0 to 100
     * to keep two hex digits.
     */
    public static String getColorStringWithAlpha(String rgb, int alpha){

        String rgbstring = rgb.substring(rgb.length() - 6);

        Double alphaDouble = alpha / 100.0;
        Double alphaInt = alphaDouble  * 255;
        Long roundAlphaInt = Math.round(alphaInt);
        String alphaString = Integer.toHexString(roundAlphaInt.intValue()).toUpperCase();

        // Pads a single digit; for example, alpha 2 gives round(5.1) = 5, written "05".
        if(alphaString.length() == 1)
            alphaString = "0" + alphaString;

        return "#" + alphaString + rgbstring;
    }

    public static int getColorWithAlpha(String rgb, int alpha){
        return Color.parseColor(MyMiscUtil.getColorStringWithAlpha(rgb, alpha));
    }

    /**
     * Multiplies the HSV value by fraction, so a fraction below 1 darkens the colour and one above
     * 1 brightens it. The result is fully opaque, because HSVToColor without an alpha argument
     * uses 255.
     */
    public static int getLighterColor(int color, float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= fraction;
        return Color.HSVToColor(hsv);
    }

    public static GradientDrawable getRoundedRectangleWithColor(int color) {

        Context context = BaseApplication.getAppContext();

        // A throwaway view loads the drawable. The cast holds only while
        // background_rounded_rectangle is a shape drawable. mutate keeps the colour to this copy.
        View tempView = new View(context);
        tempView.setBackgroundResource(R.drawable.background_rounded_rectangle);

        GradientDrawable bgShape = (GradientDrawable)tempView.getBackground().mutate();
        bgShape.setColor(color);

        return bgShape;
    }



}
