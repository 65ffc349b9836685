package com.obvivio.tv.homenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evletra.app.AppContext;
import com.evletra.diagnosenetwork.QosDialogActivity;
import com.obvivio.tv.AppHost;
import com.obvivio.tv.AppTestRunner;
import com.res.ViewIds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import router.RouterWebAdmin;

@RunWith(AppTestRunner.class)
public class QosDialogTest {

    /** A call's poor delay, loss and jitter on a ZTE router: "repair" restarts the router (5008). */
    @Test
    public void repairRestartsTheRouter() throws Exception {
        RouterWebAdmin router = HomeNetwork.start(-50, true);
        AppContext.getInstance().setDebug(true); // the router's welcome named it a ZTE one
        AppHost host = new AppHost().start(QosDialogActivity.class,
                qos(200f, 4, 2, 500, 20, 150));
        assertTrue(host.visibleTexts().contains("网络传输质量较差,建议进行修复"));
        View repair = host.top().findViewById(ViewIds.confirmButton);
        assertEquals("修复", ((android.widget.Button) repair).getText().toString());
        repair.performClick();
        assertTrue(host.waitFor(() -> router.restarts == 1 && host.top().isFinishing()));
    }

    /** Which advice the dialog gives: interference first, then delay/loss/jitter together, then speed and signal. */
    @Test
    public void verdictRules() {
        assertEquals(List.of("wifi信号干扰较大，建议优化信号", "优化", "取消"), texts(qos(200f, 4, 4, 500, 20, 150)));
        // two of the three ping limits exceeded is no poor quality
        assertEquals(List.of("当前最大可用带宽为50.0,影响视频通话体验;wifi信号较弱", "知道了"),
                texts(qos(50f, 2, 3, 500, 20, 100)));
        assertEquals(List.of("wifi信号较弱", "知道了"), texts(qos(100f, 2, 1, 0, 0, 0)));
        // a good call: no advice, no repair or optimise button
        List<String> good = texts(qos(100f, 3, 3, 400, 10, 100));
        assertFalse(good.contains("修复"));
        assertFalse(good.contains("优化"));
        assertFalse(good.contains("知道了"));
    }

    private static List<String> texts(Intent intent) {
        AppHost host = new AppHost().start(QosDialogActivity.class, intent);
        List<String> texts = host.visibleTexts();
        texts.removeIf(t -> t.equals("确定") || t.equals("关闭"));
        return texts;
    }

    private static Intent qos(float speed, int signal, int disturbIndex, int delay, int lost, int jitter) {
        return new Intent(RuntimeEnvironment.getApplication(), QosDialogActivity.class).putExtra("speed", speed)
                .putExtra("wifi_signal", signal).putExtra("wifi_disturb_index", disturbIndex)
                .putExtra("pingdelay", delay).putExtra("pinglost", lost).putExtra("pingdoudong", jitter);
    }
}
