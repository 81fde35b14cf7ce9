package com.syvador.account;

import android.view.MotionEvent;
import android.view.View;

import com.syvador.utils.ResourceHelper;

final class GeneralRegistTouchListener implements android.view.View.OnTouchListener
{
    GeneralRegistTouchListener(GeneralRegist activity)
    {
        this.activity = activity;
    }

    /**
     * This swaps button backgrounds on press and release to show a pressed state. The images are
     * resolved by resource name at every event.
     */
    public final boolean onTouch(View v, MotionEvent event)
    {
        if(v.getId() == activity.backToLoginButton.getId())
        {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Like the other buttons, 3
            // (ACTION_CANCEL) is also a release.
            if(event.getAction() == 0)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_back_2"));
            }
            if(event.getAction() == 1 || event.getAction() == 3)
            {
                int i = ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_back_1");
                v.setBackgroundResource(i);
            }
        } else
        if(v.getId() == activity.regButton.getId())
        {
            if(event.getAction() == 0)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_2"));
            }
            if(event.getAction() == 1 || event.getAction() == 3)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_1"));
            }
        } else
        if(v.getId() == activity.saveRegButton.getId())
        {
            if(event.getAction() == 0)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_change_2"));
            }
            if(event.getAction() == 1 || event.getAction() == 3)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_change_1"));
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    final GeneralRegist activity;
}
