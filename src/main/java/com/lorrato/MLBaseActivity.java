package com.lorrato;

import android.app.Activity;

/** Base of the account screens. */
public class MLBaseActivity extends Activity {
}
