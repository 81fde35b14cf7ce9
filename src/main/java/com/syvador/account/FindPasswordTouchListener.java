/*
 * Gives three recovery-screen buttons a pressed look by swapping their background drawable on
 * touch: the _2 drawable on press and the _1 drawable on release. Views with other ids are left
 * untouched.
 */
package com.syvador.account;

import android.view.MotionEvent;
import android.view.View;

import com.syvador.utils.ResourceHelper;

final class FindPasswordTouchListener implements View.OnTouchListener
{
    FindPasswordTouchListener(FindPassword activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        // Drawables are looked up by name through ResourceHelper on every event, not through
        // compiled R ids.
        if(v.getId() == activity.btnBackToLogin.getId())
        {
            // Like the other buttons, ACTION_CANCEL is also a release.
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_back_2"));
            }
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_back_1"));
            }
        } else
        if(v.getId() == activity.btnRetrieveSubmit.getId())
        {
            // Moves and other actions leave the background as it is; only down, up and cancel
            // change it.
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_2"));
            }
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_1"));
            }
        } else
        if(v.getId() == activity.btnFindPw.getId())
        {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_change_2"));
            }
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_change_1"));
            }
        }
        // Returning false leaves the event unconsumed, so the view still runs its own touch
        // handling and its click listener still fires.
        return false;
    }

    final FindPassword activity;
}
