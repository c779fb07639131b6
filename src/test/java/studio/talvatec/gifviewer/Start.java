package studio.talvatec.gifviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import studio.talvatec.gifviewer.ui.GfVwMainActivity;

/**
 * The app's start, as a tap on its icon does it: Robolectric creates GfVwApplication from the
 * manifest and starts GfVwMainActivity; what the screen shows is written to target/screen.png.
 * Run by the README's start command only (surefire leaves it out of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        GfVwMainActivity activity = Robolectric.buildActivity(GfVwMainActivity.class).setup().get();
        // The scan and the picture's decoding run on background threads: give them real time,
        // but keep the clock under the 1000 ms after which the animation screen hides its toolbar.
        for (int i = 0; i < 20; i++) {
            // Each round sleeps 100 ms of real time but moves the looper clock only 5 ms, so 20
            // rounds give the background threads two seconds while the clock moves 100 ms.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view has to be laid out by now, because Bitmap.createBitmap throws on a width
        // or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // This relative path is resolved against the working directory, and the target directory
        // has to exist or the stream fails to open.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
