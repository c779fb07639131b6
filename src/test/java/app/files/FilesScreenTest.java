package app.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.filecopy.FileDeleter;
import app.filecopy.FileMover;
import app.filecopy.GifBrowser;
import app.filecopy.GifFileEntry;
import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwApplication;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;
import studio.talvatec.gifviewer.ui.GfVwPadSelectieView;

/** The files screen, opened from the drawer on folders made under the app's files dir. */
@RunWith(RobolectricTestRunner.class)
public class FilesScreenTest {
    private ActivityController<GfVwMainActivity> controller;
    private GfVwMainActivity activity;
    private File root;
    private SharedPreferences prefs;

    @Before
    public void openFilesScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        root = new File(context.getFilesDir(), "nsfw638536");
        assertTrue(new File(root, "Alpha").mkdirs() && new File(root, "Beta").mkdirs());
        for (String name : new String[] {"Alpha/inner.gif", "Beta/b1.gif", "Beta/b2.gif", "cat.gif", "dog.png", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(root, name))) {
                out.write(new byte[2048]);
            }
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("gfvw_intro_getoond", true).putString("gfvw_zoekpad", root.getPath()).commit();
        GifBrowser.entries.clear();
        GifBrowser.scanComplete = false;
        GifBrowser.scanning = false;
        FileMover.inProgress = FileMover.finished = false;
        FileDeleter.inProgress = FileDeleter.finished = false;
        GfVwApplication.sfwMode = false;
        GfVwApplication.loggedIn = false;
        controller = Robolectric.buildActivity(GfVwMainActivity.class).setup();
        activity = controller.get();
        idle();
        openFromDrawer(R.id.action_bestanden);
        await(() -> names().equals(Arrays.asList("Alpha", "Beta", "cat.gif", "dog.png")));
    }

    private void openFromDrawer(int item) {
        NavigationView drawer = activity.findViewById(R.id.nvView);
        drawer.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitToast(int message) throws InterruptedException {
        String text = activity.getString(message);
        // ToastExpander shows the toast from its own thread, which may add to the list being read.
        await(() -> {
            try {
                return ShadowToast.showedCustomToast(text, R.id.omschrijving_tekst);
            } catch (ConcurrentModificationException e) {
                return false;
            }
        });
    }

    /** The scans run one after another on AsyncTask's serial executor: wait for those queued. */
    private void scansDone() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
    }

    private FileListAdapter adapter() {
        return (FileListAdapter) ((RecyclerView) activity.findViewById(R.id.rvBestanden)).getAdapter();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        if (adapter() != null) for (GifFileEntry e : adapter().entries) names.add(e.getName());
        return names;
    }

    private View cell(String name) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rvBestanden);
        list.scrollToPosition(names().indexOf(name));
        await(() -> list.findViewHolderForAdapterPosition(names().indexOf(name)) != null);
        return list.findViewHolderForAdapterPosition(names().indexOf(name)).itemView;
    }

    private void tap(String name) throws InterruptedException {
        cell(name).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void doubleTap(String name) throws InterruptedException {
        View cell = cell(name);
        cell.performClick();
        cell.performClick();
        idle();
    }

    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(id));
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String shownScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_een_container).getTag();
    }

    @Test
    public void menuItemsSwitchEditModeAndCancelLeaves() throws Exception {
        View editBar = activity.findViewById(R.id.rlBestandenEditModeSectie);
        TextView status = activity.findViewById(R.id.tvBestandenEditModeStatus);
        assertEquals(View.GONE, editBar.getVisibility());
        menu(R.id.action_bestanden_edit_mode);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        assertEquals("Edit mode: nothing selected", status.getText().toString());
        tap("cat.gif");
        assertEquals("Edit mode: 1 item selected", status.getText().toString());
        menu(R.id.action_bestanden_selectie_modus);
        assertEquals(View.GONE, editBar.getVisibility());
        assertEquals(0, adapter().getSelectedCount());
        tap("Alpha");
        await(() -> names().equals(Arrays.asList("inner.gif")));
        menu(R.id.action_annuleren);
        assertEquals("animatie", shownScreen());
        assertEquals(root.getPath(), prefs.getString("gfvw_selectiepad", ""));
    }

    @Test
    public void selectAllThenDeleteAsksFirstAndDeletesOnConfirm() throws Exception {
        menu(R.id.action_bestanden_edit_mode);
        click(R.id.mbBestandenSelecteerAlles);
        assertEquals("Edit mode: 4 items selected",
                ((TextView) activity.findViewById(R.id.tvBestandenEditModeStatus)).getText().toString());
        click(R.id.mbBestandenVerwijder);
        View ask = dialog("toestemmingverwijderendialoog").getView();
        assertEquals("Delete 4 selected items?", ((TextView) ask.findViewById(R.id.tv_verwijderen_vraag)).getText().toString());
        ask.findViewById(R.id.mbVerwijderenAfbreken).performClick();
        idle();
        assertNull(dialog("toestemmingverwijderendialoog"));
        assertEquals(5, root.list().length);
        click(R.id.mbBestandenVerwijder);
        dialog("toestemmingverwijderendialoog").getView().findViewById(R.id.mbVerwijderenBevestig).performClick();
        awaitToast(R.string.bestanden_toast_verwijderen_afgerond);
        await(() -> names().isEmpty());
        assertEquals(Arrays.asList("notes.txt"), Arrays.asList(root.list()));
    }

    @Test
    public void cutMovesFileAndFolderIntoOpenedFolder() throws Exception {
        menu(R.id.action_bestanden_edit_mode);
        click(R.id.mbBestandenPlak);
        awaitToast(R.string.bestanden_toast_klembord_leeg);
        tap("cat.gif");
        doubleTap("Beta");
        assertEquals(2, adapter().getSelectedCount());
        click(R.id.mbBestandenKnip);
        tap("Alpha");
        await(() -> names().equals(Arrays.asList("inner.gif")));
        click(R.id.mbBestandenPlak);
        awaitToast(R.string.bestanden_toast_knippen_afgerond);
        await(() -> names().equals(Arrays.asList("Beta", "cat.gif", "inner.gif")));
        assertFalse(new File(root, "cat.gif").exists() || new File(root, "Beta").exists());
        assertEquals(2, new File(root, "Alpha/Beta").list().length);
        assertTrue(new File(root, "Alpha/cat.gif").isFile());
    }

    @Test
    public void copyNeedsSelectionAndAnotherFolder() throws Exception {
        menu(R.id.action_bestanden_edit_mode);
        click(R.id.mbBestandenKopieer);
        awaitToast(R.string.bestanden_toast_lege_selectie);
        tap("dog.png");
        click(R.id.mbBestandenKopieer);
        click(R.id.mbBestandenPlak);
        awaitToast(R.string.bestanden_toast_zelfde_doelmap);
        assertEquals(5, root.list().length);
        tap("Beta");
        await(() -> names().size() == 2);
        click(R.id.mbBestandenPlak);
        awaitToast(R.string.bestanden_toast_kopieren_afgerond);
        await(() -> names().equals(Arrays.asList("b1.gif", "b2.gif", "dog.png")));
        assertEquals(2048, new File(root, "Beta/dog.png").length());
        assertTrue(new File(root, "dog.png").exists());
        // A folder pasted into itself takes what it held, once.
        pathBarToTop();
        await(() -> names().size() == 4);
        doubleTap("Alpha");
        click(R.id.mbBestandenKopieer);
        tap("Alpha");
        await(() -> names().equals(Arrays.asList("inner.gif")));
        click(R.id.mbBestandenPlak);
        await(() -> names().equals(Arrays.asList("Alpha", "inner.gif")));
        assertEquals(Arrays.asList("inner.gif"), Arrays.asList(new File(root, "Alpha/Alpha").list()));
    }

    @Test
    public void failedPasteShowsItsToastAndLaterListingsStillRun() throws Exception {
        menu(R.id.action_bestanden_edit_mode);
        tap("cat.gif");
        click(R.id.mbBestandenKopieer);
        assertTrue(new File(root, "cat.gif").delete());
        tap("Beta");
        await(() -> names().size() == 2);
        click(R.id.mbBestandenPlak);
        awaitToast(R.string.bestanden_toast_plakken_fout_anders);
        pathBarToTop();
        await(() -> names().equals(Arrays.asList("Alpha", "Beta", "dog.png")));
        assertFalse(ShadowToast.showedCustomToast(activity.getString(R.string.bestanden_toast_kopieren_afgerond), R.id.omschrijving_tekst));
    }

    @Test
    public void newFolderRefusesLeadingDigitAndMakesValidName() throws Exception {
        click(R.id.fabNieuweMap);
        View form = dialog("nieuwemapdialoog").getView();
        EditText name = form.findViewById(R.id.edtNieuweMapInvoer);
        name.setText("9lives");
        assertTrue(form.findViewById(R.id.mbNieuweMapMaken).isEnabled());
        form.findViewById(R.id.mbNieuweMapMaken).performClick();
        awaitToast(R.string.nieuwe_map_fout_ongeldige_start);
        assertFalse(new File(root, "9lives").exists());
        name.setText("Gamma");
        // After another app was in front the typed name can still be edited and made.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        assertTrue(name.isFocusable() && form.findViewById(R.id.mbNieuweMapMaken).isEnabled());
        form.findViewById(R.id.mbNieuweMapMaken).performClick();
        idle();
        assertNull(dialog("nieuwemapdialoog"));
        assertTrue(new File(root, "Gamma").isDirectory());
        await(() -> names().equals(Arrays.asList("Alpha", "Beta", "Gamma", "cat.gif", "dog.png")));
    }

    private void pathBarToTop() throws InterruptedException {
        GfVwPadSelectieView bar = activity.findViewById(R.id.psv_bestanden_pad_huidige_selectie);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 5, 0));
    }

    @Test
    public void tapEntersFolderPathBarGoesBackUpAndNextScreenKeepsItsHeader() throws Exception {
        tap("Alpha");
        await(() -> names().equals(Arrays.asList("inner.gif")));
        pathBarToTop();
        await(() -> names().equals(Arrays.asList("Alpha", "Beta", "cat.gif", "dog.png")));
        openFromDrawer(R.id.action_voorkeuren);
        assertEquals(activity.getString(R.string.fragment_voorkeuren),
                ((TextView) activity.findViewById(R.id.fragment_een_header)).getText().toString());
    }

    @Test
    public void tapOnFileShowsItInImageViewDialog() throws Exception {
        tap("cat.gif");
        DialogFragment shown = dialog("beeldtonendialoog");
        assertEquals("File: cat.gif 2 Kb",
                ((TextView) shown.getView().findViewById(R.id.tv_beeld_tonen_intro)).getText().toString());
        shown.getView().findViewById(R.id.mbBeeldTonenSluiten).performClick();
        idle();
        assertNull(dialog("beeldtonendialoog"));
        assertEquals("bestanden", shownScreen());
    }

    @Test
    public void doubleTapChoosesFileOrFolderForAnimation() throws Exception {
        doubleTap("Alpha");
        assertEquals("animatie", shownScreen());
        assertEquals(new File(root, "Alpha").getPath(), prefs.getString("gfvw_selectiepad", ""));
        scansDone();
        assertEquals(Arrays.asList(new File(root, "Alpha/inner.gif").getPath()), GifBrowser.playlist);
        openFromDrawer(R.id.action_bestanden);
        await(() -> names().equals(Arrays.asList("inner.gif")));
        pathBarToTop();
        await(() -> names().size() == 4);
        doubleTap("dog.png");
        assertEquals("animatie", shownScreen());
        scansDone();
        assertEquals(new File(root, "dog.png").getPath(), GifBrowser.currentGifSource.getSourceUri().getPath());
        assertTrue(GifBrowser.playlist.contains(new File(root, "cat.gif").getPath()));
    }

    @Test
    public void filterKeepsMatchingNamesAndFoldersWithOption() throws Exception {
        SearchView search = activity.findViewById(R.id.svBestanden);
        search.setQuery("CA", false);
        await(() -> names().equals(Arrays.asList("Alpha", "Beta", "cat.gif")));
        click(R.id.cbBestandFilterOptie);
        await(() -> names().equals(Arrays.asList("cat.gif")));
        search.setQuery("al", false);
        await(() -> names().equals(Arrays.asList("Alpha")));
        tap("Alpha");
        await(() -> GifBrowser.entries.size() == 1 && names().isEmpty());
    }
}
