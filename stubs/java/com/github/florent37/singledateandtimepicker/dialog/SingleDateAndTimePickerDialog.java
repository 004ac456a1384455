// Stand-in for the dialog of the single-date-and-time-picker library (not copied into the tree): a
// dialog built in code with the platform's DatePicker and TimePicker. It starts at the default date,
// keeps the date between now (mustBeOnFuture) and maxDateRange, shows a 24-hour clock unless
// displayAmPm, and sits at the bottom of the screen with bottomSheet. OK hands the listener the
// chosen date, its minutes rounded up to the minutes step and kept within those bounds. The curved
// and cyclic wheel looks have no counterpart in these pickers.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {

        private final Context context;
        private boolean bottomSheet;
        private int minutesStep = 1;
        private boolean displayAmPm = true;
        private boolean mustBeOnFuture;
        private Date defaultDate;
        private Date maxDate;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bottomSheet() {
            bottomSheet = true;
            return this;
        }

        public Builder curved() {
            return this;
        }

        public Builder setDateCyclic(boolean cyclic) {
            return this;
        }

        public Builder setTimeCyclic(boolean cyclic) {
            return this;
        }

        public Builder minutesStep(int minutesStep) {
            this.minutesStep = Math.max(1, minutesStep);
            return this;
        }

        public Builder displayAmPm(boolean displayAmPm) {
            this.displayAmPm = displayAmPm;
            return this;
        }

        public Builder mustBeOnFuture() {
            mustBeOnFuture = true;
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder maxDateRange(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            Calendar start = Calendar.getInstance();
            if (defaultDate != null) start.setTime(defaultDate);
            final DatePicker datePicker = new DatePicker(context);
            datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
            if (mustBeOnFuture) datePicker.setMinDate(System.currentTimeMillis() - 1000);
            if (maxDate != null) datePicker.setMaxDate(maxDate.getTime());
            final TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(!displayAmPm);
            timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(start.get(Calendar.MINUTE));

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.addView(datePicker);
            content.addView(timePicker);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(content)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        chosen.set(Calendar.MILLISECOND, 0);
                        if (listener != null) listener.onDateSelected(withinBounds(chosen));
                    })
                    .create();
            if (bottomSheet) dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }

        private Date withinBounds(Calendar date) {
            long now = System.currentTimeMillis();
            if (mustBeOnFuture && date.getTimeInMillis() < now) date.setTimeInMillis(now);
            if (date.get(Calendar.SECOND) != 0 || date.get(Calendar.MILLISECOND) != 0) {
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);
                date.add(Calendar.MINUTE, 1);
            }
            int extra = date.get(Calendar.MINUTE) % minutesStep;
            if (extra != 0) date.add(Calendar.MINUTE, minutesStep - extra);
            if (maxDate != null && date.getTime().after(maxDate)) {
                date.setTime(maxDate);
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);
                date.add(Calendar.MINUTE, -(date.get(Calendar.MINUTE) % minutesStep));
            }
            return date.getTime();
        }
    }
}
