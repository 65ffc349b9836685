package com.talletia.ucs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.login.LoginActivity;
import com.talletia.ucs.ui.login.WelcomeGuideActivity;
import com.talletia.ucs.ui.main.FriendMainActivity;
import com.talletia.ucs.ui.main.SettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** On a phone of 360 x 740 dp, the ways in from the start are walked by touch: each control shows and takes it. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port")
public class PhoneScreensTest extends WithStandIns {

    private final AppHost host = new AppHost();

    @Test
    public void theWaysInFromTheStartTakeATouch() {
        twoFriends();
        Camera.CameraInfo camera = new Camera.CameraInfo();
        camera.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, camera);
        // the intro's two pages
        host.start(WelcomeGuideActivity.class, null);
        for (int page = 0; page < 2; page++) {
            host.run(Duration.ofSeconds(10));
            usable(host.top().getWindow().getDecorView());
            tap(host.top().findViewById(R.id.next_btn));
        }
        // the first start registers this device's account and logs in with it
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity));
        usable(host.top().getWindow().getDecorView());

        // the menu's settings, and the dialog that asks before switching the account
        tap(host.top().findViewById(R.id.set_layout));
        assertEquals(SettingsActivity.class, host.top().getClass());
        usable(host.top().getWindow().getDecorView());
        tap(host.top().findViewById(R.id.btn_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        usable(dialog.getWindow().getDecorView());
        tap(dialog.findViewById(R.id.comm_dialog_positive_button));
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity));

        // the login screen: the saved accounts' list, then the form
        usable(host.top().getWindow().getDecorView());
        tap(host.top().findViewById(R.id.tv_spiner_userinfo));
        host.run(Duration.ofSeconds(1));
        usable(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        type(R.id.tv_login_username, "20001");
        type(R.id.tv_login_psswrod, "pass01");
        tap(host.top().findViewById(R.id.tv_im_login_btn));
        assertTrue(host.waitFor(() -> host.top() instanceof FriendMainActivity
                && ((GridView) host.top().findViewById(R.id.inspect_friends)).getChildCount() > 0));
        FriendMainActivity home = (FriendMainActivity) host.top();
        usable(home.getWindow().getDecorView());


        // the multi-party call's choice, the large preview and back
        tap(home.findViewById(R.id.muti_call_layout));
        host.run(Duration.ofSeconds(1));
        usable(home.getWindow().getDecorView());
        tap(home.findViewById(R.id.friend_main_conf_cancel));
        tap(home.findViewById(R.id.switch_layout));
        host.run(Duration.ofSeconds(3));
        usable(home.getWindow().getDecorView());
        tap(home.findViewById(R.id.switch_layout));
        host.run(Duration.ofSeconds(3));
        usable(home.getWindow().getDecorView());

        // the contacts tab and back, then the friend's tile opens the chat
        tap(home.findViewById(R.id.friend_contacts));
        usable(home.getWindow().getDecorView());
        tap(home.findViewById(R.id.friend_recently));
        tap(((GridView) home.findViewById(R.id.inspect_friends)).getChildAt(1));
        assertTrue(host.waitFor(() -> host.top() instanceof DialogueActivity));
        usable(host.top().getWindow().getDecorView());
    }

    private void type(int field, String text) {
        EditText edit = host.top().findViewById(field);
        tap(edit);
        edit.setText(text);
    }

    /** Touches the middle of the view as a finger does: the touch must reach the view itself. */
    private void tap(View view) {
        onScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(name(view) + " takes no touch at its middle", view.isPressed());
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    /** Every control and text that shows is larger than 0 px and, unless it scrolls, lies on the screen. */
    private static void usable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (view.isClickable() || view instanceof EditText || text) {
            assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            if (!scrolls(view)) {
                onScreen(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                usable(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void onScreen(View view) {
        assertTrue(name(view) + " does not show", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(name(view) + " is off the screen at " + at[0] + "," + at[1] + " " + view.getWidth() + "x"
                + view.getHeight(), at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth()
                        && at[1] + view.getHeight() <= window.getHeight());
    }

    private static boolean scrolls(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof AbsListView) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return (view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId())) + text;
    }
}
