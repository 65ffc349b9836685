package com.talletia.ucs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.talletia.ucs.ui.pop.InviteHomeActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Texts that the code formats show the values that it gives them. */
@RunWith(AppTestRunner.class)
public class TextsTest {

    @Test
    public void homeInvitationNamesTheInviterAndTheHome() throws JSONException {
        // as the engine's "group-invite" event hands it on
        String info = new JSONObject().put("invite-uri", "8610001").put("group-uri", "g-1")
                .put("invite-nickname", "Anna").put("group-name", "Garden").toString();
        AppHost host = new AppHost().start(InviteHomeActivity.class, new Intent().putExtra("GroupInfo", info));
        assertEquals("Anna invites you to join the home Garden",
                ((TextView) host.top().findViewById(R.id.group_invite_msg)).getText().toString());
    }
}
