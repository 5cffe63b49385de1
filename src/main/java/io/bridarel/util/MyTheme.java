/*
 * Looks up theme resources: colours by resource id, and font files in the assets "fonts/" folder
 * by string key. The two font methods each build their own key-to-file map on every call and share
 * no entries, so a key added to one map is unknown to the other.
 */
package io.bridarel.util;

import android.content.Context;
import android.graphics.Typeface;

import io.bridarel.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class MyTheme {

    public static String KEY_PRIMARY_HEADER_TYPEFACE = "key_primary_header_typeface";
    public static String KEY_CONTENT_TYPEFACE = "key_primary_content_typeface";
    public static String KEY_CONTENT_TYPEFACE_MEDIUM = "key_primary_content_typeface_medium";
    public static String KEY_CONTENT_TYPEFACE_LIGHT = "key_primary_content_typeface_light";
    public static String KEY_ITALIC_CONTENT_TYPEFACE = "key_italic_content_typeface";
    public static String KEY_LIST_ELEMENT = "key_list_element";


    /**
     * Throws Resources.NotFoundException for an id that has no colour resource.
     */
    public static int getColorById(int id){
        Context context = BaseApplication.getAppContext();
        return context.getResources().getColor(id);
    }

    /**
     * Creates a new Typeface from the asset on every call, with no caching;
     * KEY_CONTENT_TYPEFACE_MEDIUM and KEY_LIST_ELEMENT load the same file.
     */
    public static Typeface getTypefaceByKey(String key){

        Map<String, String> typfacePaths = new HashMap<>();

        typfacePaths.put(MyTheme.KEY_PRIMARY_HEADER_TYPEFACE, "Roboto-Bold.ttf");
        typfacePaths.put(MyTheme.KEY_CONTENT_TYPEFACE, "Roboto-Regular.ttf");
        typfacePaths.put(MyTheme.KEY_CONTENT_TYPEFACE_MEDIUM, "Roboto-Medium.ttf");
        typfacePaths.put(MyTheme.KEY_CONTENT_TYPEFACE_LIGHT, "Roboto-Light.ttf");
        typfacePaths.put(MyTheme.KEY_ITALIC_CONTENT_TYPEFACE, "Quicksand-Italic.ttf");
        typfacePaths.put(MyTheme.KEY_LIST_ELEMENT, "Roboto-Medium.ttf");

        Context context = BaseApplication.getAppContext();

        Typeface tf = Typeface.createFromAsset(
                context.getAssets(), "fonts/" + typfacePaths.get(key) );

        return tf;
    }

    /**
     * Returns only the asset path. A key missing from this three-entry map, such as
     * KEY_CONTENT_TYPEFACE_LIGHT, gives "fonts/null".
     */
    public static String getTypeFaceStringByKey(String key){

        Map<String, String> typfacePaths = new HashMap<>();

        typfacePaths.put(MyTheme.KEY_PRIMARY_HEADER_TYPEFACE, "Roboto-Bold.ttf");
        typfacePaths.put(MyTheme.KEY_CONTENT_TYPEFACE, "Roboto-Regular.ttf");
        typfacePaths.put(MyTheme.KEY_ITALIC_CONTENT_TYPEFACE, "Roboto-Italic.ttf");

        return "fonts/" + typfacePaths.get(key);
    }

}
