/*
 * Handles each click on the quick-registration screen by matching the view id against the
 * activity's buttons in turn and returning after the first match. Registering needs accepted terms
 * when they are shown, a passed fast-click check, and, on an emulator, a litmitRegister cache
 * value other than "true"; the other buttons switch screens, open ServiceGame, generate an account
 * or toggle the terms box.
 */
package com.syvador.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrelia.thds.FenreliaInfo;
import com.syvador.utils.ResourceHelper;
import com.syvador.utils.SLSdkUtils;
import com.lorrato.sdk.SLSDK;

final class GeneralRegistClickListener implements View.OnClickListener
{

    GeneralRegistClickListener(GeneralRegist activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
		if(v.getId() == activity.regButton.getId())
		{
			// With showServiceView false the terms are not checked at all; when shown and
			// unticked, message 10 toasts a reminder and nothing is sent.
			if(activity.showServiceView && !activity.serviceChecked)
			{
		   		 activity.postMessage(10,activity.getString(ResourceHelper.getIdentifier(activity, "R.string.sl_login_service_noageree_server")));
				return;
			}
			if(SLSdkUtils.isFastClick())
				return;
			    
			boolean isEmulator = new FenreliaInfo().isEmulator();
	    	String cache = SLSDK.getInstance().getCache("litmitRegister");
	        // Both conditions must hold; equalsIgnoreCase also matches "TRUE", and a null cache
	        // value compares false.
	        if ("true".equalsIgnoreCase(cache)&&isEmulator) {
	            Toast.makeText(activity, "该设备不支持快速注册，请选择使用安全注册或其他方式注册", Toast.LENGTH_LONG).show();
	            return;
	        }
		    GeneralRegist.submitRegister(activity);
		    return;
		}
     	if(v.getId() == activity.backToLoginButton.getId())
        {
            Intent i=new Intent(activity,Login.class);
            // SINGLE_TOP reuses a Login already on top of the stack rather than creating another.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    activity.startActivity(i);
		    activity.finish(); 
		    activity.overridePendingTransition(0, 0);
		    return;
		}
		if(v.getId() == activity.autoCreateButton.getId())
        {
	   		activity.generateAccount();
		    return;
		}
		if(v.getId() == activity.saveRegButton.getId())
        {
            Intent intent = new Intent();
		    intent.setClass(activity, AccountRegist.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    activity.startActivity(intent);
		    activity.finish();
		    activity.overridePendingTransition(0, 0);
		    return;
		}
		if(v.getId() == activity.serviceFwText.getId())
		{
			// Both text links open ServiceGame and differ only in the from extra; this screen is
			// not finished, so back returns to it.
			Intent serviceIntent = new Intent(activity, ServiceGame.class);
	        serviceIntent.putExtra("from", "service");
	        activity.startActivity(serviceIntent);
	        activity.overridePendingTransition(0, 0);
	        return;
		}
		if(v.getId() == activity.servicePraText.getId())
		{
			Intent praIntent = new Intent(activity,ServiceGame.class);
	        praIntent.putExtra("from", "privacy");
	        activity.startActivity(praIntent);
	        activity.overridePendingTransition(0, 0);
	        return;
		}
        if(v.getId() != activity.serviceCheckButton.getId()) return;
		try
        {
		    // The flag and the drawable flip together, keeping the register check above in step
		    // with what the box shows.
		    if(!activity.serviceChecked)
			{
				
				activity.serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.ml_tt_check_2"));
	   			activity.serviceChecked = true;
			}else
			{
				activity.serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.ml_tt_check_1"));
	   			activity.serviceChecked = false;
			}
		}catch(Exception e)
        {
	   		e.printStackTrace();
		}
		return;
    }

    final GeneralRegist activity;
}
