/*
 * Each getter resolves a resource name of one type to its id with Resources.getIdentifier,
 * searching the package of the given context instead of using compiled R constants.
 */
package com.oppo.gesture.external;

import android.content.Context;

/**
 * Looks resources up by name, so that the panel's views work in whatever package hosts them.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package, so
        // a caller has to check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
