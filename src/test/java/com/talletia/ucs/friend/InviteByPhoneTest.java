package com.talletia.ucs.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.main.AddAbstractFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The job "invite a phone number by SMS" from the add tile, and the question before inviting it again, which sends it
 * again when confirmed.
 */
@RunWith(AppTestRunner.class)
public class InviteByPhoneTest extends WithStandIns {

    private static void invite(Activity screen, String number) {
        ((EditText) screen.findViewById(R.id.search_text)).setText(number);
        screen.findViewById(R.id.btn_invite).performClick();
    }

    @Test
    public void invitedNumberGetsTheSmsAndARepeatIsAskedAbout() {
        Friends.account("20001", "Me");
        AppHost host = Friends.logIn("20001");
        GridView tiles = host.top().findViewById(R.id.inspect_friends);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        host.settle();
        Activity add = host.top();
        assertEquals(AddAbstractFriendActivity.class, add.getClass());

        invite(add, "13900000009");
        assertTrue(host.waitFor(() -> add.getString(R.string.invite_friend_sms_success,
                "13900000009").equals(AppHost.lastToast())));
        assertEquals("13900000009", Servers.store().sentSms().get(0).mobile);

        invite(add, "13900000009");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(add.getString(R.string.invited_before),
                ((TextView) dialog.findViewById(R.id.comm_dialog_message)).getText().toString());
        assertEquals(1, Servers.store().sentSms().size());
        dialog.findViewById(R.id.comm_dialog_positive_button).performClick();
        assertTrue(host.waitFor(() -> Servers.store().sentSms().size() == 2));
        assertEquals("13900000009", Servers.store().sentSms().get(1).mobile);
    }
}
