/*
 * Shows a dialog where the user picks one car from a string array and a start and end time on two
 * 24-hour pickers, then passes the car's index and both times to a listener. The layout is built
 * in init, which onCreate calls. init reads mContext and mCars, and only the (Context, String[])
 * constructor assigns them. The spinner's selection listener writes mSelectedCarIndex, which the
 * confirm handler reads later. Confirm calls the listener only when start is strictly before end
 * on the same day; otherwise it shows a toast and keeps the dialog open.
 */
package com.cymenia.cloudparking.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cymenia.cloudparking.R;

/**
 * Description: 预约选择车辆和时间的对话框 View
 */
public class CPBookingDialog extends Dialog {
    private Context mContext;

    private String[] mCars;
    /**
     * Starts at 0 to match the spinner's initial selection, so confirming without touching the
     * spinner reports the first car.
     */
    private int mSelectedCarIndex = 0;
    private CPBookingDialog.BookingComfirmListener mComfirmListener;

    public CPBookingDialog(Context context) {
        super(context);
    }

    public CPBookingDialog(Context context, int theme) {
        super(context, theme);
    }

    public CPBookingDialog(Context context, String[] cars) {
        super(context);
        mContext = context;
        mCars = cars;
    }

    public void setComfirmListener(CPBookingDialog.BookingComfirmListener comfirmListener){
        mComfirmListener = comfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_cp_booking, null);
        Spinner spn = (Spinner) view.findViewById(R.id.spn_dialog_booking_car);
        final TimePicker tpStart = (TimePicker) view.findViewById(R.id.tp_dialog_booking_start);
        final TimePicker tpEnd = (TimePicker) view.findViewById(R.id.tp_dialog_booking_end);
        Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cp_booking_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_dialog_cp_booking_confirm);

        // 设置车辆下拉
        ArrayAdapter<String> carAdapter =
                new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, mCars);
        carAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn.setAdapter(carAdapter);

        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedCarIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selects the first car up front; the item-selected callback then keeps mSelectedCarIndex
        // equal to the spinner position.
        spn.setSelection(0);

        // 设置时间选择
        tpStart.setIs24HourView(true);
        tpEnd.setIs24HourView(true);

        // 点击事件处理
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dialog.cancel also runs any OnCancelListener attached to the dialog, which
                // dismiss alone does not.
                cancel();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Times go to the listener as "HH:mm:ss", so 9:05 is sent as "09:05:00". The
                // listener must be set before the user can confirm.
                int startH = tpStart.getCurrentHour();
                int startM = tpStart.getCurrentMinute();
                int endH = tpEnd.getCurrentHour();
                int endM = tpEnd.getCurrentMinute();
                // The range must not be empty or cross midnight. For example, 9:50 to 10:10
                // passes, 10:30 to 10:30 fails because the minutes are not strictly smaller, and
                // 23:00 to 01:00 fails because the end hour is lower.
                if (startH <= endH && (startH != endH || startM < endM)) {
                    // 有效的时间范围
                    mComfirmListener.onClick(mSelectedCarIndex, String.format("%02d:%02d:00", startH, startM),
                            String.format("%02d:%02d:00", endH, endM));
                } else {
                    // 时间范围设置错误
                    Toast.makeText(mContext, R.string.outbound_need_later_than_inbound, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        setContentView(view);
    }

    /**
     * selectedCarIndex is the spinner position in the cars array.
     */
    public interface BookingComfirmListener {
        void onClick(int selectedCarIndex, String StartTime, String endTime);
    }
}
