/*
 * Adapter that lists the seven weekdays as checkboxes bound to one SilentItem. getView sets each
 * checkbox's state and label from the item. It then attaches a WeekDayCheckedListener that writes
 * changes back into that same item, so ticking a box edits the SilentItem directly.
 */
package nl.ralvario.automaticsilencephone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import nl.ralvario.automaticsilencephone.model.SilentItem;
import nl.ralvario.smartvolumecontroller.R;

public class WeekDaysAdapter extends BaseAdapter {
    final SilentItem silentItem;

    public WeekDaysAdapter(SilentItem silentItem) {
        this.silentItem = silentItem;
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public Object getItem(int position) {
        // Every row shares the single SilentItem, so the position is ignored here.
        return silentItem;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Otherwise weeks_item is inflated without being attached
        // to the parent.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weeks_item, parent, false);

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbWeekDay);
        // A recycled row still carries the listener for its old position. Without detaching it,
        // the setChecked call below would fire that listener and write this row's state into the
        // wrong weekday.
        checkBox.setOnCheckedChangeListener(null);

        switch (position) {
        case 0:
            checkBox.setChecked(silentItem.isMondayEnabled());
            checkBox.setText(R.string.monday_long);
            break;
        case 1:
            checkBox.setChecked(silentItem.isTuesdayEnabled());
            checkBox.setText(R.string.tuesday_long);
            break;
        case 2:
            checkBox.setChecked(silentItem.isWednesdayEnabled());
            checkBox.setText(R.string.wednesday_long);
            break;
        case 3:
            checkBox.setChecked(silentItem.isThursdayEnabled());
            checkBox.setText(R.string.thursday_long);
            break;
        case 4:
            checkBox.setChecked(silentItem.isFridayEnabled());
            checkBox.setText(R.string.friday_long);
            break;
        case 5:
            checkBox.setChecked(silentItem.isSaturdayEnabled());
            checkBox.setText(R.string.saturday_long);
            break;
        default:
            checkBox.setChecked(silentItem.isSundayEnabled());
            checkBox.setText(R.string.sunday_long);
            break;
        }

        // The listener is attached only after setChecked, so loading the stored state does not
        // trigger a write back.
        checkBox.setOnCheckedChangeListener(new WeekDayCheckedListener(this, position));
        return convertView;
    }
}
