/*
 * Applies a date chosen in the birthday picker: it stores the fields on the activity, sets the
 * current user's birthday as year-month-day text and shows the resulting age in years.
 */
package com.talletia.ucs.ui.info;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talletia.ucs.sdk.action.AccountSync;
import com.talletia.ucs.sdk.config.SdkConfig;

final class PersonalInfoDateSetListener implements 
        DatePickerDialog.OnDateSetListener {
    
    final PersonalInfoActivity activity;
    
    PersonalInfoDateSetListener(PersonalInfoActivity act) {
        this.activity = act;
    }
    
    @Override
    public final void onDateSet(DatePicker view,
            int year, int monthOfYear, int dayOfMonth) {
        
        activity.birthYear = year;
        activity.birthMonth = monthOfYear;
        activity.birthDay = dayOfMonth;

        // The picker's month is zero-based while the text is one-based and unpadded: year 1990,
        // month 0 and day 5 become "1990-1-5". birthMonth itself stays zero-based.
        String birthday = new StringBuilder(
                String.valueOf(activity.birthYear)).append("-")
                .append(activity.birthMonth + 1).append("-")
                .append(activity.birthDay).toString();

        SdkConfig.currentUser.setBirthday(birthday);

        int age = AccountSync.getAge(birthday);
        // A negative age from getAge is shown as 0.
        if (age < 0) {
            age = 0;
        }
        activity.birthdayText.setText(new StringBuilder(
                String.valueOf(age)).append("岁").toString());
    }
}
