package com.talletia.ucs.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.info.PersonalInfoActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs of the personal info screen: the user name stands beside the nickname, and the age counts only the
 * birthdays that have passed.
 */
@RunWith(AppTestRunner.class)
public class UserNameTest extends WithStandIns {

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    @Test
    public void userNameIsSetBesideTheNickname() {
        Servers.createAccount("20001", "pass");
        Servers.store().find("20001").nickname = "Anna";
        AppHost host = AppHost.logInToHomeScreen("20001", "pass");
        host.top().findViewById(R.id.user_info_layout).performClick();
        host.settle();
        Activity info = host.top();
        assertEquals(PersonalInfoActivity.class, info.getClass());
        assertEquals("", text(info, R.id.soft_phone));
        assertEquals("Anna", text(info, R.id.nickname));

        info.findViewById(R.id.edit_bt).performClick();
        View setUserName = info.findViewById(R.id.edit_user_name_layout);
        assertEquals(View.VISIBLE, setUserName.getVisibility());
        setUserName.performClick();
        host.settle();
        assertEquals(CardEditActivity.class, host.top().getClass());
        ViewGroup form = (ViewGroup) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("anna.tv");
        form.getChildAt(1).performClick();
        host.settle();
        assertTrue(host.waitFor(() -> "anna.tv".equals(Servers.store().find("20001").userName)));
        assertEquals("Anna", Servers.nickname("20001"));
        assertEquals("anna.tv", text(info, R.id.soft_phone));
        assertEquals("Anna", text(info, R.id.nickname));
    }

    @Test
    public void ageCountsOnlyTheBirthdaysPassed() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        Servers.createAccount("20001", "pass");
        Servers.store().find("20001").birthday = String.format("%tF", birth);
        AppHost host = AppHost.logInToHomeScreen("20001", "pass");
        host.top().findViewById(R.id.user_info_layout).performClick();
        host.settle();
        Activity info = host.top();
        assertEquals("29岁 ", text(info, R.id.info_age));

        info.findViewById(R.id.edit_bt).performClick();
        info.findViewById(R.id.edit_birthday_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(birth.get(Calendar.YEAR) - 10, birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("39岁", text(info, R.id.birthday_text));
    }
}
