/*
 * Tracks the screen rotation of one activity and tells a listener the old and new value when it
 * changes. init stores the activity and its current rotation, then registers one display listener
 * on the main looper. Later init calls only swap the stored activity and refresh the stored
 * rotation. On each display change the rotation is re-read from the stored activity, and the
 * listener is told only when the value differs from the last one.
 */
package com.fenrelia.thds.display;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The screen's rotation (0 to 3, Surface.ROTATION_*), and a listener told when it changes.
 */
public class DisplayDirection {

    public interface OnDirectionChangeListener {
        void onDirectionChange(int oldDirection, int newDirection);
    }

    private static DisplayDirection instance;

    private OnDirectionChangeListener listener;
    private Activity activity;
    /**
     * Holds the last rotation seen, from 0 to 3, and is compared against on each display change.
     */
    private int direction;
    private DisplayManager.DisplayListener displayListener;

    public static DisplayDirection getInstance() {
        if (instance == null) {
            instance = new DisplayDirection();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        direction = getCurrentDirection(activity);
        // Registration happens only once for the shared instance; a second init reuses the
        // listener, which reads the newest activity through the field.
        if (displayListener != null) {
            return;
        }
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                int old = direction;
                direction = getCurrentDirection(DisplayDirection.this.activity);
                // onDisplayChanged also fires for other display property changes, and this
                // comparison filters them out; a turn from 0 to 1 calls the listener with (0, 1).
                if (old != direction && listener != null) {
                    listener.onDirectionChange(old, direction);
                }
            }
        };
        DisplayManager manager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        manager.registerDisplayListener(displayListener, new Handler(Looper.getMainLooper()));
    }

    public void setDirectionChangeListener(OnDirectionChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentDirection(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
