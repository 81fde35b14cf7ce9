/*
 * Declares hooks that mirror Activity and Context callbacks, from base-context attachment and
 * resource lookup through the create, start, resume, pause, stop and destroy steps to activity and
 * permission results. attachBaseContext, getClassLoader and getResources each take an object of
 * the type they return. Every other hook returns a boxed Boolean, which can carry null as well as
 * true or false.
 */
package com.fenrelia.inter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;

public interface IKYLifeCycle {
    /**
     * Takes the Context being attached and returns a Context, which may be a different object from
     * the one passed in.
     */
    Context attachBaseContext (Context context);

    ClassLoader getClassLoader (ClassLoader classLoader);

    Resources getResources (Resources superResources);

    Boolean onApplyThemeResource (Resources.Theme theme, int resId, boolean first);

    Boolean onConfigurationChanged (Configuration newConfig);

    Boolean onTitleChanged (CharSequence title, int color);

    Boolean startActivity (Intent intent, @Nullable Bundle options);


    /**Activity onCreate*/
    Boolean onCreate (Bundle savedInstanceState);

    Boolean onResume ();

    Boolean onPause ();

    Boolean onStop ();

    Boolean onRestart ();

    Boolean onDestroy ();

    Boolean onSaveInstanceState(Bundle savedInstanceState);

    Boolean onRestoreInstanceState (Bundle savedInstanceState);

    Boolean onPostCreate (@Nullable Bundle savedInstanceState);

    Boolean onStart ();

    Boolean finish ();

    Boolean onBackPressed ();

    Boolean onPostResume ();

    Boolean onNewIntent (Intent intent);

    Boolean onWindowFocusChanged (boolean hasFocus);

    Boolean startActivityForResult (Intent intent, int requestCode);

    Boolean onActivityResult (int requestCode, int resultCode, Intent data);

    Boolean onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults);
}
