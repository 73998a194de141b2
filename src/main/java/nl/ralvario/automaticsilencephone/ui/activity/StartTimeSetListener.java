/*
 * Stores the picked start time as minutes after midnight on the current item, then refreshes the
 * editor through onReady.
 */
package nl.ralvario.automaticsilencephone.ui.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SilentItemEditActivity activity;

    StartTimeSetListener(SilentItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // For example, 07:30 gives 7 * 60 + 30 = 450; the picker's hours and minutes keep it
        // between 0 and 1439.
        activity.getApp().getDataStore().getSilentItem().setStartTime(hourOfDay * 60 + minute);
        activity.onReady();
    }
}
