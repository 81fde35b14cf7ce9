/*
 * Shows a page of text from the app's resources with a back button that closes the page. The
 * intent extra "from" picks which string is shown.
 */
package com.syvador.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrato.MLBaseActivity;
import com.syvador.utils.ResourceHelper;

/** Shows the terms of service, or the privacy policy when "from" is "privacy". */
public class ServiceGame extends MLBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_service_game"));
        // Comparing from the literal side handles a missing extra: null or any other value gives
        // the terms of service.
        boolean privacy = "privacy".equals(getIntent().getStringExtra("from"));
        ((TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_service_text"))).setText(
                ResourceHelper.getIdentifier(this, privacy ? "R.string.ml_privacy_text" : "R.string.ml_service_text"));
        findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_service_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to the screen that opened it.
                finish();
            }
        });
    }
}
