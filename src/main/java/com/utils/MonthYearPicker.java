/*
 * A dialog fragment that lets the user pick a month and year, shown as a DatePickerDialog whose
 * day spinner is hidden. The picked value is written as "MM/YYYY" into the static p_expirationDate
 * field of MyCartActivity, which must exist before a date is set.
 */
package com.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.lornevex.app.MyCartActivity;

import java.lang.reflect.Field;
import java.util.Calendar;

public class MonthYearPicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog opens on today's date, from the device's default calendar.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                year, month, day);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Spinner mode with no calendar view, so the day spinner is the only part that needs
        // hiding.
        dialog.getDatePicker().setSpinnersShown(true);
        dialog.getDatePicker().setCalendarViewShown(false);

        // These casts run outside the try, so a picker whose first children are not LinearLayouts
        // throws from onCreateDialog before any hiding is attempted.
        LinearLayout llFirst = (LinearLayout) dialog.getDatePicker().getChildAt(0);
        LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);

        try {

            // Only fields declared on the dialog's own class are searched, and each name is
            // logged.
            Field[] datePickerDialogFields = dialog.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                Log.e("datePickerDialogField", "datePickerDialogField" + datePickerDialogField.getName());

                if (datePickerDialogField.getName().equals("mDatePicker") || "DAY".equals(datePickerDialogField.getName())) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
                    Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        Log.e("datePickerField", "datePickerField" + datePickerField.getName());
                        // Hides the day spinner found by its field name inside the picker held by
                        // the matched dialog field.
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // When reflection throws, the second child of the inner spinner row is hidden instead.
            llSecond.getChildAt(1).setVisibility(View.GONE);
            ex.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int yy, int mm, int dd) {
        final Calendar result = Calendar.getInstance();
        result.set(Calendar.YEAR, yy);
        result.set(Calendar.MONTH, mm);
        result.set(Calendar.DAY_OF_MONTH, dd);
        Log.e("date", yy + "_" + (mm + 1) + "_" + dd);

        // DatePicker months are zero-based, so mm 2 becomes "03" and mm 10 becomes "11"; the
        // padding keeps the month two digits.
        if (String.valueOf(mm + 1).length() == 1) {
            MyCartActivity.p_expirationDate.setText("0" + (mm + 1) + "/" + String.valueOf(yy));
        } else {
            MyCartActivity.p_expirationDate.setText((mm + 1) + "/" + String.valueOf(yy));
        }
    }


}
