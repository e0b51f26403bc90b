/*
 * Wraps a platform DatePickerDialog that opens on a stored date and keeps the confirmed choice as
 * text. showWithRange builds and shows a new dialog on each call. Its date-set callback writes
 * selectedDate, which callers read through getSelectedDate once the dialog is gone, for example
 * from a dismiss listener.
 */
package com.zenlemex.login.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a birthday as "yyyy-MM-dd"; getSelectedDate stays empty until the user confirms a date.
 */
public class BirthdayPickerDialog {

    private static final String PATTERN = "yyyy-MM-dd";

    private final Context context;
    private final String currentDate;
    /**
     * Stays empty until the date-set callback fires, so an empty value after dismissal means no
     * date was confirmed.
     */
    private String selectedDate = "";

    public BirthdayPickerDialog(Context context, String currentDate) {
        this.context = context;
        this.currentDate = currentDate;
    }

    /**
     * @param maxDate latest selectable date, in ms
     * @param minDate earliest selectable date, in ms
     */
    public Dialog showWithRange(long maxDate, long minDate) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on maxDate unless currentDate parses as yyyy-MM-dd; if parsing fails,
        // it keeps maxDate.
        calendar.setTimeInMillis(maxDate);
        if (!TextUtils.isEmpty(currentDate)) {
            try {
                calendar.setTime(new SimpleDateFormat(PATTERN, Locale.US).parse(currentDate));
            } catch (ParseException ignored) {
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) ->
                selectedDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(maxDate);
        dialog.getDatePicker().setMinDate(minDate);
        dialog.show();
        return dialog;
    }

    public String getSelectedDate() {
        return selectedDate;
    }
}
