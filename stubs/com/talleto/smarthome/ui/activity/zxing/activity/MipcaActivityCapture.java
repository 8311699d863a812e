// STAND-IN for the QR code scanner screen of the smart home (camera UIDs), a scanning library's screen.
package com.talleto.smarthome.ui.activity.zxing.activity;

/** The scanner screen: no camera is at hand, so it closes without a scan, as com.zxing.CaptureActivity. */
public class MipcaActivityCapture extends com.zxing.CaptureActivity {
}
