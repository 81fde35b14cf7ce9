/*
 * A test helper that serves as the game's SDK listener. It turns each callback into a short string
 * in the events list and checks that the callback ran on the main looper. Its static helpers keep
 * draining the Robolectric main looper until a condition holds, turn System.exit into a catchable
 * SecurityException, and clear singleton instance fields so that each test builds fresh SDK
 * objects.
 */
package com.lorrato;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.lorrato.sdk.IScreenCapturerCallBack;
import com.lorrato.sdk.SLGameListener;
import com.lorrato.sdk.SLInitResult;
import com.lorrato.sdk.SLPayResult;
import com.lorrato.sdk.verify.SLGameToken;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test helper: records what the SDK tells the game, waits for it, and resets the singletons. */
public class Recorder implements SLGameListener {
    /**
     * A copy-on-write list, so the test can stream over it while callbacks append to it; tests
     * clear it to ignore earlier events.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Polls for at most 1000 rounds, each running all posted main-looper tasks and then sleeping
     * 10 ms, which is about ten seconds in all.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle, so that tasks posted during the last sleep run before the final check
        // decides between success and "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * Returns the earliest recorded event with the prefix, so the prefix "auth " returns the first
     * "auth true sl_…" event even when several arrived.
     */
    public String waitForEvent(String prefix) throws InterruptedException {
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).findFirst().get();
    }

    /** Runs action with System.exit turned into a SecurityException "exit <status>". */
    public static void withExitBlocked(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is left empty so that installing this manager and restoring the previous
        // one are not refused; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Drops the singletons that earlier tests of this JVM left behind. */
    public static void reset(String... classNames) throws Exception {
        for (String name : classNames) {
            // Each named class must declare a static field called instance, or this throws;
            // setting it to null makes the next getInstance create a new object.
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The game hears the SDK on the main thread; an answer from another thread is not recorded. */
    private void record(String event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AssertionError("off the main thread: " + event);
        }
        events.add(event);
    }

    /**
     * The bitmap, screen-capture, init-result and pay-result callbacks record nothing, so tests
     * cannot wait on them.
     */
    @Override public Bitmap onBitmap() { return null; }
    @Override public void onScreenCapturer(IScreenCapturerCallBack callBack) { }
    @Override public void onResult(int code, String message) { record("result " + code + " " + message); }
    @Override public void onLogout() { record("logout"); }
    @Override public void onAuthResult(SLGameToken token) { record("auth " + token.isSuc() + " " + token.getToken()); }
    @Override public void onCustomData(String data) { record("custom " + data); }
    @Override public void onInitResult(SLInitResult result) { }
    @Override public void onPayResult(SLPayResult result) { }
    @Override public void onSwitchAccount(Map<String, String> outMap) { record("switch " + outMap); }
    @Override public void onSwitchAccount() { record("switch"); }
    @Override public void onLoginResult(Map<String, String> mapParam) { record("login " + mapParam); }
}
