package tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import app.filecopy.FileMover;
import app.filecopy.GifFileEntry;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;

/**
 * Copies or moves (execute(true)) the given entries into dir off the main thread with
 * FileMover.moveItems. FilesFragment polls FileMover.finished for the end of the run.
 */
public class FilePasteTask extends AsyncTask<Boolean, Void, Void> {

    private final StringBuilder dir;
    private final ArrayList<GifFileEntry> items;
    private final GfVwMainActivity activity;

    public FilePasteTask(StringBuilder dir, ArrayList<GifFileEntry> items, GfVwMainActivity activity) {
        // Own copies: the caller clears its list right after execute, and its path changes when
        // the user opens another folder during the paste.
        this.dir = new StringBuilder(dir);
        this.items = new ArrayList<>(items);
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Boolean... cut) {
        FileMover.moveItems(items, dir, cut[0], activity);
        return null;
    }
}
