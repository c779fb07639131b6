package tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import app.filecopy.FileDeleter;
import app.filecopy.GifFileEntry;

/**
 * Deletes the given entries off the main thread with FileDeleter.deleteItems. The execute
 * argument is not used. FilesFragment polls FileDeleter.finished for the end of the run.
 */
public class FileDeleteTask extends AsyncTask<Boolean, Void, Void> {

    private final StringBuilder dir;
    private final ArrayList<GifFileEntry> items;

    public FileDeleteTask(StringBuilder dir, ArrayList<GifFileEntry> items) {
        this.dir = dir;
        this.items = items;
    }

    @Override
    protected Void doInBackground(Boolean... cut) {
        FileDeleter.deleteItems(items, dir);
        return null;
    }
}
