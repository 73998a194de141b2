/*
 * Checkbox listener that writes a checkbox's new state into one weekday flag of the SilentItem
 * held by a WeekDaysAdapter. weekDay is that day's index, counting from Monday at 0.
 */
package nl.ralvario.automaticsilencephone.adapter;

import android.widget.CompoundButton;

class WeekDayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final WeekDaysAdapter adapter;
    final int weekDay;

    WeekDayCheckedListener(WeekDaysAdapter adapter, int weekDay) {
        this.adapter = adapter;
        this.weekDay = weekDay;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The indexes match the WeekDaysAdapter rows: 0 is Monday through 5, which is Saturday.
        // Any other value, which is 6 for the last row, sets Sunday.
        switch (weekDay) {
        case 0:
            adapter.silentItem.setMondayEnabled(isChecked);
            break;
        case 1:
            adapter.silentItem.setTuesdayEnabled(isChecked);
            break;
        case 2:
            adapter.silentItem.setWednesdayEnabled(isChecked);
            break;
        case 3:
            adapter.silentItem.setThursdayEnabled(isChecked);
            break;
        case 4:
            adapter.silentItem.setFridayEnabled(isChecked);
            break;
        case 5:
            adapter.silentItem.setSaturdayEnabled(isChecked);
            break;
        default:
            adapter.silentItem.setSundayEnabled(isChecked);
            break;

        }
    }
}
