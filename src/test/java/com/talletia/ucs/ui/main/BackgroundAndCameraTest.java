package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.obvivio.stubs.Servers;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.obvivio.tv.R;
import com.obvivio.tv.WithStandIns;
import com.talletia.ucs.media2.SystemUtil;
import com.talletia.ucs.sdk.config.SdkConfig;
import com.talletia.ucs.service.LoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Settings: a background picked from the grid is kept; the home screen follows the USB camera in and out. */
@RunWith(AppTestRunner.class)
public class BackgroundAndCameraTest extends WithStandIns {

    private final AppHost host = new AppHost();

    @Before
    public void logIn() {
        Servers.createAccount("20001", "pass01");
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                LoginService.class).putExtra("account", "20001").putExtra("pwd", "pass01"));
        assertTrue(host.waitFor(() -> SdkConfig.loginState == 1));
    }

    @Test
    public void pickedBackgroundIsStored() {
        host.start(ChangeBackgroundActivity.class, null);
        GridView grid = host.top().findViewById(R.id.change_bg_grid);
        View item = grid.getAdapter().getView(2, null, grid);
        item.findViewById(R.id.change_bg_item_layout).performClick();

        assertEquals(host.top().getResources().getResourceName(R.drawable.bg_skin_03),
                SystemUtil.getUserPreferences().getString("background_res", ""));
    }

    @Test
    public void usbCameraOutAndIn() {
        host.start(FriendMainActivity.class, null);
        FriendMainActivity screen = (FriendMainActivity) host.top();
        assertTrue(host.waitFor(() -> screen.camera != null));
        View placeholder = screen.cameraMode == 1 ? screen.noCameraSmallView : screen.noCameraView;

        screen.sendBroadcast(new Intent("android.hardware.usb.action.USB_CAMERA_DISCONNECTED"));
        assertTrue(host.waitFor(() -> screen.camera == null));
        assertSame(screen.localSurfaceLayout, placeholder.getParent());
        assertEquals(View.INVISIBLE, screen.localSurface.getVisibility());

        screen.sendBroadcast(new Intent("android.hardware.usb.action.USB_CAMERA_CONNECTED"));
        assertTrue(host.waitFor(() -> screen.camera != null && placeholder.getParent() == null));
        assertEquals(View.VISIBLE, screen.localSurface.getVisibility());
    }
}
