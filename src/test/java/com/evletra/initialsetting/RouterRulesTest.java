package com.evletra.initialsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evletra.app.RequestParams;
import com.evletra.app.Response;
import com.evletra.app.ResultItem;
import com.evletra.common.DesUtil;
import com.evletra.common.HomeNetUtil;
import com.evletra.cpelib.FrameEnv;
import com.evletra.cpelib.common.OutputParam;
import com.evletra.cpelib.interaction.httpprocessor.HttpPaserImpl;
import com.evletra.login.flow.RouterLoginManager;
import com.evletra.router.RouterManager;
import com.evletra.router.config.ConfigCache;
import com.evletra.router.config.ConfigParser;
import com.evletra.router.template.TemplateLoader;
import com.obvivio.tv.AppTestRunner;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import router.TemplateRouterAdmin;

/** The rules under the router setup: templates, their commands' results and error codes, the login's messages. */
@RunWith(AppTestRunner.class)
public class RouterRulesTest {

    private static ArrayList<RequestParams> params(String... keyValues) {
        ArrayList<RequestParams> list = new ArrayList<RequestParams>();
        for (int i = 0; i < keyValues.length; i += 2) {
            RequestParams param = new RequestParams();
            param.key = keyValues[i];
            param.value = keyValues[i + 1];
            list.add(param);
        }
        return list;
    }

    @Test
    public void templateCommandsReadTheRoutersPagesAndResults() throws Exception {
        TemplateRouterAdmin router = new TemplateRouterAdmin("TPLINK").start("127.0.0.3", 80);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0300007f;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setDhcpInfo(dhcp);
        ConfigCache.entries.clear();
        assertEquals(10105, RouterLoginManager.sendCommand("1136", null).errorCode);

        assertTrue(new ConfigParser(new DesUtil().doDecryptFile(
                "stubs/router/templates/TL-ZTE-Common-Initialization-v1.jar")).parse());
        Response welcome = RouterLoginManager.getInstance().sendWelcomeCommand();
        assertTrue(welcome.success);
        assertEquals("WR841N", RouterManager.getNeType());
        assertEquals("TPLINK", RouterManager.getManufacturer());
        assertEquals("3.16.9Build150310Rel.51061n", RouterManager.getNerVersion());
        assertEquals("TP1-v1.jar", RouterManager.queryRouterInfo());
        // a wrong password is 10101 and ends the login's retries; the factory one logs in
        Response login = RouterLoginManager.getInstance().sendLoginCommand(
                params("CPELoginID", "admin", "CPELoginPW", "nope"), "1001");
        assertFalse(login.success);
        assertEquals(10101, login.errorCode);
        assertTrue(RouterLoginManager.getInstance().sendLoginCommand(
                params("CPELoginID", "admin", "CPELoginPW", "admin"), "1001").success);

        TemplateLoader.init();
        assertTrue(TemplateLoader.loadTemplate("TP1-v1.jar"));
        Response wan = RouterLoginManager.sendCommand("1136", null);
        assertEquals("0", ((ResultItem) wan.getData(1).get("wantype")).getText()); // dynamic, as the router test reads it
        // the router's own result code decides: PPPoE without an account is refused
        Response refused = RouterLoginManager.sendCommand("1238", params("username", "", "password", ""));
        assertFalse(refused.success);
        assertEquals(1, refused.errorCode);
        assertTrue(RouterLoginManager.sendCommand("1238", params("username", "u", "password", "p")).success);
        // the Wi-Fi password is applied at the next restart: its answer asks for the reboot, the reboot's not
        Response wifi = RouterLoginManager.sendCommand("1214", params("pskSecret", "12345678"));
        assertTrue(wifi.success && wifi.retryable);
        Response reboot = RouterLoginManager.sendCommand("1008", null);
        assertTrue(reboot.success && !reboot.retryable);
        assertEquals(10004, RouterLoginManager.sendCommand("1299", null).errorCode);
        router.stop();
        assertEquals(10003, RouterLoginManager.sendCommand("1136", null).errorCode);
    }

    @Test
    public void loginErrorCodesAndPasswordRules() {
        StartInitialSettingActivity screen = Robolectric.buildActivity(StartInitialSettingActivity.class).setup().get();
        String[][] codes = {
                {"10101", "0", "密码错误，建议输入6-15位字符作为初始密码！"},
                {"10101", "1", "用户名或密码可能错误，麻烦您重新尝试,您有三次尝试机会！"},
                {"10101", "3", "如果您确认前三次密码正确，那么您的路由器暂未兼容！"},
                {"10022", "0", "其他用户已登录，请稍后尝试！"},
                {"10103", "0", "模版加载失败，我们正在努力为您配置！"},
                {"10004", "0", "未知错误导致登录失败，请您检测路由连接状态！"},
        };
        for (String[] code : codes) {
            Response response = new Response();
            response.errorCode = Integer.parseInt(code[0]);
            RouterManager.retryCount = Integer.parseInt(code[1]);
            screen.connectListener.onResult(1001, response);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(code[0] + "/" + code[1], code[2], ShadowToast.getTextOfLatestToast());
        }
        // a cancelled login drops the answers to it, until the next login
        StartInitialSettingActivity.markConfirmed(screen);
        ShadowToast.reset();
        screen.connectListener.onResult(1001, new Response());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        assertEquals("WiFi密码不能少于8位", HomeNetUtil.checkPassword("1234567", "1234567"));
        assertEquals("两次输入的密码不一致", HomeNetUtil.checkPassword("12345678", "12345679"));
        assertEquals(HomeNetUtil.okText, HomeNetUtil.checkPassword("12345678", "12345678"));
        assertEquals("WiFi名称过长", HomeNetUtil.checkWifiName("路由器的名字有十一个字"));
        assertEquals(HomeNetUtil.okText, HomeNetUtil.checkWifiName("TP-LINK_0001"));
    }

    private static OutputParam between(String parseType, String start, String end) {
        OutputParam param = new OutputParam();
        param.setName("CPEOutBandIP");
        param.setParseType(parseType);
        param.setDatatype("string");
        param.setStart(start);
        param.setEnd(end);
        param.setDelimiter(",");
        param.setPosition("1");
        return param;
    }

    /** The bandwidth threads' command engine reads a value that stands between both of its markers. */
    @Test
    public void pageValueBetweenBothMarkers() {
        FrameEnv.setNeType("WR841N");
        String page = "var dns = \"8.8.8.8,8.8.4.4\";\nvar wanInfo = \"PPPoE,10.0.0.2,up\";\n";
        assertEquals("PPPoE,10.0.0.2,up", new HttpPaserImpl().getTableDataByPaserType(page,
                between("4", "var wanInfo = \"", "\";")).getValueStr());
    }

    /** The same engine takes the piece at a position from the part between both markers. */
    @Test
    public void pagePieceBetweenBothMarkers() {
        FrameEnv.setNeType("WR841N");
        String page = "var dns = \"8.8.8.8,8.8.4.4\";\nvar wanInfo = \"PPPoE,10.0.0.2,up\";\n";
        assertEquals("10.0.0.2", new HttpPaserImpl().getTableDataByPaserType(page,
                between("1", "var wanInfo = \"", "\";")).getValueStr());
    }
}
