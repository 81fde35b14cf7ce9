/*
 * Robolectric tests drive KYPlatform mainly through call(id, json), which returns a string at
 * once. Later answers come through the callback registered in setUp, which stores them in
 * callbacks as "id:result" strings. Tests that expect a delayed answer poll with waitForCallback,
 * which also runs the main looper; tests whose answer arrives during the call read callbacks
 * directly. The lifecycle hooks onWindowFocusChanged, onRequestPermissionsResult and
 * onActivityResult are invoked by hand with what the system would report, and shadows set grants
 * and rotation and capture dialogs and started intents.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.fenrelia.activity.FenreliaRequestPermissionActivity;
import com.fenrelia.thds.CollectionUtil;
import com.fenrelia.thds.ObtainPictureUtils;
import com.fenrelia.thds.PermissionUtils;
import com.lorrato.Recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * Two permissions joined by "|", the form that call 0117 takes in "permission" and echoes back
     * in its callback.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE|android.permission.READ_EXTERNAL_STORAGE";
    private Activity activity;
    /**
     * Each entry is "id:result"; with four-digit ids, substring(5) drops the id and the colon,
     * turning "0115:{...}" into "{...}".
     */
    private final List<String> callbacks = new ArrayList<>();
    private KYPlatform platform;

    @Before
    public void setUp() {
        // A fresh activity is created for each test; setup() takes it through create, start and
        // resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = KYPlatform.getInstance();
        // The lambda records every answer the platform sends in callbacks.
        platform.init(activity, (id, result) -> callbacks.add(id + ":" + result));
    }

    /**
     * Polls up to 500 times with 10 ms between, about 5 seconds, and idles the main looper each
     * round so posted work runs. If nothing arrives, remove(0) throws IndexOutOfBoundsException
     * and fails the test. Removing the oldest entry lets the next wait see the next answer.
     */
    private String waitForCallback() throws InterruptedException {
        for (int i = 0; i < 500 && callbacks.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return callbacks.remove(0);
    }

    private void grantStorage() {
        // split takes a regex, so "|" is escaped; grantPermissions needs the names one by one.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE.split("\\|"));
    }

    @Test
    public void deviceIdIsStableAndFormattedInTheInternalFileWithoutPermission() {
        // With no storage grant, the id must be lowercase hex in 8-4-4-4-12 groups, equal across
        // calls and for both 0014 and 0018, and stored under the internal files directory.
        String first = platform.call("0014", "");
        assertTrue(first, first.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(first, platform.call("0014", ""));
        assertEquals(first, platform.call("0018", ""));
        assertTrue(new File(activity.getFilesDir(), "fenrelia/ImeiFile").exists());
    }

    @Test
    public void deviceIdUsesTheExternalFileWithPermissionAndReplacesABadOne() throws Exception {
        grantStorage();
        File file = new File(activity.getExternalFilesDir(null), "fenrelia/ImeiFile");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // With the grant, the external file is read. Its 32 hex digits are split after 8, 12, 16
        // and 20 characters to give the expected id.
        out.write("0123456789abcdef0123456789abcdef".getBytes());
        out.close();
        assertEquals("01234567-89ab-cdef-0123-456789abcdef", platform.call("0018", ""));
        out = new FileOutputStream(file);
        // Five characters cannot fill the pattern, and the test expects the zero-filled id
        // instead.
        out.write("short".getBytes());
        out.close();
        assertEquals("00000000-0000-0000-0000-000000000000", platform.call("0014", ""));
        // 0512 answers with the external files directory itself.
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), platform.call("0512", ""));
    }

    @Test
    public void fixedAnswers() {
        // Only the form is checked: the answer must be the text of a boolean.
        assertTrue(Arrays.asList("true", "false").contains(platform.call("0017", "")));
        assertEquals("", platform.call("0019", ""));
        assertEquals("", platform.call("0302", ""));
        assertEquals("xgAppid", platform.call("0307", ""));
        assertEquals("xgAppKey", platform.call("0308", ""));
        // Each of these six ids answers "1" for an empty JSON object.
        for (String id : new String[]{"0300", "0301", "0303", "0304", "0305", "0306"}) {
            assertEquals(platform.call(id, "{}"), "1");
        }
        // An unknown id answers null, not an empty string.
        assertNull(platform.call("9999", ""));
    }

    @Test
    public void metaDataValuesAsText() {
        Bundle metaData = new Bundle();
        metaData.putString("name", "demo");
        metaData.putInt("count", 3);
        metaData.putBoolean("debug", true);
        metaData.putFloat("ratio", 1.5f);
        // The bundle is put into the installed app's info, where getMetaDataStr reads it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("demo", KYPlatform.info().getMetaDataStr("name"));
        // Every type comes back as text: Integer 3 as "3", Boolean as "true", Float 1.5f as "1.5".
        assertEquals("3", KYPlatform.info().getMetaDataStr("count"));
        assertEquals("true", KYPlatform.info().getMetaDataStr("debug"));
        assertEquals("1.5", KYPlatform.info().getMetaDataStr("ratio"));
    }

    @Test
    public void configValueAndDefaults() {
        // 2079 reads the "key" field of its argument; a key with no value answers "".
        assertEquals("10001", platform.call("2079", "{\"key\":\"sdkId\"}"));
        assertEquals("", platform.call("2079", "{\"key\":\"missing\"}"));
        assertEquals("YOUR_BUGLY_APP_ID", KYPlatform.config().buglyAppId());
        assertEquals(8000, KYPlatform.config().net_post_read_timeout());
        assertEquals(5000, KYPlatform.config().net_get_read_timeout());
        assertEquals("35", KYPlatform.config().channelId());
    }

    @Test
    public void windowFocusSetsImmersiveFlagsAndEchoes() {
        View decor = activity.getWindow().getDecorView();
        // LOW_PROFILE is set first so the check below can show whether it survives.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(platform.onWindowFocusChanged(true));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Exact equality proves the platform replaces the flags rather than adding to them, since
        // LOW_PROFILE is gone.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags);
        // Gaining focus is echoed as 0181 with a JSON body.
        assertEquals("0181:{\"hasFocus\":true}", callbacks.get(0));
        decor.setSystemUiVisibility(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the flags are cleared, focusing again sets the same three flags.
        platform.onWindowFocusChanged(true);
        assertEquals(flags, decor.getSystemUiVisibility());
    }

    @Test
    public void safeAreaIsSentAgainOnRotation() throws Exception {
        // 0115 answers "1" at once; the area itself comes later through the callback.
        assertEquals("1", platform.call("0115", ""));
        JSONObject area = new JSONObject(waitForCallback().substring(5));
        int[] size = {activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels};
        // Width and height arrive as strings equal to the display metrics.
        assertEquals("" + size[0], area.getString("width"));
        assertEquals("" + size[1], area.getString("height"));
        assertEquals("0", area.getString("top"));
        assertEquals("1", area.getString("direction"));
        // Rotating the default display sends a new area without another call, and direction goes
        // from "1" to "3".
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        area = new JSONObject(waitForCallback().substring(5));
        assertEquals("3", area.getString("direction"));
    }

    @Test
    public void innerWebViewOpensTheUrl() {
        // Both url and state are copied as string extras into the web view activity's intent.
        assertEquals("1", platform.call("0123", "{\"url\":\"http://127.0.0.1/page\",\"state\":\"2\"}"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FenreliaRequestPermissionActivity.KKWAN_WebviewActivity.class.getName(),
                started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", started.getStringExtra("url"));
        assertEquals("2", started.getStringExtra("state"));
    }

    @Test
    public void permissionGrantedAtOnce() {
        grantStorage();
        // Already granted, so the answer arrives at once without a request and echoes the
        // permission text as sent.
        assertEquals("1", platform.call("0117", "{\"permission\":\"" + STORAGE + "\"}"));
        assertEquals("0117:" + STORAGE, callbacks.get(0));
    }

    @Test
    public void permissionRequestedThenGranted() {
        String[] ps = STORAGE.split("\\|");
        // showTips "0" requests at once, with the permissions in the order given.
        assertEquals("1", platform.call("0117", "{\"permission\":\"" + STORAGE + "\",\"showTips\":\"0\"}"));
        assertEquals(Arrays.asList(ps), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Both are reported granted under REQUEST_CODE, which triggers the 0117 callback.
        platform.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, ps,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("0117:" + STORAGE, callbacks.get(0));
        // A showTips of "7", or no argument at all, is rejected with "0".
        assertEquals("0", platform.call("0117", "{\"permission\":\"" + STORAGE + "\",\"showTips\":\"7\"}"));
        assertEquals("0", platform.call("0117", ""));
    }

    @Test
    public void permissionExplainedFirstThenDeniedAndCancelled() throws Exception {
        String camera = Manifest.permission.CAMERA;
        // showTips "1" with a description shows an explanation dialog first, and the request
        // starts only after the positive button.
        assertEquals("1", platform.call("0117", "{\"permission\":\"" + camera
                + "\",\"showTips\":\"1\",\"permissionDescription\":\"to take photos\"}"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("to take photos", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // With the rationale set to true, the denial is reported under cancelPermission and
        // refusedPermission stays empty.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        platform.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, new String[]{camera},
                new int[]{PackageManager.PERMISSION_DENIED});
        JSONObject result = new JSONObject(callbacks.remove(0).substring(5));
        assertEquals(camera, result.getString("cancelPermission"));
        assertEquals("", result.getString("refusedPermission"));
        // An empty result reports "0117:0".
        platform.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, new String[0], new int[0]);
        assertEquals("0117:0", callbacks.remove(0));
    }

    @Test
    public void refusedPermissionLeadsToTheSettingsDialog() throws Exception {
        String camera = Manifest.permission.CAMERA;
        // No rationale is set here, so the denial counts as refused, and tips2 becomes the
        // negative button's text in the follow-up dialog.
        platform.call("0117", "{\"permission\":\"" + camera + "\",\"tips2\":\"Later\"}");
        platform.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, new String[]{camera},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(camera, new JSONObject(callbacks.remove(0).substring(5)).getString("refusedPermission"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the app's details settings for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(activity.getApplication()).grantPermissions(camera);
        // Once the grant is in place, the SETTINGS_CODE result reports the permission as granted.
        platform.onActivityResult(PermissionUtils.SETTINGS_CODE, Activity.RESULT_OK, null);
        assertEquals("0117:" + camera, callbacks.remove(0));
    }

    @Test
    public void restartRelaunchesTheLauncherActivity() {
        // A launcher activity is registered so the package manager can resolve one for the
        // restart.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = activity.getPackageName();
        info.activityInfo.name = Activity.class.getName();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);
        // 0114 with time "100" answers with the package name.
        Recorder.withExitBlocked(() -> assertEquals(activity.getPackageName(), platform.call("0114", "{\"time\":\"100\"}")));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, Activity.class), restart.getComponent());
        // The restart intent targets the launcher component and carries FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void cropCutsByFractionsAndSavesEachPiece() throws Exception {
        File image = new File(activity.getFilesDir(), "shot.png");
        // A 200 by 100 solid red image is written as a PNG for cutting.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // scaleX [0.25] cuts at 50 px, giving columns 50 and 150 wide. scaleY [0.5, 1.0] cuts at
        // 50 and 100 px, giving two rows 50 high. That makes 2 by 2 = 4 pieces.
        assertEquals("1", platform.call("0802", "{\"path\":\"" + image + "\",\"scaleX\":[0.25],\"scaleY\":[0.5,1.0]}"));
        JSONObject result = new JSONObject(waitForCallback().substring(5));
        assertEquals(1, result.getInt("result"));
        JSONArray paths = new JSONArray(result.getString("filePaths"));
        assertEquals(4, paths.length());
        // Pieces are listed across each row in turn, so the widths alternate 50, 150, 50, 150.
        int[][] sizes = {{50, 50}, {150, 50}, {50, 50}, {150, 50}};
        for (int i = 0; i < 4; i++) {
            Bitmap piece = BitmapFactory.decodeFile(paths.getString(i));
            assertEquals(sizes[i][0], piece.getWidth());
            assertEquals(sizes[i][1], piece.getHeight());
        }
        // Without scales the call answers "0", and its callback arrives during the call with
        // result 0 and the original path alone.
        assertEquals("0", platform.call("0802", "{\"path\":\"" + image + "\"}"));
        result = new JSONObject(callbacks.remove(0).substring(5));
        assertEquals(0, result.getInt("result"));
        // filePaths is JSON array text, and org.json writes each "/" as "\/", hence the replace.
        assertEquals("[\"" + image.getPath().replace("/", "\\/") + "\"]", result.getString("filePaths"));
    }

    @Test
    public void picturesFromCameraAndGalleryReachTheListeners() throws Exception {
        List<String> got = new ArrayList<>();
        ObtainPictureUtils picture = KYPlatform.picture();
        // The entries are "type:fileName:result"; the asserts show the type slot carrying the
        // request code.
        picture.addListener((resultCode, type, uri, fileName, result) -> got.add(type + ":" + fileName + ":" + result));
        File photo = new File(activity.getExternalFilesDir(null), "photo.jpg");
        // The capture intent's output must be a content URI from the FileProvider authority.
        picture.openCamera(photo.getPath());
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.fenrelia.unitylibs.FENRELIA_PROVIDER", output.getAuthority());
        // A successful TAKE_PHOTO result reports the camera's target path with "success".
        platform.onActivityResult(ObtainPictureUtils.TAKE_PHOTO, Activity.RESULT_OK, null);
        assertEquals(ObtainPictureUtils.TAKE_PHOTO + ":" + photo.getPath() + ":success", got.remove(0));

        File picked = new File(activity.getFilesDir(), "picked.png");
        new FileOutputStream(picked).write(new byte[]{1, 2, 3});
        File copy = new File(activity.getFilesDir(), "copy.png");
        picture.openPhoto(copy.getPath());
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // A file URI result copies the picked file's 3 bytes into the openPhoto target.
        platform.onActivityResult(ObtainPictureUtils.CHOOSE_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(ObtainPictureUtils.CHOOSE_PHOTO + ":" + copy.getPath() + ":success", got.remove(0));
        assertEquals(3, copy.length());
        File shared = new File(activity.getFilesDir(), "shared.png");
        new FileOutputStream(shared).write(new byte[]{4, 5, 6, 7});
        Uri provided = FileProvider.getUriForFile(activity, "com.fenrelia.unitylibs.FENRELIA_PROVIDER", shared);
        // A content URI from the same provider works as well and overwrites the copy with 4 bytes.
        platform.onActivityResult(ObtainPictureUtils.CHOOSE_PHOTO, Activity.RESULT_OK, new Intent().setData(provided));
        assertEquals(ObtainPictureUtils.CHOOSE_PHOTO + ":" + copy.getPath() + ":success", got.remove(0));
        assertEquals(4, copy.length());
        // Missing data reports a null name and "data is null".
        platform.onActivityResult(ObtainPictureUtils.CHOOSE_PHOTO, Activity.RESULT_OK, null);
        assertEquals(ObtainPictureUtils.CHOOSE_PHOTO + ":null:data is null", got.remove(0));
        // A cancelled FENRELIA_REQUEST_CODE reports null for both name and result.
        platform.onActivityResult(ObtainPictureUtils.FENRELIA_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(ObtainPictureUtils.FENRELIA_REQUEST_CODE + ":null:null", got.remove(0));
        Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same noise on every run.
        Random random = new Random(1);
        for (int i = 0; i < 300 * 300; i++) noise.setPixel(i % 300, i / 300, random.nextInt());
        FileOutputStream out = new FileOutputStream(picked);
        noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Called with 1 and "png", compression keeps the pixel size: the width is still 300.
        picture.compressImage(picked.getPath(), 1, "png");
        assertEquals(300, BitmapFactory.decodeFile(picked.getPath()).getWidth());
    }

    @Test
    public void collectionConversions() {
        // An empty list gives null rather than an empty array.
        assertNull(CollectionUtil.toArray(new ArrayList<String>(), String.class));
        assertEquals(2, CollectionUtil.toArray(Arrays.asList("a", "b"), String.class).length);
        // Converting to a list keeps duplicates; converting to a set keeps one of each.
        assertEquals(Arrays.asList("a", "a"), CollectionUtil.toArrayList(new String[]{"a", "a"}));
        assertEquals(1, CollectionUtil.toHashSet(new String[]{"a", "a"}).size());
        assertNotNull(CollectionUtil.toArray(CollectionUtil.toHashSet(new String[]{"x"}), String.class));
    }
}
