/*
 * Swaps the background of the back, register and save-register buttons between their _2 (pressed)
 * and _1 (released) drawables as touches begin and end on the registration screen. Any other view
 * passes through untouched.
 */
package com.syvador.account;

import android.view.MotionEvent;
import android.view.View;

import com.syvador.utils.ResourceHelper;

final class GeneralRegistTouchListener implements View.OnTouchListener
{
    GeneralRegistTouchListener(GeneralRegist activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event)
    {
        // Each event resolves the drawable by name through ResourceHelper again; no ids are cached
        // between touches.
        if(v.getId() == activity.backToLoginButton.getId())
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
        if(v.getId() == activity.regButton.getId())
        {
            // Only down, up and cancel change the background; moves leave whatever the last of
            // them set.
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_2"));
            }
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                v.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.ml_tt_reg_1"));
            }
        } else
        if(v.getId() == activity.saveRegButton.getId())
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
        // Returning false keeps the event unconsumed, so the button's own press handling and its
        // click listener still run.
        return false;
    }

    final GeneralRegist activity;
}
