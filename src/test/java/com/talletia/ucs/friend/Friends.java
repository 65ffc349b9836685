package com.talletia.ucs.friend;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.R;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;

/** What the friend tests share: accounts with nicknames, logging in to the loaded home screen. */
final class Friends {

    private Friends() {
    }

    /** An account of the stand-ins with this nickname (password "pass"). */
    static void account(String number, String nickname) {
        Servers.createAccount(number, "pass");
        Servers.store().find(number).nickname = nickname;
    }

    /** Logs in from the login screen and waits until the home screen has loaded its friend tiles. */
    static AppHost logIn(String number) {
        AppHost host = new AppHost().start(LoginActivity.class, null);
        host.logIn(number, "pass");
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity
                && ((GridView) host.top().findViewById(R.id.inspect_friends)).getAdapter().getCount() > 0));
        return host;
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }
}
