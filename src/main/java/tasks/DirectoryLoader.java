package tasks;

import android.os.AsyncTask;

import app.filecopy.GifBrowser;

/**
 * Lists one folder off the main thread with GifBrowser.loadDirectory. The result is left in
 * GifBrowser.entries; the screens poll GifBrowser.scanComplete for it.
 */
public class DirectoryLoader extends AsyncTask<StringBuilder, Void, Void> {

    private final int fileKind;
    private final boolean sfwMode;

    public DirectoryLoader(int fileKind, boolean sfwMode) {
        this.fileKind = fileKind;
        this.sfwMode = sfwMode;
    }

    @Override
    protected Void doInBackground(StringBuilder... dir) {
        GifBrowser.loadDirectory(dir[0], fileKind, sfwMode);
        return null;
    }
}
