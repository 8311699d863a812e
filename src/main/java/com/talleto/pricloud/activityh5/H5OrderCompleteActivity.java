package com.talleto.pricloud.activityh5;

import android.os.Bundle;

/**
 * The server's page after a payment: "h5url" is the whole address (the success or the failure
 * page the pay screens were given). A pay begun without pages closes it, leaving the user where the
 * pay began.
 */
public class H5OrderCompleteActivity extends H5BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("h5url") == null) {
            finish();
        }
    }

    @Override
    protected String pageUrl(Bundle extras) {
        return extras.getString("h5url");
    }
}
