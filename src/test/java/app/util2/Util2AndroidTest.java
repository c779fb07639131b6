/*
 * Checks helpers in FileUtils, HtmlUtils, UiUtils and ToastExpander that need Android classes,
 * under Robolectric. Covered are timestamped file names, image requests, HTML parsing, dp-to-pixel
 * sizes on a fixed screen, and toasts that are shown again and again to stay up longer. Toasts are
 * shown asynchronously, so the toast tests poll the shadow toast list with Thread.sleep instead of
 * idling the looper. The last test sleeps until its repeats end so that later tests don't see its
 * toasts.
 */
package app.util2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import studio.talvatec.gifviewer.R;

@RunWith(RobolectricTestRunner.class)
public class Util2AndroidTest {
    /**
     * Matches an underscore and then yyyy-MM-ddTHH:mm:ss:SSS, with a colon before the three
     * millisecond digits.
     */
    private static final String STAMP = "_\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d:\\d{3}";

    @Test
    public void appendTimestampInsertsBeforeTheLastDot() {
        // Only the last dot counts, so a.tar.gz becomes a.tar_<stamp>.gz, and a name without a dot
        // gets the stamp at its end.
        assertTrue(FileUtils.appendTimestamp("a.tar.gz").matches("a\\.tar" + STAMP + "\\.gz"));
        assertTrue(FileUtils.appendTimestamp("noext").matches("noext" + STAMP));
    }

    @Test
    public void toImageRequestRequestsTheFile() {
        // The path becomes a file URI with the space encoded as %20.
        assertEquals("file:///data/a%20b.gif", FileUtils.toImageRequest("/data/a b.gif").getSourceUri().toString());
    }

    @Test
    public void fromHtmlUsesLegacyMode() {
        Spanned s = HtmlUtils.fromHtml("<b>bold</b> &amp; x");
        assertEquals("bold & x", s.toString());
        assertEquals(1, s.getSpans(0, 4, StyleSpan.class).length);
        // Legacy mode puts a blank line between paragraphs; compact mode would not.
        assertEquals("a\n\nb", HtmlUtils.fromHtml("<p>a</p><p>b</p>").toString().trim());
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-xhdpi")
    public void sizesAreInPixels() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(30f, UiUtils.dpToPixels(15f, ctx), 0f);
        // (4 * 35 + 40 + 2 * 10) dp = 200 dp; padding that is not positive is left out.
        assertEquals(400, UiUtils.calculateWidth(4, 10));
        // With padding -5 the sum is (4 * 35 + 40) dp = 180 dp, which is 360 px.
        assertEquals(360, UiUtils.calculateWidth(4, -5));
        assertEquals(new Point(640, 960), UiUtils.getRealScreenSize(ctx));
        assertEquals(new Point(640, 960), UiUtils.getScreenSizePx(ctx));
    }

    /**
     * Polls for up to 100 × 50 ms = 5 s until t appears, then counts t in a copy of the list,
     * since toasts may still be added during the count.
     */
    private static int shows(List<Toast> shown, Toast t) throws InterruptedException {
        for (int i = 0; i < 100 && !shown.contains(t); i++) Thread.sleep(50);
        return Collections.frequency(new ArrayList<>(shown), t);
    }

    @Test
    public void showToastForRepeatsAShortToastUntilTheTimeHasPassed() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        Toast once = Toast.makeText(ctx, "once", Toast.LENGTH_LONG);
        Toast twice = Toast.makeText(ctx, "twice", Toast.LENGTH_LONG);
        // A duration of 0 gives one show and no repeat.
        ToastExpander.showToastFor(once, 0);  // shown at least once
        assertEquals(1, shows(shown, once));
        ToastExpander.showToastFor(twice, 2000);  // shown at 0 and 1750 ms
        // The long toast is switched to LENGTH_SHORT, which is the length that gets repeated.
        assertEquals(Toast.LENGTH_SHORT, twice.getDuration());
        // 4000 ms covers the 2000 ms window plus the last short toast.
        Thread.sleep(4000);
        assertEquals(1, shows(shown, once));
        assertEquals(2, shows(shown, twice));
    }

    @Test
    public void showDescriptionToastShowsTitleAndTextCentred() throws Exception {
        UiUtils.showDescriptionToast(Robolectric.buildActivity(AppCompatActivity.class).setup().get(),
                new StringBuilder("Title"), new StringBuilder("Some text"));
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) Thread.sleep(50);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // The description toast is placed with CENTER_VERTICAL gravity, and its two text views
        // hold the two texts passed in.
        assertEquals(Gravity.CENTER_VERTICAL, toast.getGravity());
        TextView kop = toast.getView().findViewById(R.id.omschrijving_kop);
        TextView text = toast.getView().findViewById(R.id.omschrijving_tekst);
        assertEquals("Title", kop.getText().toString());
        assertEquals("Some text", text.getText().toString());
        Thread.sleep(3600);  // let the repeating show end before later tests
    }
}
