/*
 * Stores the date chosen in the birthday picker on the login fragment and shows it in the birthday
 * field as a locale-formatted medium date.
 */
package com.meldelix.gamelist;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

import java.text.DateFormat;
import java.util.Calendar;

// Sets the birthday fields when a user selects one.
public class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final UserLoginFragment fragment;

    public BirthdayDateSetListener(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfYear) {
        UserLoginFragment.setBirthDay(fragment, dayOfYear);
        // The picker counts months from 0, so adding 1 stores a month from 1 to 12; for example,
        // March arrives as 2 and is saved as 3.
        UserLoginFragment.setBirthMonth(fragment, monthOfYear + 1);
        UserLoginFragment.setBirthYear(fragment, year);

        // User friendly format.
        Calendar calendar = Calendar.getInstance();
        // The month stays 0-based here because Calendar.set takes the same 0-based month the
        // picker delivers.
        calendar.set(year, monthOfYear, dayOfYear);
        UserLoginFragment.getBirthdateField(fragment).setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime()));
    }
}
