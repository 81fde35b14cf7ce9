package com.melredor;

import android.os.Handler;
import android.os.Looper;

/** Runs the ML SDK's callbacks on the main thread. */
public class MelreDorSDK {
    private static MelreDorSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MelreDorSDK getInstance() {
        if (instance == null) {
            instance = new MelreDorSDK();
        }
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
