/*
 * Time picker dialog whose setTitle replaces the standard title with an inflated custom layout
 * that holds the text, so any title set on it uses that layout.
 */
package nl.ralvario.automaticsilencephone.ui.common;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import nl.ralvario.smartvolumecontroller.R;

public class TitledTimePickerDialog extends TimePickerDialog {
    public TitledTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    // Uses a custom title view instead of the default title
    @Override
    public void setTitle(CharSequence title) {
        // Inflated without attaching to a parent. The layout must contain a TextView with id
        // android.R.id.title, otherwise the lookup returns null and setting the text throws.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.time_picker_dialog_title, null, false);
        ((TextView) v.findViewById(android.R.id.title)).setText(title);
        setCustomTitle(v);
    }
}
