/*
 * Drives the app's main activity under Robolectric with native graphics, as a user would. Each
 * test writes GIFs and pictures into a selection folder in app storage, stages preferences, opens
 * the activity, and steps through the played items with synthetic touch events. It then checks
 * GifBrowser's current source, the screen shown, toasts or pixels in a screenshot. setUp resets
 * the static state of GifBrowser and GfVwApplication and stages preferences that start() commits,
 * so each test can add its own preferences in between. Time moves only when the tests idle the
 * paused main looper; background scanning and decoding are awaited with short sleeps.
 */
package files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.files.FilesFragment;
import app.filecopy.GifBrowser;
import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwApplication;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;
import studio.talvatec.gifviewer.zoomable.ZoomableDraweeView;
import tasks.ScanTask;

/** The animation screen (the drawer's first item) as a user plays a folder on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File folder = new File(context.getFilesDir(), "selection");
    private final SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
    private GfVwMainActivity activity;
    private ZoomableDraweeView view;

    @Before
    public void setUp() {
        // A fresh process: nothing played yet, so the start scans the selection.
        GifBrowser.playlist.clear();
        GifBrowser.advance(true);
        GifBrowser.currentGifSource = null;
        // Switching the timer on clears the slideshow count.
        GifBrowser.setTimerEnabled(true);
        GifBrowser.setTimerEnabled(false);
        GfVwApplication.sfwMode = false;
        GfVwApplication.loggedIn = false;
        folder.mkdirs();
        // These values stay staged in the editor until start() commits them, and gfvw_selectiepad
        // points at the folder above.
        prefs.putBoolean("gfvw_intro_getoond", true).putString("gfvw_selectiepad", folder.getAbsolutePath());
    }

    @Test
    public void playsAllGifsAndPicturesOfTheFolderAndItsSubfolders() throws Exception {
        List<String> files = Arrays.asList(gif("a.gif"), png("b.png", Color.RED), gif("sub/c.gif"), png("sub/d.png", Color.BLUE));
        // PNG content under a .txt name is left out, so the extension decides, not the content.
        png("notes.txt", Color.RED);
        start();
        // Comparing sets lets the items be played in any order.
        assertEquals(new HashSet<>(files), new HashSet<>(stepThrough(4)));
        assertTrue(screen() instanceof AnimationFragment);
    }

    @Test
    public void withoutSubfoldersAndShuffledPlaysTheTopLevelOnceEach() throws Exception {
        // gfvw_submappen is switched off and gfvw_random on.
        prefs.putBoolean("gfvw_submappen", false).putBoolean("gfvw_random", true);
        List<String> files = new ArrayList<>();
        for (String name : new String[]{"a.gif", "b.gif", "c.gif"}) files.add(gif(name));
        for (String name : new String[]{"d.png", "e.png", "f.png"}) files.add(png(name, Color.GREEN));
        // The file in the subfolder must not show up.
        gif("sub/g.gif");
        start();
        List<String> shown = stepThrough(7);
        // The seventh step leaves the sixth item on screen.
        assertEquals(shown.get(5), shown.get(6));
        assertEquals(new HashSet<>(files), new HashSet<>(shown));
    }

    @Test
    public void tapsOnTheSideThirdsAndHorizontalFlingsStepAndTheMiddleTogglesTheToolbar() throws Exception {
        gif("a.gif");
        gif("b.gif");
        gif("c.gif");
        start();
        String first = current();
        // w * 5 / 6 lies in the right third, w / 6 in the left third and w / 2 in the middle.
        float w = view.getWidth(), y = view.getHeight() / 2f;
        tap(w * 5 / 6);
        String second = current();
        assertNotEquals(first, second);
        tap(w / 6);
        assertEquals(first, current());
        swipe(w * 0.8f, y, w * 0.2f, y);
        assertEquals(second, current());
        swipe(w * 0.2f, y, w * 0.8f, y);
        assertEquals(first, current());
        // A vertical drag of 300 px does not step.
        swipe(w / 2, y - 150, w / 2, y + 150);
        assertEquals(first, current());
        // The toolbar hid itself a second after the screen opened.
        assertFalse(activity.getSupportActionBar().isShowing());
        tap(w / 2);
        assertTrue(activity.getSupportActionBar().isShowing());
        tap(w / 2);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(first, current());
    }

    @Test
    public void doubleTapRunsTheSlideshowWhichStepsAfterTheDurationAndStopsWhenTheScreenIsLeft() throws Exception {
        prefs.putInt("gfvw_duur_animatie", 2000);
        gif("a.gif");
        gif("b.gif");
        gif("c.gif");
        start();
        String first = current();
        ImageView icon = activity.findViewById(R.id.imv_speel_pauze);
        // The clock at switch-on is recorded because the icon's animation moves the clock forward.
        long on = SystemClock.uptimeMillis();
        doubleTap();
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ic_play_circle_outline_48px, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Robolectric runs the icon's animation to its end, moving the clock on.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, icon.getVisibility());
        // Idles until 1850 ms after switch-on, which is before the 2000 ms duration, so the first
        // item still shows; idle(250) then passes 2100 ms.
        idle(on + 1850 - SystemClock.uptimeMillis());
        assertEquals(first, current());
        idle(250);
        String second = current();
        assertNotEquals(first, second);
        // The second double tap pauses, which the pause icon confirms, and 4500 ms bring no step.
        doubleTap();
        assertEquals(R.drawable.ic_pause_circle_outline_48px, shadowOf(icon.getDrawable()).getCreatedFromResId());
        idle(4500);
        assertEquals(second, current());
        // The third double tap resumes the slideshow, and leaving for the files screen stops it
        // again, so 4500 ms bring no step.
        doubleTap();
        drawer(R.id.action_bestanden);
        idle(4500);
        assertEquals(second, current());
    }

    @Test
    public void anEmptyFolderPlaysTheThreeDemoFilesInALoopOnTheTimer() throws Exception {
        start();
        List<String> demo = new ArrayList<>();
        for (int i = 1; i <= 3; i++) demo.add("asset:///gifviewer_demo_" + i + ".gif");
        demo.add(demo.get(0));
        // The three demo assets loop, so the fourth entry is the first one again.
        assertEquals(demo, stepThrough(4));
        // After stepThrough's last tap, demo 2 shows, and 5100 ms on the timer step once to demo
        // 3.
        idle(5100);
        assertEquals(demo.get(2), current());
    }

    @Test
    public void anEmptyPlaylistShowsTheErrorAndTheFilesScreenOnlyWhenNoScanIsPending() throws Exception {
        String file = gif("a.gif");
        // The scan waits: with nothing played yet, the screen waits for it.
        List<Runnable> held = new ArrayList<>();
        // Scans are queued in held instead of running, so the first screen opens while a scan is
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // start() is not used here because it would wait for the held scan.
        prefs.commit();
        activity = Robolectric.buildActivity(GfVwMainActivity.class).setup().get();
        idle(500);
        Object whileScanning = screen();
        ShadowPausedAsyncTask.reset();
        for (Runnable scan : held) scan.run();
        ShadowLooper.idleMainLooper();
        idle(100);
        assertTrue(whileScanning instanceof AnimationFragment);
        assertEquals(file, current());
        assertTrue(screen() instanceof AnimationFragment);
        // An empty playlist with no scan pending should now produce the error.
        GifBrowser.playlist.clear();
        GifBrowser.advance(true);
        drawer(R.id.action_animatie);
        idle(200);
        // The toast appears asynchronously, so this polls for up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) Thread.sleep(20);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(context.getString(R.string.toast_fout), ((TextView) toast.getView().findViewById(R.id.omschrijving_kop)).getText().toString());
        assertEquals(context.getString(R.string.bestanden_lege_selectie_beide), ((TextView) toast.getView().findViewById(R.id.omschrijving_tekst)).getText().toString());
        // With nothing to play, the files screen is shown.
        assertTrue(screen() instanceof FilesFragment);
    }

    @Test
    public void aScreenshotShowsTheCurrentPictureFromItsFirstFrame() throws Exception {
        prefs.putInt("gfvw_type_overgang", 0);
        // Each file is named after its ARGB colour so that colourOfCurrent can read the colour
        // back.
        png("ff1e88e5.png", 0xff1e88e5);
        png("ff43a047.jpg", 0xff43a047);
        start();
        awaitImage();
        assertEquals(colourOfCurrent(), pixel(view.getWidth() / 2f, view.getHeight() / 2f));
        tap(view.getWidth() * 5 / 6);
        awaitImage();
        assertEquals(colourOfCurrent(), pixel(view.getWidth() / 2f, view.getHeight() / 2f));
    }

    @Test
    public void aGifPlaysItsFramesInTurnAtTheChosenSpeed() throws Exception {
        // Red, green and blue frames of 200 ms each, looping: at 200 percent each lasts 100 ms.
        prefs.putInt("gfvw_snelheid", 200);
        try (InputStream in = getClass().getResourceAsStream("/rgb.gif"); OutputStream out = new FileOutputStream(new File(folder, "rgb.gif"))) {
            in.transferTo(out);
        }
        start();
        awaitImage();
        assertTrue(view.getController().getAnimatable() instanceof AnimatedDrawable2);
        // Waiting for the toolbar to hide means the centre pixel shows the picture alone.
        idle(1500);                                     // the toolbar hides itself after a second
        List<Integer> colours = new ArrayList<>();
        List<Long> changes = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            int colour = pixel(view.getWidth() / 2f, view.getHeight() / 2f);
            // Only colour changes are recorded, each with the clock time at which it was seen.
            if (colours.isEmpty() || colours.get(colours.size() - 1) != colour) {
                colours.add(colour);
                changes.add(SystemClock.uptimeMillis());
            }
            idle(20);
        }
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE)), new HashSet<>(colours));
        // The first sample is no change: the frames between the later changes last 100 ms each.
        assertEquals(100, (changes.get(changes.size() - 1) - changes.get(1)) / (changes.size() - 2), 20);
    }

    @Test
    public void aStepRunsTheChosenTransitionForItsDuration() throws Exception {
        // Transition type 2 starts a TranslateAnimation, as the assertion below checks, lasting
        // 400 ms.
        prefs.putInt("gfvw_type_overgang", 2).putInt("gfvw_duur_overgang", 400);
        gif("a.gif");
        gif("b.gif");
        start();
        float y = view.getHeight() / 2f;
        swipe(view.getWidth() * 0.8f, y, view.getWidth() * 0.2f, y);
        // Robolectric runs view animations on its own clock, so what the step starts is checked.
        assertTrue(view.getAnimation() instanceof TranslateAnimation);
        assertEquals(400, view.getAnimation().getDuration());
    }

    @Test
    public void pinchZoomsAndADragMovesTheZoomedPictureWithoutStepping() throws Exception {
        Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        Canvas left = new Canvas(halves);
        // With the clip, only the left half turns red, and the right half stays blue.
        left.clipRect(0, 0, 50, 100);
        left.drawColor(Color.RED);
        // The three files are identical, so a step would not change the pixels; current() detects
        // steps instead.
        for (String name : new String[]{"a.png", "b.png", "c.png"}) write(name, halves);
        start();
        tap(view.getWidth() * 5 / 6);
        idle(1000);
        String shown = current();
        awaitImage();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        assertEquals(Color.BLUE, pixel(cx + 40, cy));
        long t = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action bits for the second finger.
        int pointer2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(t, 0, MotionEvent.ACTION_DOWN, cx - 60, cy - 80);
        send(t, 0, MotionEvent.ACTION_POINTER_DOWN | pointer2, cx - 60, cy - 80, cx + 60, cy + 80);
        // The fingers' span grows from 200 to 260 (the scale begins) and then to 520: twice as large.
        send(t, 10, MotionEvent.ACTION_MOVE, cx - 78, cy - 104, cx + 78, cy + 104);
        send(t, 20, MotionEvent.ACTION_MOVE, cx - 156, cy - 208, cx + 156, cy + 208);
        send(t, 30, MotionEvent.ACTION_POINTER_UP | pointer2, cx - 156, cy - 208, cx + 156, cy + 208);
        send(t, 30, MotionEvent.ACTION_UP, cx - 156, cy - 208);
        // Zoomed around the centre, the picture still shows its right half right of the centre.
        assertEquals(Color.BLUE, pixel(cx + 40, cy));
        // After doubling, screen point cx + 40 shows the picture 20 px right of centre. Dragging
        // right by 100 makes it show about 30 px left of centre, which is the red half.
        swipe(cx - 50, cy, cx + 50, cy);
        assertEquals(Color.RED, pixel(cx + 40, cy));
        // Dragging a zoomed picture does not step.
        assertEquals(shown, current());
    }

    private void start() throws Exception {
        prefs.commit();
        activity = Robolectric.buildActivity(GfVwMainActivity.class).setup().get();
        // Waits for up to 250 × 20 ms = 5 s for the scan, idling the main looper each round so its
        // result gets delivered.
        for (int i = 0; i < 250 && ScanTask.isPending(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ScanTask.isPending());
        idle(100);
        // The view is looked up after the idle, once the animation screen's layout exists.
        view = activity.findViewById(R.id.zdvAnimatie);
    }

    private String gif(String name) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        // Every GIF is a copy of the first demo asset, so the files differ only in their path.
        try (InputStream in = context.getAssets().open("gifviewer_demo_1.gif"); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        // Returns the file URI in the same form that current() reads from GifBrowser, so the two
        // can be compared.
        return Uri.fromFile(file).toString();
    }

    private String png(String name, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return write(name, bitmap);
    }

    private String write(String name, Bitmap bitmap) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A .jpg name gets JPEG and anything else gets PNG, both at quality 100.
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    private String current() {
        // Throws a NullPointerException when nothing is current.
        return GifBrowser.currentGifSource.getSourceUri().toString();
    }

    private int colourOfCurrent() {
        // Reads the first 8 hex digits of the file name; they are parsed as a long because values
        // from 0x80000000 up don't fit an int, and the cast keeps the ARGB bits.
        return (int) Long.parseLong(GifBrowser.currentGifSource.getSourceUri().getLastPathSegment().substring(0, 8), 16);
    }

    private Object screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_een_container);
    }

    /** What is shown, item after item, stepping with taps on the right third. */
    private List<String> stepThrough(int count) {
        List<String> shown = new ArrayList<>();
        // Each item is recorded before its tap, so the list starts with the item shown at the call
        // and leaves out what the last tap shows.
        for (int i = 0; i < count; i++) {
            shown.add(current());
            tap(view.getWidth() * 5 / 6);
        }
        return shown;
    }

    private void drawer(int itemId) {
        NavigationView drawer = activity.findViewById(R.id.nvView);
        // The menu item is triggered as if chosen by a user, and idling lets the screen switch
        // run.
        drawer.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    private void idle(long ms) {
        // Moves the paused looper's clock forward by ms, running everything that falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void tap(float x) {
        long t = SystemClock.uptimeMillis();
        send(t, 0, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f);
        send(t, 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f);
        // 350 ms is longer than the platform's default 300 ms double-tap timeout, so the tap is
        // settled as a single tap before the next event.
        idle(350);
    }

    private void doubleTap() {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        send(t, 0, MotionEvent.ACTION_DOWN, x, y);
        send(t, 50, MotionEvent.ACTION_UP, x, y);
        // The second tap starts 100 ms after the first, inside the double-tap timeout; the caller
        // idles afterwards.
        send(t + 100, 0, MotionEvent.ACTION_DOWN, x, y);
        send(t + 100, 50, MotionEvent.ACTION_UP, x, y);
    }

    private void swipe(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        send(t, 0, MotionEvent.ACTION_DOWN, x0, y0);
        send(t, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        // The swipe takes 30 ms and passes through the midpoint on its way.
        send(t, 20, MotionEvent.ACTION_MOVE, x1, y1);
        send(t, 30, MotionEvent.ACTION_UP, x1, y1);
    }

    /** One touch event on the animation view, with a pointer at each (x, y) pair. */
    private void send(long downTime, long after, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the order of the (x, y) pairs: 0, 1 and so on.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Uses meta state 0, button state 0, precision 1 on both axes, device 0, no edge flags, a
        // touchscreen source and no flags.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + after, action, n, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** The colour at (x, y) of the animation view in a screenshot of the whole window. */
    private int pixel(float x, float y) {
        View decor = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the whole decor view includes whatever covers the animation view, such as the
        // toolbar.
        decor.draw(new Canvas(screenshot));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // x and y are relative to the view, so the view's position in the window is added.
        return screenshot.getPixel(at[0] + (int) x, at[1] + (int) y);
    }

    /** Waits for Fresco's threads to decode the current item. */
    private void awaitImage() throws Exception {
        // Gives up after 150 × 20 ms = 3 s without failing; the caller's own checks then decide.
        for (int i = 0; i < 150 && !view.getHierarchy().hasImage(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
