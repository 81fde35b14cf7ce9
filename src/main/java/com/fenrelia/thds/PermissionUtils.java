/*
 * Asks the host activity for runtime permissions and sorts the answer for the listener.
 * requestPermission remembers the array and asks under REQUEST_CODE; the host passes the result in
 * through KYPlatform, and onRequestPermissionsResult splits it. askForPermission opens the
 * settings page under SETTINGS_CODE. On return, onActivityResult checks the last requested array
 * again and sends the current states through the same sorting. With no listener set, results are
 * ignored and null is returned.
 */
package com.fenrelia.thds;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the host activity. The outcome of a request reaches the listener: all
 * granted, cancelled (no answer), or the granted, denied and refused ("don't ask again") lists.
 */
public class PermissionUtils extends BaseUtils {
    /**
     * These codes set this helper's results apart from the host's own; any other code gives null.
     */
    public static final int REQUEST_CODE = 712040;
    public static final int SETTINGS_CODE = 712041;

    public interface OnRequestPermissionsListener {
        void onRequestCancel(String useOfPermissions);

        void onRequestError(String refusedPermission);

        void onRequestGranted(String grantedPermission);

        void onResult(String grantedPermission, String cancelPermission, String refusedPermission);
    }

    private OnRequestPermissionsListener listener;
    /**
     * Starts empty, so a return from settings before any request yields no results and
     * onRequestCancel with an empty string.
     */
    private String[] requested = new String[0];

    public void setOnRequestPermissionsListener(OnRequestPermissionsListener listener) {
        this.listener = listener;
    }

    public boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            // One missing permission gives false; an empty array gives true.
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String[] permissions) {
        requested = permissions;
        getActivity().requestPermissions(permissions, REQUEST_CODE);
    }

    /** Opens the app's settings page; the permissions are checked again on return. */
    public void askForPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getContext().getPackageName(), null));
        getActivity().startActivityForResult(intent, SETTINGS_CODE);
    }

    public Boolean onActivityResult(int requestCode) {
        if (requestCode != SETTINGS_CODE) {
            return null;
        }
        // The current states replace the dialog's answers, since the user may have changed them in
        // settings.
        int[] results = new int[requested.length];
        for (int i = 0; i < requested.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(getContext(), requested[i]);
        }
        return onRequestPermissionsResult(REQUEST_CODE, requested, results);
    }

    public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return null;
        }
        // No results means the request was interrupted; every requested permission is reported,
        // joined with "|".
        if (grantResults.length == 0) {
            listener.onRequestCancel(TextUtils.join("|", requested));
            return true;
        }
        List<String> granted = new ArrayList<>();
        List<String> cancelled = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (getActivity().shouldShowRequestPermissionRationale(permissions[i])) {
                // A denied permission for which the system would still show a rationale counts as
                // cancelled. One for which it would not, as after "don't ask again", counts as
                // refused.
                cancelled.add(permissions[i]);
            } else {
                refused.add(permissions[i]);
            }
        }
        // Only when all are granted is onRequestGranted called, and then onResult is not.
        if (granted.size() == permissions.length) {
            listener.onRequestGranted(TextUtils.join("|", granted));
            return true;
        }
        // For example, CAMERA granted and RECORD_AUDIO refused give onResult with CAMERA, an empty
        // string and RECORD_AUDIO, and then onRequestError with RECORD_AUDIO. onRequestError is
        // skipped when nothing was refused.
        listener.onResult(TextUtils.join("|", granted), TextUtils.join("|", cancelled),
                TextUtils.join("|", refused));
        if (!refused.isEmpty()) {
            listener.onRequestError(TextUtils.join("|", refused));
        }
        return true;
    }
}
