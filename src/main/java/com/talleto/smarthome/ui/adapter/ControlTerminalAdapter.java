/*
 * Supplies list rows for Equipment items, each showing an icon chosen by equipment type and the
 * terminal text. Rows are inflated once and then recycled, with a ViewHolder kept as the view's
 * tag. The adapter keeps the list reference it was given, so changes the caller makes to that list
 * appear after the list view is refreshed.
 */
package com.talleto.smarthome.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Equipment;

import java.util.List;

public class ControlTerminalAdapter extends BaseAdapter {
    private Context context;
    private List<Equipment> mLists;
    ImageView imgControlTerminal;
    TextView txtControlTerminal;
    public ControlTerminalAdapter(Context c, List<Equipment> list) {
        context = c;
        mLists = list;
    }
    @Override
    public int getCount() {
        // The list must not be null, because size() is called on it directly.
        return mLists.size();
    }
    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids follow the order of the list rather than the
        // equipment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.control_terminal_item, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // The tag holds the holder for this view, whether the view was just inflated or is being
        // recycled.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The views are looked up again on every bind and replace the ones the holder's
        // constructor found.
        holder.imgControlTerminal = (ImageView) convertView.findViewById(R.id.imgControlTerminal);
        holder.txtControlTerminal = (TextView) convertView.findViewById(R.id.txtControlTerminal);
        if (mLists.size()>0){
            Equipment equipment=  mLists.get(position);
            // A null entry skips both setters, so a recycled row keeps the icon and text of the
            // item it showed before.
            if (equipment!=null){
                // type 4 is an infrared host
                if(equipment.getEquipmentTypeID()==4){
                    holder.imgControlTerminal.setBackgroundResource(com.cymenia.smarthome.R.drawable.add_frared_let);
                }else{
                    holder.imgControlTerminal.setBackgroundResource(com.cymenia.smarthome.R.drawable.zhong_duan);
                }
                holder.txtControlTerminal.setText(equipment.getEquipmentTerminal());
            }
        }
        return convertView;
    }
    class ViewHolder{
        private ImageView imgControlTerminal;
        private TextView txtControlTerminal;
        public ViewHolder(View view){
            this.imgControlTerminal = (ImageView) view.findViewById(R.id.imgControlTerminal);
            this.txtControlTerminal = (TextView)view.findViewById(R.id.txtControlTerminal);
        }
    }
}
