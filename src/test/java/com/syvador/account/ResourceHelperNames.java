package com.syvador.account;

import android.content.Context;

import com.syvador.utils.ResourceHelper;

/** Test helper: a resource id by its "R.type.name". */
final class ResourceHelperNames {
    static int id(Context context, String name) {
        return ResourceHelper.getIdentifier(context, name);
    }
}
