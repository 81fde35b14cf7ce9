package com.fenrelia.thds;

import android.app.Activity;
import android.content.Context;

import com.fenrelia.KYPlatform;

/** Base of the platform's helpers: the host activity and logging. */
public class BaseUtils {
    protected Activity getActivity() {
        return KYPlatform.getInstance().getActivity();
    }

    protected Context getContext() {
        return getActivity();
    }

    protected void print(String msg) {
        KYPlatform.print(msg);
    }
}
