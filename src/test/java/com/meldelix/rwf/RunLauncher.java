package com.meldelix.rwf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meldelix.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q test -Dtest=RunLauncher): starts the server stand-in, launches the
 * manifest's launcher Activity against it and writes what the screen then shows to
 * target/screenshot.png (or the path of the system property "screenshot").
 */
@RunWith(RobolectricTestRunner.class)
public class RunLauncher {

    @Test
    public void launchAndScreenshot() throws Exception {
        StubServer server = AppStart.startServer();
        try {
            Activity activity = AppStart.launch();
            AppStart.idle(1000);

            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("RunLauncher: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "")
                    + " on the screen, written to " + png);
        } finally {
            server.stop();
        }
    }
}
