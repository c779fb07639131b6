package tasks;

import android.os.AsyncTask;

import app.filecopy.GifBrowser;

/**
 * Runs GifBrowser.startPlayback off the main thread; the start folder is the execute argument.
 * The animation screen polls GifBrowser for the new current item.
 */
public class ScanTask extends AsyncTask<StringBuilder, Void, Void> {

    /**
     * Scans executed and not yet finished or cancelled. Only touched on the main thread.
     */
    private static int pendingScans = 0;

    private final boolean loop;
    private final int speed;
    private final boolean subfolders;
    private final boolean random;
    private final int animationDuration;
    private final int transitionDuration;
    private final int transitionType;
    private final StringBuilder chosenFile;
    private final int fileKind;
    private final boolean sfwMode;

    public ScanTask(boolean loop, int speed, boolean subfolders, boolean random, int animationDuration,
                    int transitionDuration, int transitionType, StringBuilder chosenFile, int fileKind,
                    boolean sfwMode) {
        this.loop = loop;
        this.speed = speed;
        this.subfolders = subfolders;
        this.random = random;
        this.animationDuration = animationDuration;
        this.transitionDuration = transitionDuration;
        this.transitionType = transitionType;
        this.chosenFile = chosenFile;
        this.fileKind = fileKind;
        this.sfwMode = sfwMode;
    }

    /**
     * True from execute() until a scan has finished or was cancelled, so an empty GifBrowser is
     * not taken for an empty selection while a scan is still to come.
     */
    public static boolean isPending() {
        return pendingScans > 0;
    }

    @Override
    protected void onPreExecute() {
        ++pendingScans;
    }

    @Override
    protected Void doInBackground(StringBuilder... startDir) {
        // chosenFile is the file the playlist starts at; sfwMode is startPlayback's unprefixedOnly.
        GifBrowser.startPlayback(startDir[0], loop, speed, subfolders, random, animationDuration,
                transitionDuration, transitionType, chosenFile, fileKind, sfwMode);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        --pendingScans;
    }

    @Override
    protected void onCancelled(Void result) {
        // Called instead of onPostExecute, also when cancelled before the scan started.
        --pendingScans;
    }
}
