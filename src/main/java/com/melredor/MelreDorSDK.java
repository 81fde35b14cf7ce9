package com.melredor;

import com.lorrato.sdk.SLSDK;

/** Runs the ML SDK's callbacks on the main thread. */
public class MelreDorSDK {
    private static MelreDorSDK instance;

    public static MelreDorSDK getInstance() {
        if (instance == null) {
            instance = new MelreDorSDK();
        }
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        SLSDK.getInstance().runOnMainThread(runnable);
    }
}
