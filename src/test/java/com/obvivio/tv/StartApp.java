package com.obvivio.tv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvivio.stubs.Servers;
import com.talletia.ucs.ui.login.WelcomeGuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the launcher activity under Robolectric, prints what the screen shows
 * and saves a screenshot to target/start.png. Not one of the tests: surefire runs it only when asked by name.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Servers.start();
        // the home network: the outside servers' stand-in, the ZTE router stand-in at the gateway that Wi-Fi reports
        com.obvivio.tv.homenet.HomeNetwork.start(-50, true);
        AppHost host = new AppHost().start(WelcomeGuideActivity.class, null).run(Duration.ofSeconds(30));
        System.out.println("Screen: " + host.top().getClass().getName());
        for (String text : host.visibleTexts()) {
            System.out.println("  " + text);
        }
        View decor = host.top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
