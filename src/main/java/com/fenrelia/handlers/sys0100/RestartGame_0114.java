/*
 * Relaunches the app's launcher activity in a fresh task and then ends the current process. tick
 * finds that activity by querying launcher intents for the platform's package name. The package
 * name is returned only when the restart step throws, since System.exit does not return.
 */
package com.fenrelia.handlers.sys0100;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import java.util.List;

import org.json.JSONObject;

/**
 * 重启应用程序
 */
public class RestartGame_0114 extends H0000 {
    /**
     * Scans up to 100 running services for one whose class name matches. An empty name or a null
     * context returns false without any lookup.
     */
    private boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        if(TextUtils.isEmpty(className) || null == context) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        //获取服务服务，
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(100);
        //遍历app下的服务进程
        for(ActivityManager.RunningServiceInfo service : serviceList) {
            //找到则返回true
            if(className.equals(service.service.getClassName())){
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    protected String tick(String jsonStr) {
        JSONObject jsonObject = str2Json(jsonStr);
        // The time value defaults to "10000" and must parse as an int, or parseInt throws.
        String strTime = getJValue(jsonObject,"time","10000");
        // 时间未使用
        int time = Integer.parseInt(strTime);
        PackageInfo info;
        try {
            info = this.getActivity().getApplicationContext().getPackageManager()
                    .getPackageInfo(KYPlatform.info().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }
        // Only activities of this package that declare MAIN with LAUNCHER match the query.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(info.packageName);

        List<ResolveInfo> apps = this.getActivity().getApplicationContext().
                            getPackageManager().queryIntentActivities(resolveIntent, 0);

        // The first resolved activity is taken as the one to restart.
        ResolveInfo ri = apps.iterator().next();
        String packageName;
        String className;
        if (ri != null ) {

             packageName = ri.activityInfo.packageName;
             className = ri.activityInfo.name;

        }else {

            // An empty className makes Class.forName throw; the exception is caught, so no restart
            // happens.
            className = "";

        }

            try {
                Intent intent = new Intent(this.getContext(), Class.forName(className));
                ComponentName componentName = intent.getComponent();
                // makeRestartActivityTask builds an intent that relaunches the component as the
                // root of a new, cleared task.
                Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                this.getActivity().startActivity(mainIntent);
                // The process ends right after the relaunch is requested, so the code below runs
                // only on the exception path.
                System.exit(0);

            }catch (Exception e){
                e.printStackTrace();
            }
        return KYPlatform.info().getPackageName();
    }
}
