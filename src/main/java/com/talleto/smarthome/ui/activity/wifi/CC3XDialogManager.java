/*
 * Shows a one-button message dialog whose text is chosen by an integer code. The caller creates
 * the manager with a Context and then calls showCustomAlertDialog as often as needed. Each call
 * inflates a fresh layout, fills its text view, shows the dialog and wires the confirm button to
 * dismiss it. Nothing is kept between calls except the Context.
 */
package com.talleto.smarthome.ui.activity.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talleto.pricloud.R;

public class CC3XDialogManager {
    /**
     * Used for inflating the layout, looking up strings and building every dialog this manager
     * shows.
     */
    private Context mContext = null;
    public CC3XDialogManager(Context context) {
        mContext = context;
    }
    /**
     * flag 5 means invalid key, 6 connected, 7 connection failed and 8 timeout; any other value
     * falls through the switch and leaves the text view as the layout defines it.
     */
    public void showCustomAlertDialog(int flag) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.wifi_onnected_dialog, null);
        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        // Declared final so the click listener below can dismiss this exact dialog instance.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        // Flags 1-4 all show the no-network message
        switch (flag) {
            case 1:
                txtView.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.alert_no_network_title));
                break;
            case 2:
                txtView.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.alert_no_network_title));
                break;
            case 3:
                txtView.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.alert_no_network_title));
                break;
            case 4:
                txtView.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.alert_no_network_title));
                break;
            case 5:
                txtView.setText(mContext.getResources().getString(com.cymenia.smarthome.R.string.alert_invalid_key_mesg));
                break;
            case 6:
                txtView.setText(mContext.getResources().getString(
                        com.cymenia.smarthome.R.string.alert_successfully_connected));
                break;
            case 7:
                txtView.setText(mContext.getResources().getString(
                        com.cymenia.smarthome.R.string.alert_connection_failed));
                break;
            case 8:
                txtView.setText(mContext.getResources().getString(
                        com.cymenia.smarthome.R.string.alert_connection_timeout));
                break;
        }

        // Zero spacing on all four sides lets the inflated layout fill the dialog without extra
        // padding around it.
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();

        // The button belongs to this call's inflated view, so each click dismisses only the dialog
        // created in the same call.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
