/*
 * Requests one or more runtime permissions for a caller and reports the outcome through callback.
 * tick registers this object as KYPlatform's permission listener and reads the request. It then
 * either reports the permissions as already held or starts a request, directly or after an
 * explanation dialog. The listener methods later turn the platform's results into callbacks. The
 * dialog text fields are filled by tick, so onRequestError depends on tick having run first.
 */
package com.fenrelia.handlers.sys0100;

import android.content.DialogInterface;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.PermissionUtils;
import com.fenrelia.unitylibs.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPermission_0117 extends H0000 implements PermissionUtils.OnRequestPermissionsListener {


    @Override
    public void onRequestCancel(String useOfPermissions) {
        print("onRequestCancel:" + useOfPermissions);
        callback(error());
    }

    @Override
    public void onRequestError(String refusedPermission) {

        print("onRequestError:" + refusedPermission);
        print("onRequestError:" + Thread.currentThread().getName());

        String[] buttonTexts = new String[2];
        buttonTexts[0] = setPermission;
        buttonTexts[1] = cancelPermission;

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both buttons share this listener, so only a click reported as BUTTON_POSITIVE
                // asks again; any other click reports error().
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    callback(error());
                    return;
                }

                KYPlatform.permission().askForPermission();
            }
        };

        DialogInterface.OnClickListener[] dialogOnClicks = {okListener, okListener};
        KYPlatform.hub().showDialog(settingPermission, messagePermission, buttonTexts, dialogOnClicks);

    }

    @Override
    public void onRequestGranted(String grantedPermission) {
        print("onRequestGranted:" + grantedPermission);
        callback(grantedPermission);
    }

    @Override
    public void onResult(String grantedPermission, String cancelPermission, String refusedPermission){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("grantedPermission", grantedPermission);
            jsonObject.put("cancelPermission", cancelPermission);
            jsonObject.put("refusedPermission", refusedPermission);
        }catch (JSONException e){
            e.printStackTrace();
        }
        callback(jsonObject);
    }

    /**
     * Keeps each request's JSON keyed by its raw, unsplit permission string; repeating the same
     * request replaces the earlier entry.
     */
    HashMap<String, JSONObject> pers = new HashMap<>();
    /**
     * Holds the split list from the latest tick; the tips dialog's click listener reads it when
     * clicked.
     */
    private String[] permissions;

    private String settingPermission;
    private String messagePermission;
    private String setPermission;
    private String cancelPermission;
    private String sure;

    @Override
    protected String tick(String jsonStr) {
        // The listener is set before the input is checked, so even a rejected call replaces the
        // earlier listener.
        KYPlatform.permission().setOnRequestPermissionsListener(this);

        if (!notNullOrEmpty(jsonStr)) {
            return error();
        }
        JSONObject js = str2Json(jsonStr);
        String permission = getJValue(js, "permission", "");
        String permissionDescription = getJValue(js, "permissionDescription", "");
        //默认值为：0：禁止，1：显示，
        String showTips = getJValue(js, "showTips", "0");


        // Texts come from resources first and are then overridden by title, message, tips1, tips2
        // and sure when the request supplies them.
        settingPermission = getActivity().getResources().getString(R.string.ky_setting_permission);
        messagePermission = getActivity().getResources().getString(R.string.ky_message_permission);
        setPermission = getActivity().getResources().getString(R.string.ky_set_permission);
        cancelPermission = getActivity().getResources().getString(R.string.ky_cancel_permission);
        sure = getActivity().getResources().getString(R.string.ky_sure);

        settingPermission = getJValue(js, "title", settingPermission);
        messagePermission = getJValue(js, "message", messagePermission);
        setPermission = getJValue(js, "tips1", setPermission);
        cancelPermission = getJValue(js, "tips2", cancelPermission);
        sure = getJValue(js, "sure", sure);

        pers.put(permission, js);


        //分割，如果请求多个权限，字符串以 “|”分隔
        permissions = permission.split("\\|");

        // A request string such as "A|B" becomes ["A", "B"]. When checkPermission accepts them,
        // the array itself goes to callback and no request is made.
        if (KYPlatform.permission().checkPermission(permissions)) {
            callback(permissions);
            print("已有权限");
            return success();
        } else {
            // showTips "0" requests at once. "1" first shows a one-button dialog with
            // permissionDescription, and clicking it starts the request. Any other value answers
            // error() without requesting.
            if ("0".equals(showTips)) {
                KYPlatform.permission().requestPermission(permissions);
            } else if("1".equals(showTips)){

                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KYPlatform.permission().requestPermission(permissions);
                    }
                };
                KYPlatform.hub().showDialog("",permissionDescription, new String[]{sure}, new DialogInterface.OnClickListener[]{cancelListener});
            }else{
                return error();
            }
        }
        // success() only means the request was started; the result comes later through the
        // listener methods.
        return success();
    }
}
