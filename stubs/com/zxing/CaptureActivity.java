// STAND-IN for the QR code scanner screen (com.zxing.CaptureActivity) of the scanning library.
package com.zxing;

import android.app.Activity;
import android.os.Bundle;

/**
 * The scanner screen. No camera is at hand, so it closes at once without a scan
 * (RESULT_CANCELED); a scan would come back as the extra "result".
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
