/*
 * Shows a dialog holding a time picker preset to the given time and reports the result to a
 * listener. The positive button reports enabled and the negative button reports disabled. Both
 * pass the hour and minute showing at the moment of the click, so the caller gets a time either
 * way.
 */
package fenvevo.CustomInterface;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import fenvevo.manager.R;

public class TimePickerDialogHelper
{
    public interface TimePickedListener 
    {
        void onTimeAction(boolean enabled, int hour, int minute);
    }

    public void showTimePicker(final Context context, final LayoutInflater layoutInflater, int defaultHour, int defaultMinute, boolean is24Hour, final TimePickedListener listener) 
    {
        // With a null inflater no dialog appears and the listener is never called. The context,
        // however, is used without a check.
        if (layoutInflater != null)
        {
            View layout = layoutInflater.inflate(R.layout.timepicker_dialoglayout, null);
            final TimePicker timePicker = layout.findViewById(R.id.TimePicker01);
            timePicker.setIs24HourView(is24Hour);
            // The hour is in 0 to 23 form even when the picker shows twelve-hour time.
            timePicker.setCurrentHour(defaultHour);
            timePicker.setCurrentMinute(defaultMinute);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.TimePickerDialogTheme);
            builder.setView(layout);
            // The button labels come from the turn-on and turn-off strings. Closing the dialog
            // without a button calls neither listener.
            builder.setPositiveButton(context.getString(R.string.TurnOnCommandTitle), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    listener.onTimeAction(true, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
            });

            builder.setNegativeButton(context.getString(R.string.TurnOffCommandTitle), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    listener.onTimeAction(false, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
