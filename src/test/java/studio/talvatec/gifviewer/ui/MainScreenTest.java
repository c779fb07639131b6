/*
 * Exercises the main screen the way a user would, through GfVwMainActivity under Robolectric. It
 * covers the drawer, the toolbar menu, preferences, PIN setup, flings, the back key, rotation, ad
 * timing and the in-app rating request. Each test starts the activity with the intro marked as
 * shown and resets the static state of GifBrowser and GfVwApplication. It then acts through
 * helpers that advance the main looper's clock and wait for ScanTask. Screens are identified by
 * the tag of the fragment in fragment_een_container. Preferences are checked in the default
 * SharedPreferences that the screens write to.
 */
package studio.talvatec.gifviewer.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.filecopy.GifBrowser;
import app.files.FileListAdapter;
import app.util2.FileUtils;
import studio.talvatec.gifviewer.R;
import tasks.ScanTask;

/** The main screen's jobs (issue 9), driven through GfVwMainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The default preferences the app reads and writes; tests seed them before a start and check
     * them after an edit.
     */
    private SharedPreferences prefs;
    /**
     * Kept so a test can destroy the same activity or recreate it, as a rotation does, and then
     * start again.
     */
    private ActivityController<GfVwMainActivity> controller;

    @Before
    public void reset() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("gfvw_intro_getoond", true).commit();
        GifBrowser.playlist.clear();
        GifBrowser.advance(true);                       // empty again, so the start scans
        // The slideshow timer is switched off here; the start itself decides whether it runs.
        GifBrowser.timerEnabled = false;
        // Ad timing is measured from startTimeMillis and lastAdMillis. Setting the start to now
        // and the last ad to 0 means no ad is due until a test moves these values.
        GfVwApplication.startTimeMillis = System.currentTimeMillis();
        GfVwApplication.lastAdMillis = 0;
        GfVwApplication.sfwMode = false;
        GfVwApplication.loggedIn = false;
    }

    /** Runs the main looper for ms of clock time, then waits for the scans that are running. */
    private static void idle(long ms) throws InterruptedException {
        // idleFor moves the looper clock forward by ms, so posted delays of up to ms run without
        // real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Scans run on other threads in real time. Up to 500 sleeps of 10 ms (5 s) let them
        // finish, and the looper is drained each round for their results. Unlike a hard wait, a
        // scan still pending after that is not itself a failure.
        for (int i = 0; i < 500 && ScanTask.isPending(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private GfVwMainActivity start() throws InterruptedException {
        // setup runs the activity through create, start and resume, so the first screen and its
        // scan are already started.
        controller = Robolectric.buildActivity(GfVwMainActivity.class).setup();
        idle(100);
        return controller.get();
    }

    private static String screen(GfVwMainActivity a) {
        // Returns the tag the shown fragment was added with, such as "animatie", "bestanden",
        // "import", "voorkeuren" or "info".
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_een_container).getTag();
    }

    private static String header(GfVwMainActivity a) {
        TextView header = a.findViewById(R.id.fragment_een_header);
        // A hidden header counts as empty text, which is how the animation screen, with no header,
        // is recognised.
        return header.isShown() ? header.getText().toString() : "";
    }

    private static void drawer(GfVwMainActivity a, int id) throws InterruptedException {
        Menu menu = ((NavigationView) a.findViewById(R.id.nvView)).getMenu();
        // Fails on an item that is hidden in the drawer, instead of firing it as no user could.
        assertTrue(menu.findItem(id).isVisible());
        // performIdentifierAction runs the same selection path as a tap on the drawer item.
        menu.performIdentifierAction(id, 0);
        idle(100);
    }

    private static void menu(GfVwMainActivity a, int id) throws InterruptedException {
        assertTrue(shownMenu(a).contains(id));
        // The activity must report the item as handled, returning true, and not pass it on.
        assertTrue(a.onOptionsItemSelected(a.toolbar.getMenu().findItem(id)));
        idle(100);
    }

    private static List<Integer> shownMenu(GfVwMainActivity a) throws InterruptedException {
        // Drains pending work first so the menu reflects the last screen change before its items
        // are read.
        idle(0);
        List<Integer> ids = new ArrayList<>();
        Menu menu = a.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Only visible items are kept, in menu order, so the tests can compare whole lists of
            // what the toolbar offers.
            if (menu.getItem(i).isVisible()) ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    private static File gif(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("gifviewer_demo_1.gif")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** Title and text of the custom toast, once the last one shown has them. */
    private static String toast(String expected) throws InterruptedException {
        String shown = "";
        // Polls up to 150 times 20 ms (3 s) until the latest toast reads "title: text" as
        // expected.
        for (int i = 0; i < 150 && !shown.equals(expected); i++) {
            Thread.sleep(20);
            if (ShadowToast.getLatestToast() == null) continue;
            View v = ShadowToast.getLatestToast().getView();
            shown = ((TextView) v.findViewById(R.id.omschrijving_kop)).getText() + ": "
                    + ((TextView) v.findViewById(R.id.omschrijving_tekst)).getText();
        }
        // Returns whatever was last seen, so a failed assertEquals shows the toast that was
        // actually shown.
        return shown;
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTitleAndToolbar() throws Exception {
        GfVwMainActivity a = start();
        DrawerLayout drawerLayout = a.findViewById(R.id.drawer_layout);
        NavigationView nav = a.findViewById(R.id.nvView);
        int[] items = {R.id.action_bestanden, R.id.action_import, R.id.action_voorkeuren, R.id.action_info};
        String[] tags = {"bestanden", "import", "voorkeuren", "info"};
        int[] titles = {R.string.fragment_bestanden, R.string.fragment_import, R.string.fragment_voorkeuren, R.string.fragment_info};
        for (int i = 0; i < items.length; i++) {
            // 1500 ms of looper time is past the one second after which the toolbar hides, so the
            // toolbar is hidden at the start of every round.
            idle(1500);                                 // the animation screen hides its toolbar after a second
            assertEquals("animatie", screen(a));
            assertFalse(a.toolbar.isShown());
            drawerLayout.openDrawer(GravityCompat.START);
            // Gives the drawer time to finish sliding open before an item is picked.
            idle(500);
            drawer(a, items[i]);
            idle(500);
            assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
            assertEquals(tags[i], screen(a));
            // startsWith because the header may carry more text after the screen's title.
            assertTrue(header(a).startsWith(a.getString(titles[i])));
            // The picked item stays checked in the drawer while its screen is shown.
            assertEquals(items[i], nav.getCheckedItem().getItemId());
            assertTrue(a.toolbar.isShown());
            drawer(a, R.id.action_animatie);
            assertEquals("animatie", screen(a));
            assertEquals("", header(a));
        }
        // The empty folder plays the demo files as a slideshow: stop it, then start it again.
        assertTrue(GifBrowser.timerEnabled);
        ImageView icon = a.findViewById(R.id.imv_speel_pauze);
        drawer(a, R.id.action_slideshow_stop);
        assertFalse(GifBrowser.timerEnabled);
        // After a stop the play/pause button shows the pause drawable, and after a start it shows
        // the play one. The drawable's resource id tells which is shown.
        assertEquals(R.drawable.ic_pause_circle_outline_48px, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Only the action that fits the current state is offered; the one just used is hidden.
        assertFalse(nav.getMenu().findItem(R.id.action_slideshow_stop).isVisible());
        drawer(a, R.id.action_slideshow_start);
        assertTrue(GifBrowser.timerEnabled);
        assertEquals(R.drawable.ic_play_circle_outline_48px, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(nav.getMenu().findItem(R.id.action_slideshow_start).isVisible());
    }

    @Test
    public void optionsMenuShowsEachScreensItemsAndCancelGoesBack() throws Exception {
        GfVwMainActivity a = start();
        List<Integer> onScreens = Arrays.asList(R.id.action_annuleren, R.id.action_animatie);
        // On the animation screen with the slideshow running, the menu offers the other screens
        // and "stop", in this order.
        assertEquals(Arrays.asList(R.id.action_animatie, R.id.action_bestanden, R.id.action_slideshow_stop,
                R.id.action_import, R.id.action_voorkeuren, R.id.action_info), shownMenu(a));
        menu(a, R.id.action_slideshow_stop);
        assertFalse(GifBrowser.timerEnabled);
        assertTrue(shownMenu(a).contains(R.id.action_slideshow_start));
        menu(a, R.id.action_slideshow_start);
        assertTrue(GifBrowser.timerEnabled);

        menu(a, R.id.action_bestanden);
        assertEquals("bestanden", screen(a));
        assertEquals(Arrays.asList(R.id.action_annuleren, R.id.action_animatie, R.id.action_bestanden_edit_mode), shownMenu(a));
        // Edit mode and selection mode take each other's place in the menu, so choosing one offers
        // the other.
        menu(a, R.id.action_bestanden_edit_mode);
        assertEquals(Arrays.asList(R.id.action_annuleren, R.id.action_animatie, R.id.action_bestanden_selectie_modus), shownMenu(a));
        menu(a, R.id.action_bestanden_selectie_modus);
        assertTrue(shownMenu(a).contains(R.id.action_bestanden_edit_mode));
        menu(a, R.id.action_annuleren);
        assertEquals("animatie", screen(a));

        int[] items = {R.id.action_import, R.id.action_voorkeuren, R.id.action_info};
        String[] tags = {"import", "voorkeuren", "info"};
        for (int i = 0; i < items.length; i++) {
            menu(a, items[i]);
            assertEquals(tags[i], screen(a));
            assertEquals(onScreens, shownMenu(a));
            // Import goes back through the animation item and the other two go back through
            // cancel; both must land on the animation screen.
            menu(a, i == 0 ? R.id.action_animatie : R.id.action_annuleren);
            assertEquals("animatie", screen(a));
        }
    }

    @Test
    public void preferencesAreStoredAndComeBackOnTheNextStart() throws Exception {
        GfVwMainActivity a = start();
        // The screen-on flag is off with default preferences, so the later check shows the saved
        // preference turns it on at the next start.
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        menu(a, R.id.action_voorkeuren);
        int[] boxes = {R.id.cbSelectieSubfolders, R.id.cbSelectieDoorgaan, R.id.cbDuimnagelAnimatie,
                R.id.cbSlideshowWillekeurig, R.id.cbSchermAanlaten};
        // Each click flips its box from its default: the subfolder box goes from checked to
        // unchecked, and the others from unchecked to checked.
        for (int box : boxes) a.findViewById(box).performClick();
        ((SeekBar) a.findViewById(R.id.seekBarAnimatieSnelheid)).setProgress(100);
        ((SeekBar) a.findViewById(R.id.seekBarAnimatieDuur)).setProgress(4040);
        ((SeekBar) a.findViewById(R.id.seekBarTransitieDuur)).setProgress(760);
        ((Spinner) a.findViewById(R.id.spGrootteThumbnailBestand)).setSelection(4);
        ((Spinner) a.findViewById(R.id.spTransitieType)).setSelection(3);
        ((Spinner) a.findViewById(R.id.spFontAanpassing)).setSelection(14);
        // The picture radio button is stored as 1 in gfvw_soort_bestanden.
        a.findViewById(R.id.rbSoortBestandenPlaatjes).performClick();
        idle(100);
        assertFalse(prefs.getBoolean("gfvw_submappen", true));
        assertTrue(prefs.getBoolean("gfvw_loop_", false));
        assertTrue(prefs.getBoolean("gfvw_duimnagel_animatie", false));
        assertTrue(prefs.getBoolean("gfvw_random", false));
        assertTrue(prefs.getBoolean("gfvw_scherm_aanlaten", false));
        // Stored values are not the raw bar positions: progress 100 becomes 125, 4040 becomes
        // 6000, 760 becomes 800, and spinner position 14 becomes 20. This pins the mapping the
        // preferences screen applies.
        assertEquals(125, prefs.getInt("gfvw_snelheid", 0));
        assertEquals(6000, prefs.getInt("gfvw_duur_animatie", 0));
        assertEquals(800, prefs.getInt("gfvw_duur_overgang", 0));
        assertEquals(4, prefs.getInt("gfvw_duimnagel_grootte", 0));
        assertEquals(3, prefs.getInt("gfvw_type_overgang", 0));
        assertEquals(20, prefs.getInt("gfvw_font_size_aanpassing", 0));
        assertEquals(1, prefs.getInt("gfvw_soort_bestanden", 0));
        // The activity is destroyed before a new start, so everything checked next must come back
        // from the stored preferences.
        controller.pause().stop().destroy();

        a = start();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        menu(a, R.id.action_voorkeuren);
        // All boxes but the subfolder one come back checked.
        for (int box : boxes) assertEquals(box != R.id.cbSelectieSubfolders, ((CheckBox) a.findViewById(box)).isChecked());
        // The labels show the stored values with their units, not the bar positions.
        assertEquals("125%", ((TextView) a.findViewById(R.id.voorkeur_selectie_animatie_snelheid_waarde)).getText().toString());
        assertEquals("6000 ms", ((TextView) a.findViewById(R.id.voorkeur_selectie_animatie_duur_waarde)).getText().toString());
        assertEquals("800 ms", ((TextView) a.findViewById(R.id.voorkeur_slideshow_transitie_duur_waarde)).getText().toString());
        assertEquals(4, ((Spinner) a.findViewById(R.id.spGrootteThumbnailBestand)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) a.findViewById(R.id.spTransitieType)).getSelectedItemPosition());
        assertEquals(14, ((Spinner) a.findViewById(R.id.spFontAanpassing)).getSelectedItemPosition());
        assertTrue(((RadioButton) a.findViewById(R.id.rbSoortBestandenPlaatjes)).isChecked());
    }

    @Test
    public void leavingPreferencesRescansOnlyWhenAScanSettingChanged() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nsfw638536");
        // b.png is a copy of the same GIF with another name, so only the file-type setting can
        // drop it.
        String top = gif(new File(dir, "a.gif")).getAbsolutePath();
        String picture = gif(new File(dir, "b.png")).getAbsolutePath();
        gif(new File(dir, "sub/c.gif"));
        GfVwMainActivity a = start();
        // With default settings the scan finds a.gif, b.png and sub/c.gif.
        assertEquals(3, GifBrowser.playlist.size());
        // d.gif is added after the scan, so only a new scan can add it to the playlist.
        String later = gif(new File(dir, "d.gif")).getAbsolutePath();
        menu(a, R.id.action_voorkeuren);
        menu(a, R.id.action_annuleren);
        // A rescan would now find four files; three shows that leaving unchanged preferences did
        // not scan.
        assertEquals(3, GifBrowser.playlist.size());    // nothing changed: no new scan

        menu(a, R.id.action_voorkeuren);
        a.findViewById(R.id.cbSelectieSubfolders).performClick();
        menu(a, R.id.action_annuleren);
        // Switching off subfolders rescans: sub/c.gif drops out and d.gif comes in.
        assertEquals(Arrays.asList(top, picture, later), sorted(GifBrowser.playlist));

        menu(a, R.id.action_voorkeuren);
        a.findViewById(R.id.rbSoortBestandenAnimaties).performClick();
        menu(a, R.id.action_annuleren);
        // Animations only drops b.png as well.
        assertEquals(Arrays.asList(top, later), sorted(GifBrowser.playlist));
    }

    private static List<String> sorted(List<String> list) {
        // Works on a copy so the playlist's own order is left alone; the scan order is not part of
        // what is checked.
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts the paths in natural string order.
        copy.sort(null);
        return copy;
    }

    @Test
    public void pinTypedTwiceIsStoredCommonOrMismatchedRefusedAndResetClears() throws Exception {
        GfVwMainActivity a = start();
        menu(a, R.id.action_voorkeuren);
        EditText pin = a.findViewById(R.id.edtPincodeCijfers);
        EditText repeat = a.findViewById(R.id.edtPincodeCijfersHerhalen);
        TextView sfwPin = a.findViewById(R.id.tvwPincodeSFW);
        String error = a.getString(R.string.toast_fout) + ": ";

        // The test's name counts 1234 among the common PINs that are refused. The refusal shows
        // the invalid-PIN toast and clears the field.
        pin.setText("1234");
        String expected = error + a.getString(R.string.preference_pincode_ongeldig);
        assertEquals(expected, toast(expected));
        // The custom toast is placed with CENTER_VERTICAL gravity.
        assertEquals(Gravity.CENTER_VERTICAL, ShadowToast.getLatestToast().getGravity());
        assertEquals("", pin.getText().toString());

        pin.setText("2468");
        repeat.setText("1357");
        expected = error + a.getString(R.string.preference_pincode_cijfers_herhaalfout);
        assertEquals(expected, toast(expected));
        // A repeat that does not match is cleared and nothing is stored, while the first field
        // keeps its digits.
        assertEquals("", repeat.getText().toString());
        assertEquals("", prefs.getString("gfvw_pincode_cijfers", ""));

        // With a matching repeat the PIN is stored, PIN entry becomes required, and an SFW PIN of
        // four digits is made that differs from the real one.
        repeat.setText("2468");
        idle(100);
        String sfw = sfwPin.getText().toString();
        assertTrue(sfw.matches("[0-9]{4}"));
        assertNotEquals("2468", sfw);
        assertEquals("2468", prefs.getString("gfvw_pincode_cijfers", ""));
        assertEquals(sfw, prefs.getString("gfvw_pincode_sfw_cijfers", ""));
        assertTrue(prefs.getBoolean("gfvw_pincode_verplicht", false));

        a.findViewById(R.id.btnPincodeReset).performClick();
        idle(100);
        assertEquals("", sfwPin.getText().toString());
        // The defaults "x" and true can only be overridden by stored values, so the keys are kept
        // as empty strings and false, not removed.
        assertEquals("", prefs.getString("gfvw_pincode_cijfers", "x"));
        assertEquals("", prefs.getString("gfvw_pincode_sfw_cijfers", "x"));
        assertFalse(prefs.getBoolean("gfvw_pincode_verplicht", true));
    }

    private static void swipe(View view, float fromX, float fromY, float toX, float toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Down, one move at the midpoint and up, all within 40 ms. The speed is high enough to be
        // read as a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
        idle(100);
    }

    @Test
    public void infoTextsFollowTheFontPreferenceAndAFlingGoesBack() throws Exception {
        prefs.edit().putInt("gfvw_font_size_aanpassing", 50).commit();
        GfVwMainActivity a = start();
        drawer(a, R.id.action_info);
        // A stored font setting of 50 scales both texts to 1.5 times their dimension. The 0.5 px
        // tolerance absorbs rounding.
        float header = a.getResources().getDimension(R.dimen.textsize_lijstrij) * 1.5f;
        float item = a.getResources().getDimension(R.dimen.textsize_info) * 1.5f;
        assertEquals(header, ((TextView) a.findViewById(R.id.info_kop_menu_opties)).getTextSize(), 0.5f);
        assertEquals(item, ((TextView) a.findViewById(R.id.tvw_info_animatie_scherm)).getTextSize(), 0.5f);
        View info = a.getSupportFragmentManager().findFragmentByTag("info").getView();
        // This one moves 220 px left but 340 px down, so more down than across. The first swipe
        // mostly moves down.
        swipe(info, 250, 60, 30, 400);                  // more down than across: not a screen change
        assertEquals("info", screen(a));
        // Here 220 px left against only 10 px down counts as a horizontal fling back to the
        // animation.
        swipe(info, 250, 60, 30, 70);
        assertEquals("animatie", screen(a));
    }

    @Test
    public void aFlingOnTheFilesGoesBackToTheAnimation() throws Exception {
        GfVwMainActivity a = start();
        drawer(a, R.id.action_bestanden);
        // The same left fling must also work on the file list, where the list itself receives the
        // touches.
        swipe(a.findViewById(R.id.rvBestanden), 250, 60, 30, 70);
        assertEquals("animatie", screen(a));
    }

    /** The files screen's list, once its first cell is shown. */
    private static RecyclerView listed(GfVwMainActivity a) throws InterruptedException {
        RecyclerView list = a.findViewById(R.id.rvBestanden);
        // Binding is asynchronous, so this polls up to 100 times 50 ms of looper time. The list is
        // returned even if no cell appeared, and the caller then fails on the null holder.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(0) == null; i++) idle(50);
        return list;
    }

    @Test
    public void folderOpenedOnTheFilesScreenIsWhereItOpensNextTime() throws Exception {
        gif(new File(RuntimeEnvironment.getApplication().getFilesDir(), "nsfw638536/Sub/a.gif"));
        GfVwMainActivity a = start();
        menu(a, R.id.action_bestanden);
        // The scanned folder holds only the subfolder Sub, so cell 0 is that folder.
        listed(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(400);                                      // a single tap opens the folder
        menu(a, R.id.action_annuleren);
        menu(a, R.id.action_bestanden);
        // Coming back to the files screen shows the folder opened last: a.gif is the first entry
        // inside Sub.
        assertEquals("a.gif", ((FileListAdapter) listed(a).getAdapter()).entries.get(0).getName());
    }

    @Test
    public void folderCellWithNoRoomLeftForItsIconStillDraws() throws Exception {
        gif(new File(RuntimeEnvironment.getApplication().getFilesDir(), "nsfw638536/Sub/a.gif"));
        GfVwMainActivity a = start();
        menu(a, R.id.action_bestanden);
        View cell = listed(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mvLijstrijMap);
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(a.getResources().getDimensionPixelSize(R.dimen.textsize_invoer));
        Rect name = new Rect();
        paint.getTextBounds("Sub", 0, 3, name);
        // This height leaves under half a pixel for the icon above the name and its 20 px margin.
        int height = Math.round((name.height() + 20) / 0.98f);
        // The cell is laid out by hand at this size, bypassing the list. The test passes if the
        // draw below does not throw.
        cell.layout(0, 0, 300, height);
        cell.draw(new Canvas(Bitmap.createBitmap(300, height, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void backKeyGoesFromEachScreenToTheAnimationAndFromThereCloses() throws Exception {
        GfVwMainActivity a = start();
        for (int item : new int[]{R.id.action_bestanden, R.id.action_import, R.id.action_voorkeuren, R.id.action_info}) {
            drawer(a, item);
            // From every other screen, back returns to the animation screen without closing the
            // activity.
            a.onBackPressed();
            idle(100);
            assertEquals("animatie", screen(a));
            assertFalse(a.isFinishing());
        }
        a.onBackPressed();
        // Back on the animation screen itself finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void rotationShowsTheSameScreenAgainWithItsEdits() throws Exception {
        GfVwMainActivity a = start();
        drawer(a, R.id.action_voorkeuren);
        // recreate destroys and rebuilds the activity, as a rotation does, and returns the new
        // instance, which must reopen the same screen.
        a = controller.recreate().get();
        idle(100);
        assertEquals("voorkeuren", screen(a));
        assertEquals(a.getString(R.string.fragment_voorkeuren), header(a));
        assertEquals(Arrays.asList(R.id.action_annuleren, R.id.action_animatie), shownMenu(a));
        // Edits made on the shown screen stay after the next rotation, a new PIN's SFW code too.
        ((Spinner) a.findViewById(R.id.spGrootteThumbnailBestand)).setSelection(4);
        a.findViewById(R.id.cbSelectieSubfolders).performClick();
        ((EditText) a.findViewById(R.id.edtPincodeCijfers)).setText("3691");
        ((EditText) a.findViewById(R.id.edtPincodeCijfersHerhalen)).setText("3691");
        idle(100);
        String sfw = prefs.getString("gfvw_pincode_sfw_cijfers", "");
        // A new PIN gets a four-digit SFW code as soon as both fields match.
        assertEquals(4, sfw.length());
        a = controller.recreate().get();
        idle(100);
        assertEquals(4, ((Spinner) a.findViewById(R.id.spGrootteThumbnailBestand)).getSelectedItemPosition());
        assertEquals(4, prefs.getInt("gfvw_duimnagel_grootte", 0));
        // The second recreate keeps the spinner choice and does not make a new SFW code.
        assertEquals(sfw, prefs.getString("gfvw_pincode_sfw_cijfers", ""));
    }

    private static void toAnimation(GfVwMainActivity a) throws InterruptedException {
        // Leaving the files screen with cancel returns to the animation screen, the moment at
        // which the ad timing is checked.
        menu(a, R.id.action_bestanden);
        menu(a, R.id.action_annuleren);
    }

    @Test
    public void adIsShownThreeMinutesAfterTheStartThenTenMinutesApart() throws Exception {
        GfVwMainActivity a = start();
        long now = System.currentTimeMillis();
        // 170 000 ms is 2 min 50 s after the start, still short of three minutes, so no ad is
        // shown.
        GfVwApplication.startTimeMillis = now - 170_000;
        toAnimation(a);
        assertEquals(0, GfVwApplication.lastAdMillis);
        // 190 000 ms is 3 min 10 s, so the ad is shown and lastAdMillis moves to the current time.
        GfVwApplication.startTimeMillis = now - 190_000;
        toAnimation(a);
        assertTrue(GfVwApplication.lastAdMillis >= now);

        GfVwApplication.lastAdMillis = now - 540_000;   // nine minutes ago
        a = controller.recreate().get();                // loads a new ad, shows the animation again
        idle(100);
        toAnimation(a);
        assertEquals(now - 540_000, GfVwApplication.lastAdMillis);
        // 660 000 ms is eleven minutes since the last ad, past the ten-minute gap, so another is
        // shown.
        GfVwApplication.lastAdMillis = now - 660_000;
        toAnimation(a);
        assertTrue(GfVwApplication.lastAdMillis >= now);
    }

    private static boolean reviewRequested() {
        // The request is detected only by the message that the library logs under the PlayCore
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            if (item.msg.contains("requestInAppReview")) return true;
        }
        return false;
    }

    /** Starts with the given first day and count of earlier starts, picks Info, and tells whether a review was asked. */
    private boolean reviewAfter(int firstDay, int startsBefore, boolean viaMenu) throws Exception {
        // Seeds the first-use day and the count of earlier starts; the start below is then one
        // more.
        prefs.edit().putInt("gfvw_eerste_dag", firstDay).putInt("gfvw_keren_gebruikt", startsBefore).commit();
        GfVwMainActivity a = start();
        // Clears the log after the start, so only requests made after Info is picked count.
        ShadowLog.clear();
        if (viaMenu) menu(a, R.id.action_info); else drawer(a, R.id.action_info);
        idle(800);
        assertFalse(reviewRequested());                 // not before a second has passed
        // Another 200 ms brings the time to the full second; the request must have come by then.
        idle(200);
        // The activity is torn down so the next call in the same test starts fresh.
        controller.pause().stop().destroy();
        return reviewRequested();
    }

    @Test
    public void reviewIsAskedAfterSevenDaysAndTenStartsOnly() throws Exception {
        // Days are counted the way the app counts them, so today minus 7 is exactly seven days
        // back.
        int today = FileUtils.daysSinceEpoch(LocalDate.now());
        // Six days with nine earlier starts is too early. Seven days with eight earlier starts is
        // too few. Seven days with nine earlier starts, which makes ten with this one, asks
        // through both the drawer and the menu.
        assertFalse(reviewAfter(today - 6, 9, false));
        assertFalse(reviewAfter(today - 7, 8, false));
        assertTrue(reviewAfter(today - 7, 9, false));
        assertTrue(reviewAfter(today - 7, 9, true));
    }
}
