package com.melredor.sdk;

import com.lorrato.sdk.SLActivityCallbackAdapter;

/** The game activity's events, handed on by MLSDK; the same callbacks as the SL SDK's. */
public class MLActivityCallbackAdapter extends SLActivityCallbackAdapter {
}
