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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test helper: records what the SDK tells the game, waits for it, and resets the singletons. */
public class Recorder implements SLGameListener {
    public final List<String> events = new CopyOnWriteArrayList<>();

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public String waitForEvent(String prefix) throws InterruptedException {
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).findFirst().get();
    }

    /** Drops the singletons that earlier tests of this JVM left behind. */
    public static void reset(String... classNames) throws Exception {
        for (String name : classNames) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Override public Bitmap onBitmap() { return null; }
    @Override public void onScreenCapturer(IScreenCapturerCallBack callBack) { }
    @Override public void onResult(int code, String message) { events.add("result " + code + " " + message); }
    @Override public void onLogout() { events.add("logout"); }
    @Override public void onAuthResult(SLGameToken token) { events.add("auth " + token.isSuc() + " " + token.getToken()); }
    @Override public void onCustomData(String data) { events.add("custom " + data); }
    @Override public void onInitResult(SLInitResult result) { }
    @Override public void onPayResult(SLPayResult result) { }
    @Override public void onSwitchAccount(Map<String, String> outMap) { events.add("switch " + outMap); }
    @Override public void onSwitchAccount() { events.add("switch"); }
    @Override public void onLoginResult(Map<String, String> mapParam) { events.add("login " + mapParam); }
}
