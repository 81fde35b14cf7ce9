package com.fenrelia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.fenrelia.KYPlatform;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: under Robolectric it does a game host's part and no more, calls the SDK's
 * entry points and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== platform bridge");
        KYPlatform platform = KYPlatform.getInstance();
        platform.init(game, (id, result) -> System.out.println("callback " + id + ": " + result));
        System.out.println("0014 device id: " + platform.call("0014", ""));
        System.out.println("0014 again:     " + platform.call("0014", ""));
        System.out.println("0017 emulator:  " + platform.call("0017", ""));
        System.out.println("2079 gameId:    " + platform.call("2079", "{\"key\":\"gameId\"}"));
        System.out.println("0115 safe area: " + platform.call("0115", ""));
        idle(300);
        File image = new File(game.getFilesDir(), "example.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("0802 crop:      " + platform.call("0802",
                "{\"path\":\"" + image + "\",\"scaleX\":[0.5],\"scaleY\":[]}"));
        idle(300);
        System.out.println("0117 permission: " + platform.call("0117",
                "{\"permission\":\"android.permission.CAMERA\",\"showTips\":\"0\"}"));
        System.out.println("     requested: " + shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }
}
