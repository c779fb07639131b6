/*
 * Drives the first-start intro and the PIN login through real activities under Robolectric. The
 * intro tests start GfVwMainActivity, take the IntroActivity intent it fires, build that activity
 * from it, and step its pager by button taps or touch drags until it finishes and opens the main
 * screen. The login tests commit PIN preferences, start the main screen and type a PIN into its
 * login field. They then check which folder's file ends up in GifBrowser.playlist, or which error
 * toast appears. The static flags on GfVwApplication and GifBrowser are reset before each test so
 * every start sees the same state.
 */
package studio.talvatec.gifviewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.filecopy.GifBrowser;
import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.intro.IntroActivity;
import tasks.ScanTask;

/** The first start's intro, and the PIN login at start with its real and SFW PIN. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroLoginTest {
    /**
     * The application context, used for strings, default preferences, assets and the files
     * directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These flags are static, so a login left over from another test would otherwise let a
        // start skip the login screen.
        GfVwApplication.sfwMode = false;
        GfVwApplication.loggedIn = false;
        GifBrowser.playlist.clear();
        GifBrowser.advance(true);
    }

    /**
     * Polls a condition while advancing the main looper's clock. There are up to 200 rounds of 20
     * ms real sleep, which lets background scans run, and 50 ms of looper time, so at most about 4
     * s of real time pass.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition still false after 200 rounds fails the
        // test here instead of letting it carry on.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void introWalksThreePagesThenOpensMainOnce() throws Exception {
        GfVwMainActivity main = Robolectric.buildActivity(GfVwMainActivity.class).setup().get();
        // On a first start the main screen opens the intro at once; getNextStartedActivity returns
        // that intent without launching it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        // The intro is built from the very intent main sent, so it sees whatever extras main put
        // on it.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started).setup().get();
        ViewPager pager = intro.findViewById(R.id.pagerIntroSlider);
        Button next = intro.findViewById(R.id.button);
        int[] titles = {R.string.intro_titel_bladeren, R.string.intro_titel_importeren, R.string.intro_titel_afspelen};
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            // Pages 0 and 1 label the button "next" and page 2 labels it "get started". The
            // ternary picks the expected string per page.
            assertEquals(app.getString(page < 2 ? R.string.intro_knop_volgende : R.string.intro_knop_aan_de_slag), next.getText());
            // FragmentPagerAdapter tags each page fragment "android:switcher:" + pager id + ":" +
            // position, which is how the shown page's fragment is found here.
            Fragment shown = intro.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerIntroSlider + ":" + page);
            assertEquals(app.getString(titles[page]), ((TextView) shown.requireView().findViewById(R.id.tvIntroSlideTitel)).getText());
            next.performClick();
            // The pager settles on the new page when it is drawn after its scroll time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = intro.getWindow().getDecorView();
            // Drawing the whole window onto a throwaway bitmap is what lets the pager finish its
            // scroll and update getCurrentItem.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // The third tap, on the last page, finishes the intro instead of moving on.
        assertTrue(intro.isFinishing());
        assertEquals(GfVwMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // A second start of main fires no activity, which shows the intro is shown only once.
        main = Robolectric.buildActivity(GfVwMainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Drags the pager from fromX to toX, then lets it settle where the drag leaves it. */
    private static void drag(IntroActivity intro, float fromX, float toX) {
        ViewPager pager = intro.findViewById(R.id.pagerIntroSlider);
        // All events share one down time t. The moves are spaced 20 ms apart and the up comes at t
        // + 120, so the pager sees a steady drag with a measurable speed.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five equal steps. For a drag from 50 to 250 they land at 90, 130, 170, 210 and 250.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        // Ten rounds of 100 ms looper time, each followed by a draw, give the pager a full second
        // to settle on the page the drag chose.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = intro.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void onTheLastPageADragBackShowsThePreviousPageAndADragOnOpensMain() throws Exception {
        Intent started = shadowOf(Robolectric.buildActivity(GfVwMainActivity.class).setup().get()).getNextStartedActivity();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started).setup().get();
        ViewPager pager = intro.findViewById(R.id.pagerIntroSlider);
        // Passing false jumps straight to the last page without a scroll animation, so no settle
        // time is needed.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // A rightward drag, from 50 to 250, moves back to page 1, and the intro must stay open.
        drag(intro, 50, 250);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(intro.isFinishing());
        drag(intro, 250, 50);
        assertEquals(2, pager.getCurrentItem());
        // The same leftward drag on the last page has no page left to reach, so it finishes the
        // intro and starts main.
        drag(intro, 250, 50);
        assertTrue(intro.isFinishing());
        assertEquals(GfVwMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introPageWithItsPictureClearedStillLaysOut() throws Exception {
        Intent started = shadowOf(Robolectric.buildActivity(GfVwMainActivity.class).setup().get()).getNextStartedActivity();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started).setup().get();
        GfVwSchaalbareImageView picture = intro.findViewById(R.id.ivIntroSlidePlaatje);
        // With no drawable the view must still lay out; a height of 0 or 1 px passes.
        picture.setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picture.getHeight() <= 1);
    }

    /** A start of the app with the PIN "2468" and the SFW PIN "1357"; types pin on its login screen. */
    private GfVwMainActivity login(String pin) throws Exception {
        // commit writes the preferences synchronously, so they are in place before the activity
        // below reads them during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gfvw_intro_getoond", true)
                .putBoolean("gfvw_pincode_verplicht", true).putString("gfvw_pincode_cijfers", "2468")
                .putString("gfvw_pincode_sfw_cijfers", "1357").commit();
        GfVwApplication.loggedIn = false;
        GfVwApplication.sfwMode = false;
        GfVwMainActivity a = Robolectric.buildActivity(GfVwMainActivity.class).setup().get();
        // The main screen starts a scan on setup; the login fragment is only checked once that
        // scan is no longer pending.
        waitFor(() -> !ScanTask.isPending());
        assertTrue(shown(a) instanceof LoginFragment);
        assertEquals(app.getString(R.string.fragment_login), ((TextView) a.findViewById(R.id.fragment_een_header)).getText());
        EditText field = a.findViewById(R.id.edtInloggenPincode);
        // Digits are appended one at a time, as a keyboard would add them, so the field's
        // listeners see each partial value and not one finished string.
        for (char c : pin.toCharArray()) field.append(String.valueOf(c));
        // A correct PIN starts a scan of its folder, so the playlist is only read after it
        // settles.
        waitFor(() -> !ScanTask.isPending());
        return a;
    }

    private static Fragment shown(GfVwMainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_een_container);
    }

    private String gif(String dir) throws Exception {
        File f = new File(new File(app.getFilesDir(), dir), "a.gif");
        f.getParentFile().mkdirs();
        // Files.copy throws if the target already exists, so each directory gets its a.gif only
        // once per test.
        try (InputStream in = app.getAssets().open("gifviewer_demo_1.gif")) { Files.copy(in, f.toPath()); }
        return f.getAbsolutePath();
    }

    @Test
    public void sfwPinPlaysSfwFolderAndRealPinTheNormalOne() throws Exception {
        String sfw = gif("sfw773536");
        String normal = gif("nsfw638536");
        // Two logins in one test: each must replace the playlist with the one file of its own
        // folder, not add to it.
        GfVwMainActivity a = login("1357");
        assertEquals(Collections.singletonList(sfw), GifBrowser.playlist);
        assertTrue(shown(a) instanceof files.AnimationFragment);
        a = login("2468");
        assertEquals(Collections.singletonList(normal), GifBrowser.playlist);
        assertTrue(shown(a) instanceof files.AnimationFragment);
    }

    @Test
    public void wrongPinShowsErrorAndStaysOnLogin() throws Exception {
        GfVwMainActivity a = login("9999");
        // The error toast can come after the scan wait, so it is polled for separately.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(app.getString(R.string.toast_fout), ((TextView) toast.findViewById(R.id.omschrijving_kop)).getText());
        assertEquals(app.getString(R.string.inloggen_pincode_onjuist), ((TextView) toast.findViewById(R.id.omschrijving_tekst)).getText());
        // The wrong PIN is cleared from the field, ready for another try.
        assertEquals("", ((EditText) a.findViewById(R.id.edtInloggenPincode)).getText().toString());
        assertTrue(shown(a) instanceof LoginFragment);
    }
}
