package com.android.accountmanager.utils;

import android.content.Context;
import android.view.View;

/**
 * Looks up the login pages' resources by name, so the pages work in any host package.
 */
public class ResourceUtils {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View findViewByName(Context context, String name, View root) {
        return root.findViewById(getResourceId(context, "id", name));
    }
}
