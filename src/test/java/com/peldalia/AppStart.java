/*
 * Launches MainActivity under Robolectric with native graphics on a 360x640 dp screen, after the
 * test backend is started. It then draws the activity's decor view into an ARGB bitmap and saves
 * it as a PNG. The path comes from the start.png system property and is made absolute against the
 * working directory.
 */
package com.peldalia;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.peldalia.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the manifest's launcher activity with the replacement backend
 * of stubs/ on this machine and saves a PNG of the screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", application = App.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so requests sent during setup reach the server.
        Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The size is that of the decor view after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start-screen.png")).getAbsoluteFile();
        // Creates missing folders such as target/; a failure here surfaces when the stream opens.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
        // A non-empty file is the only check; the drawn contents are not asserted.
        assertTrue(png.length() > 0);
    }
}
