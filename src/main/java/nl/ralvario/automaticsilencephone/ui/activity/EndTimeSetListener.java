/*
 * Stores the picked end time as minutes after midnight on the current item, then refreshes the
 * editor through onReady.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SilentItemEditActivity activity;

    EndTimeSetListener(SilentItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // For example, 18:45 becomes 18 * 60 + 45 = 1125.
        activity.getApp().getDataStore().getSilentItem().setEndTime(hourOfDay * 60 + minute);
        activity.onReady();
    }
}
