package com.syvador.utils;

import android.content.Context;

/** Looks a resource up by its "R.type.name" in the app's package. */
public class ResourceHelper {
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
