package com.obvivio.tv.homenet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evletra.app.MessageDispatcher;
import com.evletra.common.DesUtil;
import com.evletra.intelligentmatch.template.AppStorage;
import com.evletra.intelligentmatch.template.TemplateUtils;
import com.evletra.router.RouterManager;
import com.evletra.template.LocalTemplate;
import com.evletra.template.TemplateMatchCallback;
import com.obvivio.stubs.HomeNetServer;
import com.obvivio.tv.AppTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class TemplateServerTest {

    /** The router's accurate template: checked for (102) on the template server, then downloaded (103). */
    @Test
    public void newerTemplateIsCheckedAndDownloaded() throws Exception {
        HomeNetServer.start();
        byte[] template = "<template/>".getBytes(StandardCharsets.UTF_8);
        HomeNetServer.holdTemplate("HR100-V1.0-7-v2.jar", template);
        RouterManager.setNeType("HR100");
        RouterManager.setNerVersion("V1.0");

        TemplateMatchCallback check = new TemplateMatchCallback();
        MessageDispatcher.getInstance().sendToServer(102, check);
        assertTrue(waitUntilDone());
        assertEquals(3005, check.getResultCode());
        File file = new File(LocalTemplate.dirPath, "HR100-V1.0-7-v2.jar");
        assertArrayEquals(template, Files.readAllBytes(file.toPath()));
        Map<String, String> asked = HomeNetServer.received("/homenet/smart_getAccurateMatch.action").get(0);
        assertEquals("HR100", asked.get("model"));
        assertEquals("0", asked.get("version"));

        // that version is now held here: the server has nothing newer (100)
        TemplateMatchCallback again = new TemplateMatchCallback();
        MessageDispatcher.getInstance().sendToServer(102, again);
        assertTrue(waitUntilDone());
        assertEquals(3007, again.getResultCode());
        assertEquals("2", HomeNetServer.received("/homenet/smart_getAccurateMatch.action").get(1).get("version"));
    }

    /** The template list of the matcher parses to entities; only speed-control numbers not ending in 0 count. */
    @Test
    public void speedControlTemplateNumbers() {
        List<?> templates = TemplateUtils.parseTemplateList("{\"response\":[{\"module\":\"A\",\"netSpeedControlTemNo\":"
                + "\"TP11\"},{\"module\":\"B\",\"netSpeedControlTemNo\":\"TP10\"},{\"module\":\"C\","
                + "\"netSpeedControlTemNo\":\"TP11\"},{\"module\":\"D\"}]}");
        assertEquals(List.of("TP11"), TemplateUtils.getNetSpeedControlTemNos((List) templates));
        assertFalse(templates.isEmpty());
    }

    /** A NETCORE router's versions differ after the "_": the template nearest the router's version is picked. */
    @Test
    public void netcoreTemplateNearestTheVersionIsPicked() {
        String manufacturer = RouterManager.getManufacturer();
        RouterManager.setManufacturer("NETCORE");
        try {
            List<?> templates = TemplateUtils.parseTemplateList("{\"response\":[{\"module\":\"NW736\",\"softVersion\":"
                    + "\"NW736_V1.0.9\"},{\"module\":\"NW736\",\"softVersion\":\"NW736_V1.0.4\"}]}");
            assertEquals("NW736_V1.0.4", TemplateUtils.pickBestTemplate((List) templates, "NW736_V1.0.5").getSoftVersion());
        } finally {
            RouterManager.setManufacturer(manufacturer);
        }
    }

    /** A function template written without line breaks merges into the base template whole. */
    @Test
    public void compactFunctionTemplateMergesWhole() throws Exception {
        File base = new File(AppStorage.filesDirPath, "HR100-V1.0-12341-v1.jar");
        File plain = new File(AppStorage.filesDirPath, "speed.xml");
        Files.write(base.toPath(), "<Config><Device name=\"HR100\"></Device></Config>".getBytes(StandardCharsets.UTF_8));
        Files.write(plain.toPath(), ("<Template><operate name=\"rtSpeed\" cmdNo=\"1188\"><RequestURL url=\"/speed.htm\"/>"
                + "</operate></Template>").getBytes(StandardCharsets.UTF_8));
        assertTrue(new DesUtil().doEncryptFile(plain.getPath(), AppStorage.filesDirPath + "/NetRateInTimeShow-TP11-v1.jar"));

        assertTrue(TemplateUtils.mergeAllTemplates(base.getName(), "NetRateInTimeShow-TP11-v1.jar"));
        String merged = new String(Files.readAllBytes(base.toPath()), StandardCharsets.UTF_8);
        assertTrue(merged, merged.contains("url=\"/speed.htm\""));
        base.delete();
        plain.delete();
    }

    private static boolean waitUntilDone() throws InterruptedException {
        for (int i = 0; i < 100 && TemplateMatchCallback.running; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return !TemplateMatchCallback.running;
    }
}
